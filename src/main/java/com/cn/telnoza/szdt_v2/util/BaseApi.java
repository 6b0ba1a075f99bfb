/*
 * Holds the server endpoint addresses as public string constants, each built by joining one base
 * address to a path, plus one integer constant; there are no instances, fields with state or
 * methods. Every value is a compile-time constant, so javac copies it into each calling class, and
 * a changed base address or path takes effect in a caller only after that caller is recompiled.
 * Several names resolve to the very same address, so editing one does not move the others. A few
 * addresses end in "?" or "?name=", so the caller appends the query text directly, e.g. MY_MESSAGE
 * + "page=1" gives ".../queryList.do?page=1".
 */
package com.cn.telnoza.szdt_v2.util;

/**
 * 接口类
 */

public class BaseApi {

    /**
     * Every other address in this class is this value followed by a path that begins with "/", so
     * the base carries no trailing slash; adding one would produce "//" in every address, e.g.
     * "...example//interface/auser/login_2.do".
     */
    public static final String BASE_URL = "https://api.school-portal.example";

    /**
     * Stored as an int, not text; concatenating it onto a String, as in DOWNLOAD + SCHOOL_ID,
     * turns it into digits by Java string conversion and yields
     * ".../downloadPage.do?schoolId=108".
     */
    public static final int SCHOOL_ID = 108;

    /**
     * 版本检测
     */
    public static final String CHECK_UPDATE = BASE_URL + "/interface/auser/checkUpdate.do";

    /*
    获取分享连接
     */
    public static final String SHARE_URL = BASE_URL + "/download/downloadPage.do";
    /**
     * Same path as SHARE_URL with "?schoolId=" already attached, so a caller adds only the value;
     * adding "?" again would produce a malformed query.
     */
    public static final String DOWNLOAD = BASE_URL + "/download/downloadPage.do?schoolId=";

    /*
    免费教程
     */
    public static final String COURSE_LIST = BASE_URL + "/interface/aOnline/queryOnlineList.do";
    public static final String MY_ORDER = BASE_URL + "/interface/aOnline/queryOrderList.do";
    public static final String MY_ORDER_DETAIL = BASE_URL + "/interface/aOnline/queryOrderById.do";
    public static final String COURSE_DETAIL = BASE_URL + "/interface/aOnline/queryOnlineInfo.do";
    public static final String SAVE_COLLECTION = BASE_URL + "/interface/aOnline/saveCollOnline.do";
    /**
     * Same address as DEL_CLASS_COL, so both names hit one endpoint and any change to one path has
     * to be mirrored in the other.
     */
    public static final String DEL_COLLECTION = BASE_URL + "/interface/aOnline/delCollOnline.do";
    public static final String QUERY_SUBJECT = BASE_URL + "/interface/aOnline/querySubject.do";

    public static final String ADD_SHOPPING = BASE_URL + "/interface/aOnline/addShopping.do";
    public static final String ADD_ORDER = BASE_URL + "/interface/aOnline/addOrder.do";
    /**
     * Distinct from ADD_ORDER by path, so the two must not be swapped when building requests.
     */
    public static final String ADD_ORDER_SHOPPING = BASE_URL + "/interface/aOnline/addOrderShopping.do";
    public static final String SURE_ORDER = BASE_URL + "/interface/aOnline/sureOrder.do";
    public static final String SHOPPING_CAR_LIST = BASE_URL + "/interface/aOnline/queryShoppingList.do";
    public static final String DELETE_SHOPPING_CAR = BASE_URL + "/interface/aOnline/delShopping.do";
    public static final String SURE_ORDER_SHOPPING = BASE_URL + "/interface/aOnline/sureOrderShopping.do";
    public static final String DEL_ORDER = BASE_URL + "/interface/aOnline/delOrder.do";

    /*
    联系校园
     */
    public static final String CONTACT_SCHOOLL = BASE_URL + "/interface/acontact/loadData.do?";

    /*
    班级收藏
     */
    public final static String DEL_CLASS_COL = BASE_URL + "/interface/aOnline/delCollOnline.do";

    /*
    百宝箱
    */
    public static final String SCHEDULE = BASE_URL + "/interface/astudent/loadCourseData.do";
    /**
     * Shares the /astudent/ segment with SCHEDULE and HOMEWORW but uses queryCourseData rather
     * than loadCourseData, so the two course addresses are not interchangeable.
     */
    public static final String CLASS_LIST = BASE_URL + "/interface/astudent/queryCourseData.do";
    public static final String HOMEWORW = BASE_URL + "/interface/astudent/loadHomeworkData.do";

    /*
   按照条件检索问题
  */
    public static final String QUESSCHOOL = BASE_URL + "/interface/aquestion/queryQuestion.do";
    /**
     * Identical to QUESSCHOOL, MY_QS, SEARCHQUES and MY_ANS; with five names on one address,
     * whatever sets these requests apart can only come from the parameters each caller sends.
     */
    public static final String QUESALL = BASE_URL + "/interface/aquestion/queryQuestion.do";

    /*
   家校信箱
  */
    //我的提问
    public static final String MY_QS = BASE_URL + "/interface/aquestion/queryQuestion.do";
    /**
     * Uses its own path, unlike MY_QS above it, so question details are fetched from a different
     * endpoint than question lists.
     */
    public static final String MY_QS_DETAIL = BASE_URL + "/interface/aquestion/queryAllAnswerByQues.do";
    /**
     * Lives under /iquestion/ while its neighbours use /aquestion/, so a bulk edit of the
     * /aquestion/ segment leaves this address unchanged.
     */
    public static final String DEL_MY_QS = BASE_URL + "/interface/iquestion/delQuestion.do";
    public static final String RELEASE = BASE_URL + "/interface/aquestion/release.do";
    public static final String RELE_YY = BASE_URL + "/interface/aquestion/uploadAudioOrImg.do";

    //点赞
    public static final String MY_QS_DC = BASE_URL + "/interface/aquestion/zambia.do";
    /**
     * MY_QS_DC and QUES_DES_ZAM above and below share one address, as do this constant and
     * QUES_DES_CAN; each pair reaches one endpoint.
     */
    public static final String MY_QS_CDC = BASE_URL + "/interface/aquestion/cancelZambia.do";
    public static final String QUES_DES_ZAM = BASE_URL + "/interface/aquestion/zambia.do";
    public static final String QUES_DES_CAN = BASE_URL + "/interface/aquestion/cancelZambia.do";

    /**
     * Another name for the queryQuestion address already held by QUESSCHOOL, QUESALL, MY_QS and
     * MY_ANS.
     */
    public static final String SEARCHQUES = BASE_URL + "/interface/aquestion/queryQuestion.do";
    public static final String ADOPT = BASE_URL + "/interface/aquestion/adopt.do";
    //我的回答
    public static final String MY_ANS = BASE_URL + "/interface/aquestion/queryQuestion.do";
    /**
     * Like DEL_MY_QS, this sits under /iquestion/ rather than /aquestion/, which matters when
     * paths are rewritten by segment.
     */
    public static final String DEL_MY_ANS = BASE_URL + "/interface/iquestion/ignoreQuestion.do";
    public static final String QS_REPLY = BASE_URL + "/interface/aquestion/replay.do";
    public static final String FTPMSG = BASE_URL + "/interface/aquestion/getFTPInfo.do";

    //功能列表
    public static final String UC_INFO = BASE_URL + "/interface/auser/personalCenter.do";
    public static final String SIGN_IN = BASE_URL + "/interface/auser/signIn.do";
    public static final String UPDATE_HEADER_IMG = BASE_URL + "/interface/astudent/updateHeadImg.do";

    /**
     * Ends in the same uploadAudioOrImg.do as RELE_YY but under /aCommunity/, so the two upload
     * addresses differ and are not interchangeable.
     */
    public static final String REQUES = BASE_URL + "/interface/aCommunity/uploadAudioOrImg.do";

    /**
     * 用户登录
     */
    public static final String LOGIN = BASE_URL + "/interface/auser/login_2.do";

    /**
     * 注册用户
     */
    public static final String REG = BASE_URL + "/interface/auser/registerAccount.do";

    /**
     * 校园首页接口地址
     */
    public static final String HOME = BASE_URL + "/interface/auser/index.do";

    /**
     * 注销账号接口地址
     */
    public static final String LOGOUT = BASE_URL + "/interface/iuser/logout.do";

    /**
     * 消息中心获取的地址
     */
    public static final String MESSAGE_LIST = BASE_URL + "/interface/ames/loadData.do";

    /*
    删除消息
     */
    public static final String DELETE_MY_MESSAGE = BASE_URL + "/interface/ausermessage/deleteMessage.do?";
    /*
    刷新消息
     */
    public static final String MY_MESSAGE = BASE_URL + "/interface/ausermessage/queryList.do?";
    /*
    设置消息已读
     */
    public static final String MY_MESSAGE_ITEM = BASE_URL + "/interface/ausermessage/setIsRead.do?";
    /*
    获取单条消息的具体内容
     */
    public static final String MY_MESSAGE_ITEMtTO = BASE_URL + "/interface/ausermessage/mesInfoAnd.do?";

    /**
     * 消息中心获取的详情接口
     */
    public static final String MESSAGE_DETAIL = BASE_URL + "/interface/ames/messageInfo";
    /**
     * This and the three addresses after it all use paths ending in V2 under /acallback/;
     * switching to another variant means editing each one separately.
     */
    public static final String RATE = BASE_URL + "/interface/acallback/callBackRateV2.do";
    public static final String VISIT_LIST = BASE_URL + "/interface/acallback/callBackListV2.do";
    public static final String VISIT_DES = BASE_URL + "/interface/acallback/callBackDetailV2.do";
    public static final String VISIT_REPLY = BASE_URL + "/interface/acallback/replyV2.do";
    /**
     * Under /iuser/ like LOGOUT, while most user addresses here use /auser/.
     */
    public static final String INVITE_RRECORD = BASE_URL + "/interface/iuser/inviteRecord.do";

    /*
    我的教育
     */
    //我的收藏 －新闻
    public static final String MY_COL_NEWS = BASE_URL + "/interface/aCollection/infoListAV2.do";
    //我的收藏－话题
    public static final String MY_COL_TOPIC = BASE_URL + "/interface/aCollection/questionListAV2.do";
    //我的面试
    public static final String MY_APT = BASE_URL + "/interface/aAudition/queryMyAudition.do";
    //清空消息
    public static final String EMPTY_MESSAGE = BASE_URL + "/interface/auser/emptyMsg.do";

    /*
    家校关注删除收藏
     */

    public static final String EDU_DELE = BASE_URL + "/interface/aCollection/deleteCollectAV2.do";
    /*
    修改
     */
    public static final String UPDATE_PASS = BASE_URL + "/interface/auser/updatePass.do";
    public static final String FEED_BACK = BASE_URL + "/interface/afeedback/saveFeedback.do";

    /*
    课程安排 成绩列表 成绩详情 成绩变化
     */
    public static final String SCORELIST = BASE_URL + "/interface/astudent/queryScoreList.do";
    public static final String SCORE_DES = BASE_URL + "/interface/astudent/queryScoreInfo.do";
    public static final String SCORECHANGE = BASE_URL + "/interface/astudent/queryResultsChange.do";
    public static final String NOVICE_TASK = BASE_URL + "/interface/auser/userTaskInfo.do";
    public static final String INTEGRAL = BASE_URL + "/interface/auser/integralInfo.do";
    public static final String INTEGRAL_SHARE_APP = BASE_URL + "/interface/iuser/shareApp.do";

    /*
    绑定学校
     */
    public static final String BIND_SCHOOL_LIST = BASE_URL + "/interface/auser/queryBindingAccount.do";
    /**
     * This and the two addresses after it end in "_2", as LOGIN does, so their paths differ from
     * names without that suffix.
     */
    public static final String ADD_BIND_SCHOOL = BASE_URL + "/interface/iuser/bindingAccount_2.do";
    public static final String CG_BIND_SCHOOL = BASE_URL + "/interface/iuser/changeMainAccount_2.do";
    public static final String UNBIND_SCHOOL = BASE_URL + "/interface/iuser/removeBinding_2.do";

    //     修改昵称
    public static final String CG_NICK_NAME = BASE_URL + "/interface/auser/updateAppName.do";
    //     修改密码
    public static final String CG_PASS = BASE_URL + "/interface/auser/setNewPwd.do";

    //留言板点赞
    public static final String EDU_ZAM = BASE_URL + "/interface/aCommunity/addZambia.do";
    //获取评论列表
    public static final String EDU_PL_LIST = BASE_URL + "/interface/aCommunity/queryConsultComm.do";
    //留言板评论
    public static final String EDU_PL = BASE_URL + "/interface/aCommunity/addConsultComm.do";

    //添加评论
    public static final String HOME_ADD_COMMENT = BASE_URL + "/interface/AschoolState/addSchoolStateComm.do";
    public static final String HOME_COLUMN_ITEM = BASE_URL + "/interface/AschoolState/querySchoolStateList.do";
    public static final String HOME_COMMENT_LIST = BASE_URL + "/interface/AschoolState/querySchoolStateComm.do";

    /**
     * Same address as EDU_COLLECTION; both save calls reach a single endpoint.
     */
    public static final String HOME_COLLECT = BASE_URL + "/interface/aCollection/saveCollectAV2.do";
    //校园动态点赞
    public static final String HOME_ITEM_DC = BASE_URL + "/interface/AschoolState/addZambia.do";

    /*
    校园动态搜索合并接口
     */
    //校园动态搜索与合集
    public static final String STATE_DETAIL = BASE_URL + "/interface/AschoolState/SchoolStateInfoUrl.do";
    public static final String COLUMN_DETAIL = BASE_URL + "/interface/AschoolState/jumpSchoolStateInfo.do";

    /*
    信息留言板
     */
    public static final String EDUINFO = BASE_URL + "/interface/aCommunity/jumpConsult.do";
    public static final String EDUINFO_DETAILS = BASE_URL + "/interface/aCommunity/jumpConsultInfo.do";
    /**
     * Same address as EDUINFO_DETAILS, so the two names are interchangeable in requests.
     */
    public static final String EDUINFO_DES = BASE_URL + "/interface/aCommunity/jumpConsultInfo.do";
    public static final String EDU_COLLECTION = BASE_URL + "/interface/aCollection/saveCollectAV2.do";
    /**
     * Same address as EDU_DELE, so a change to the delete path must be made in both.
     */
    public static final String CANCEL_COLLECT = BASE_URL + "/interface/aCollection/deleteCollectAV2.do";
    public static final String EDU_LIST = BASE_URL + "/interface/aCommunity/queryConsultList.do";
    public static final String COMM_QUE = BASE_URL + "/interface/aCommunity/jumpIcomm.do";

    /*
   心愿
    */
    public static final String DELEWISH = BASE_URL + "/interface/aCommunity/deleteWish.do";
    public static final String WISHDETAILS = BASE_URL + "/interface/aCommunity/wishComInfo.do";
    public static final String MYWISHLIST = BASE_URL + "/interface/aCommunity/myWish.do";
    public static final String FINDWISH = BASE_URL + "/interface/aCommunity/findWish.do";
    public static final String TALKWISH = BASE_URL + "/interface/aCommunity/talkWish.do";
    public static final String SAVEWISH = BASE_URL + "/interface/aCommunity/saveWish.do";

    //优惠券
    public static final String COMM_COUPONING = BASE_URL + "/interface/acoupons/queryCouponsList.do";
    public static final String COMM_COUPON_END = BASE_URL + "/interface/acoupons/queryCouponsEndList.do";
    public static final String COUPONS_DE = BASE_URL + "/interface/acoupons/queryCouponsInfo.do";
    public static final String COUPOS_HISTORY = BASE_URL + "/interface/acoupons/queryCouponsUserHistoryList.do";
    /*
     优惠券没有使用的
     */
    public static final String COUPONS_NO_USE = BASE_URL + "/interface/acoupons/queryCouponsUserList.do";
    public static final String COUPONS_ADD = BASE_URL + "/interface/acoupons/addCouponsUser.do";
    public static final String COUPONS_USE = BASE_URL + "/interface/acoupons/updateCouponsUserStatus.do";
    /*
     优惠券详情
     */
    public static final String COUPONS_DESTALS = BASE_URL + "/interface/acoupons/queryCouponsUserInfo.do";
    /**
     * Points at a jump page rather than a query endpoint, unlike the other coupon addresses around
     * it.
     */
    public static final String COUPONS_SHARE = BASE_URL + "/interface/acoupons/jumpAppCoupons.do";
    public static final String ONLINE_COLLECTION = BASE_URL + "/interface/acoupons/myCollOnline.do";
    //黑名单
    public static final String CHECK_BLACK_LIST = BASE_URL + "/interface/auser/isBlacklistV2.do";
    public static final String CHECK_USER_REGISTER = BASE_URL + "/interface/auser/checkUserRegister.do";
    //设备信息上传
    public static final String DEVICE_INFO = BASE_URL + "/interface/iappstatistics/saveInstallInfo.do";
    /**
     * Under /istudent/, a segment used by no other address in this class.
     */
    public static final String QUERY_NEW_COUNT = BASE_URL + "/interface/istudent/queryNewCount.do";
    public static final String SERVICES_AGREEMENT = BASE_URL + "/interface/iuser/servicesAgreement.do";
    public static final String VOTE_LIST = BASE_URL + "/interface/avote/voteList.do";
    public static final String VOTE_ITEM_DETAIL = BASE_URL + "/interface/avote/voteInfo.do";
    public static final String VOTE = BASE_URL + "/interface/avote/vote.do";
    public static final String VOTE_COMMENT = BASE_URL + "/interface/avote/comment.do";
    /**
     * Ends in "?voteId=", so the caller appends only the id; for example, VOTE_SHARE + 5 gives
     * ".../shareVotePage.do?voteId=5".
     */
    public static final String VOTE_SHARE = BASE_URL + "/interface/iuser/shareVotePage.do?voteId=";
    public static final String VOTE_COMMENT_LIST = BASE_URL + "/interface/avote/loadCommentData.do";
    public static final String CHECK_TEL = BASE_URL + "/interface/auser/checkAppTel.do";
    /**
     * Separate from CHECK_TEL and CHECK_USER_REGISTER despite the similar names; each of the three
     * maps to its own path.
     */
    public static final String CHECK_IS_PHONE_NUM_REGISTERED = BASE_URL + "/interface/auser/checkTel.do";
    /**
     * Built from the same base as the rest, so it follows any change to BASE_URL once callers are
     * recompiled.
     */
    public static final String CHECK_PASS =	BASE_URL + "/interface/auser/validationOldPwd.do";

}
