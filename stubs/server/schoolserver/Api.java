// Stand-in for the school's server (not rebuilt; written from the app's calls): the routes and what each computes.
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.stream.Collectors;
import schoolserver.SchoolServer.Req;
import schoolserver.SchoolServer.Res;
import schoolserver.SchoolServer.Upload;
import schoolserver.State.*;

/** Routing table (path only; host and scheme ignored) and handlers. Every answer is computed from the state. */
final class Api {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final int PAGE = 10;

    interface H { Object h(State s, Req r); }
    static final Map<String, H> ROUTES = new HashMap<>();
    static void route(String path, H h) { ROUTES.put(path, h); }

    static {
        // questions
        route("/interface/aquestion/queryQuestion.do", Api::queryQuestion);
        route("/interface/aquestion/queryAllAnswerByQues.do", Api::queryAllAnswerByQues);
        route("/interface/aquestion/zambia.do", Api::zambia);
        route("/interface/aquestion/cancelZambia.do", Api::cancelZambia);
        route("/interface/aquestion/adopt.do", Api::adopt);
        route("/interface/iquestion/delQuestion.do", Api::delQuestion);
        route("/interface/iquestion/ignoreQuestion.do", Api::ignoreQuestion);
        route("/interface/aquestion/release.do", Api::release);
        route("/interface/aquestion/replay.do", Api::replay);
        route("/interface/aCollection/saveCollectAV2.do", Api::saveCollect);
        route("/interface/aCollection/deleteCollectAV2.do", Api::deleteCollect);
        // community
        route("/interface/aCommunity/jumpIcomm.do", Api::jumpIcomm);
        route("/interface/aCommunity/saveWish.do", Api::saveWish);
        // coupons
        route("/interface/acoupons/queryCouponsList.do", (s, r) -> couponList(s, r, false));
        route("/interface/acoupons/queryCouponsEndList.do", (s, r) -> couponList(s, r, true));
        route("/interface/acoupons/queryCouponsInfo.do", Api::queryCouponsInfo);
        route("/interface/acoupons/addCouponsUser.do", Api::addCouponsUser);
        route("/interface/acoupons/queryCouponsUserInfo.do", Api::queryCouponsUserInfo);
        route("/interface/acoupons/updateCouponsUserStatus.do", Api::updateCouponsUserStatus);
        route("/interface/acoupons/queryCouponsUserList.do", (s, r) -> myCoupons(s, r, false));
        route("/interface/acoupons/queryCouponsUserHistoryList.do", (s, r) -> myCoupons(s, r, true));
        // votes
        route("/interface/avote/voteList.do", Api::voteList);
        route("/interface/avote/voteInfo.do", Api::voteInfo);
        // messages
        route("/interface/ausermessage/queryList.do", Api::messageList);
        route("/interface/ausermessage/mesInfoAnd.do", Api::mesInfoAnd);
        route("/interface/ausermessage/setIsRead.do", Api::setIsRead);
        // courses and orders
        route("/interface/aOnline/querySubject.do", Api::querySubject);
        route("/interface/aOnline/queryOnlineList.do", Api::courseList);
        route("/interface/aOnline/queryOnlineInfo.do", Api::courseDetail);
        route("/interface/aOnline/queryOrderList.do", Api::orderList);
        route("/interface/aOnline/queryOrderById.do", Api::orderById);
        // users
        route("/interface/auser/userTaskInfo.do", Api::userTaskInfo);
        route("/interface/auser/checkTel.do", Api::checkTel);
        route("/interface/auser/checkAppTel.do", Api::checkAppTel);
        route("/interface/auser/login_2.do", Api::login);
        route("/interface/auser/registerAccount.do", Api::register);
        route("/interface/auser/setNewPwd.do", Api::setNewPwd);
        // web pages
        route("/interface/iuser/servicesAgreement.do", Api::agreementPage);
        route("/interface/acontact/loadData.do", Api::contactPage);
        route("/interface/aCommunity/jumpConsult.do", Api::eduInfoPage);
        route("/interface/aCommunity/jumpConsultInfo.do", Api::questionPage);
        route("/interface/iquestion/shareHtml.do", Api::questionPage);
        route("/interface/acoupons/jumpAppCoupons.do", Api::couponPage);
        route("/download/downloadPage.do", Api::downloadPage);
    }

    static Object dispatch(State s, Req r) {
        String path = r.path.replaceAll("/{2,}", "/");
        if (path.startsWith("/upload/")) return file(s, path);
        H h = ROUTES.get(path);
        if (h == null) return new Res(404, "application/json;charset=UTF-8",
                GSON.toJson(o("errorCode", "404", "msg", "no such path: " + path)).getBytes(StandardCharsets.UTF_8));
        return h.h(s, r);
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    static <T> List<T> page(List<T> l, int page) {
        int from = (Math.max(page, 1) - 1) * PAGE;
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + PAGE)));
    }
    static int num(String v, int dflt) { try { return Integer.parseInt(v.trim()); } catch (RuntimeException e) { return dflt; } }
    static long now() { return System.currentTimeMillis(); }
    static String school(Req r, String key) { return r.p(key).isEmpty() ? State.SCHOOL : r.p(key); }
    static String ext(String filename, String dflt) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        return dot < 0 || dot == filename.length() - 1 ? dflt : filename.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /** "audio", "image" or "video" from the bytes, then the content type and the name. */
    static String kind(Upload u) {
        byte[] b = u.data;
        if (b.length > 3 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image";
        if (b.length > 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8) return "image";
        if (b.length > 8 && b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p') {
            String brand = new String(b, 8, 3, StandardCharsets.ISO_8859_1);
            return brand.startsWith("M4A") ? "audio" : "video";
        }
        if (b.length > 2 && ((b[0] == 'I' && b[1] == 'D' && b[2] == '3') || ((b[0] & 0xFF) == 0xFF && (b[1] & 0xE0) == 0xE0))) return "audio";
        if (b.length > 5 && b[0] == '#' && b[1] == '!' && b[2] == 'A' && b[3] == 'M' && b[4] == 'R') return "audio";
        String ct = u.contentType == null ? "" : u.contentType.toLowerCase(Locale.ROOT);
        if (ct.startsWith("image/")) return "image";
        if (ct.startsWith("video/")) return "video";
        if (ct.startsWith("audio/")) return "audio";
        String e = ext(u.filename, "");
        if (List.of("png", "jpg", "jpeg", "gif", "webp", "bmp").contains(e)) return "image";
        if (List.of("mp4", "3gp", "mov", "avi", "mkv").contains(e)) return "video";
        return "audio";
    }

    /** Stores an upload under a name made from {@code base}; images get a "_s" thumbnail name plus the full name. */
    static String store(State s, Upload u, String base) {
        String k = kind(u);
        String e = ext(u.filename, k.equals("image") ? "png" : k.equals("video") ? "mp4" : "mp3");
        if (k.equals("image")) {
            s.files.put(base + "." + e, u.data);
            s.files.put(base + "_s." + e, u.data);
            return base + "_s." + e;
        }
        s.files.put(base + "." + e, u.data);
        return base + "." + e;
    }
    static String soundTime(Req r, byte[] data) {
        String t = r.p("soundTime").isEmpty() ? r.p("ansSoundTime") : r.p("soundTime");
        return t.isEmpty() ? String.valueOf(State.mp3Seconds(data)) : t;
    }

    static Object file(State s, String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] b = s.files.get(name);
        if (b == null) return new Res(404, "text/plain;charset=UTF-8", ("not found: " + name).getBytes(StandardCharsets.UTF_8));
        String e = ext(name, "");
        String type = switch (e) {
            case "png" -> "image/png"; case "jpg", "jpeg" -> "image/jpeg"; case "gif" -> "image/gif";
            case "mp3" -> "audio/mpeg"; case "amr" -> "audio/amr"; case "mp4" -> "video/mp4"; case "3gp" -> "video/3gpp";
            default -> "application/octet-stream";
        };
        return new Res(200, type, b);
    }

    // ---------------------------------------------------------------- questions

    static boolean collected(State s, String uid, int qid) { return !uid.isEmpty() && s.collections.contains(uid + "|0|" + qid); }

    static int replyCount(State s, Question q) { return s.answersOf(q.id).size(); }

    static Map<String, Object> qsItem(State s, Question q, String uid) {
        User a = s.user(q.userId);
        return o("myQsId", String.valueOf(q.id), "myQsCon", q.content, "myQsDate", State.fmt(q.time),
                "myQsThu", String.join(",", q.images), "myQsInte", "0", "myQsIsSol", q.solved ? "1" : "0",
                "myQsReplyCount", String.valueOf(replyCount(s, q)), "myQsUserId", q.userId, "myQsUserType", q.userType,
                "imagePath", State.IMAGE_PATH, "audioPath", State.AUDIO_PATH, "myQsSound", q.sound, "myQsSoundTime", q.soundTime,
                "type", q.userType, "name", a == null ? "" : a.name, "icon", a == null ? "" : a.icon,
                "isCollection", collected(s, uid, q.id) ? "1" : "0");
    }

    static List<Question> visible(State s) {
        return s.questions.stream().filter(q -> !q.deleted)
                .sorted(Comparator.comparingLong((Question q) -> q.time).reversed()).collect(Collectors.toList());
    }

    static Object queryQuestion(State s, Req r) {
        String type = r.p("type"), uid = r.p("userId"), key = r.p("key");
        User u = s.user(uid);
        List<Question> l = new ArrayList<>();
        for (Question q : visible(s)) {
            boolean in = switch (type) {
                case "0" -> q.schoolId.equals(school(r, "id"));
                case "-1" -> u != null && q.userId.equals(uid);
                case "-2" -> u != null && !q.userId.equals(uid) && !u.ignored.contains(q.id) && s.answersOf(q.id).stream().anyMatch(a -> a.userId.equals(uid));
                default -> true;
            };
            if (in && (key.isEmpty() || q.content.contains(key))) l.add(q);
        }
        List<Object> data = new ArrayList<>();
        for (Question q : page(l, r.i("pageNo", 1))) data.add(qsItem(s, q, uid));
        return o("errorCode", "1", "imagePath", State.IMAGE_PATH, "audioPath", State.AUDIO_PATH, "data", data);
    }

    static Map<String, Object> ansItem(State s, Answer a, String uid) {
        User u = s.user(a.userId);
        Map<String, Object> m = o("ansId", String.valueOf(a.id), "answerId", String.valueOf(a.parentId == 0 ? a.id : a.parentId),
                "ansContent", a.content, "ansDate", State.fmt(a.time), "ansSound", a.sound, "ansSoundTime", a.soundTime,
                "ansUserId", a.userId, "ansUserImg", u == null ? "" : u.icon, "name", u == null ? "" : u.name,
                "ansAgree", a.agree, "ansAgainst", a.against, "isAdopt", a.adopted ? 1 : 0, "ansThu", String.join(",", a.images));
        if (a.parentId == 0) {
            Integer g = uid.isEmpty() ? null : s.zambias.get(uid + "|" + a.id);
            m.put("isGood", g == null ? "0" : String.valueOf(g));
            m.put("zambiaId", g == null ? "" : uid + "-" + a.id);
            List<Object> child = new ArrayList<>();
            s.answers.stream().filter(c -> c.parentId == a.id).sorted(Comparator.comparingLong(c -> c.time))
                    .forEach(c -> child.add(ansItem(s, c, uid)));
            m.put("child", child);
        }
        return m;
    }

    static Object queryAllAnswerByQues(State s, Req r) {
        String uid = r.p("userId");
        Question q = s.question(num(r.p("myQsId"), -1));
        List<Object> data = new ArrayList<>();
        if (q != null) s.answersOf(q.id).stream().filter(a -> a.parentId == 0).sorted(Comparator.comparingLong(a -> a.time))
                .forEach(a -> data.add(ansItem(s, a, uid)));
        return o("errorCode", q == null ? "0" : "1", "isCollection", q != null && collected(s, uid, q.id) ? "1" : "0", "data", data);
    }

    static void count(Answer a, int statu, int delta) { if (statu == 1) a.agree = Math.max(0, a.agree + delta); else a.against = Math.max(0, a.against + delta); }

    static Object zambia(State s, Req r) {
        User u = s.user(r.p("userId"));
        Answer a = s.answer(num(r.p("infoId"), -1));
        int statu = num(r.p("statu"), 0);
        if (u == null || a == null || (statu != 1 && statu != 2)) return o("errorCode", "0", "msg", "0");
        String k = u.userId + "|" + a.id;
        Integer old = s.zambias.get(k);
        if (old == null || old != statu) {
            if (old != null) count(a, old, -1);
            s.zambias.put(k, statu);
            count(a, statu, +1);
        }
        u.isZambia = "1";
        return o("errorCode", "1", "msg", "1");
    }

    static Object cancelZambia(State s, Req r) {
        User u = s.user(r.p("userId"));
        Answer a = s.answer(num(r.p("infoId"), -1));
        int statu = num(r.p("statu"), 0);
        if (u == null || a == null) return o("errorCode", "0", "msg", "0");
        String k = u.userId + "|" + a.id;
        Integer old = s.zambias.get(k);
        if (old != null && old == statu) { s.zambias.remove(k); count(a, statu, -1); }
        return o("errorCode", "1", "msg", "1");
    }

    static Object adopt(State s, Req r) {
        Question q = s.question(num(r.p("questionId"), -1));
        Answer a = s.answer(num(r.p("answerId"), -1));
        if (q == null || a == null || q.solved || a.questionId != q.id || a.parentId != 0)
            return o("errorCode", "0", "data", List.of(o("msg", "0")));
        a.adopted = true; q.solved = true;
        return o("errorCode", "1", "data", List.of(o("msg", "1")));
    }

    static Object delQuestion(State s, Req r) {
        Question q = s.question(num(r.p("id"), -1));
        if (q == null) return o("errorCode", "0", "msg", "0");
        q.deleted = true;
        return o("errorCode", "1", "msg", "1");
    }

    static Object ignoreQuestion(State s, Req r) {
        User u = s.user(r.p("userId"));
        Question q = s.question(num(r.p("quesId"), -1));
        if (u == null || q == null) return o("errorCode", "0", "msg", "0");
        u.ignored.add(q.id);
        return o("errorCode", "1", "msg", "1");
    }

    static Object release(State s, Req r) {
        User u = s.user(r.p("userId"));
        if (u == null) return o("errorCode", "0", "msg", "请先登录");
        if (r.p("content").isEmpty() && r.files.isEmpty()) return o("errorCode", "0", "msg", "内容不能为空");
        Question q = new Question();
        q.id = s.newId(); q.userId = u.userId; q.userType = u.userType; q.schoolId = u.schoolId;
        q.content = r.p("content"); q.time = now();
        int n = 0;
        for (Upload up : r.files.values()) {
            String k = kind(up), name = store(s, up, "q" + q.id + (k.equals("image") ? "i" + n++ : ""));
            if (k.equals("image")) q.images.add(name);
            else if (k.equals("video")) q.video = name;
            else { q.sound = name; q.soundTime = soundTime(r, up.data); }
        }
        s.questions.add(q);
        return o("errorCode", "1", "msg", "1", "myQsId", String.valueOf(q.id));
    }

    static Object replay(State s, Req r) {
        User u = s.user(r.p("userId"));
        Question q = s.question(num(r.p("questionId"), -1));
        if (u == null) return o("errorCode", "0", "msg", "请先登录");
        if (q == null) return o("errorCode", "0", "msg", "问题不存在");
        if (r.p("content").isEmpty() && r.files.isEmpty()) return o("errorCode", "0", "msg", "内容不能为空");
        int parent = num(r.p("answerId"), 0);
        if (parent != 0) {
            Answer p = s.answer(parent);
            if (p == null || p.questionId != q.id) return o("errorCode", "0", "msg", "回答不存在");
            if (p.parentId != 0) parent = p.parentId; // replies hang under the top-level answer
        }
        Answer a = new Answer();
        a.id = s.newId(); a.questionId = q.id; a.parentId = parent; a.userId = u.userId; a.userType = u.userType;
        a.content = r.p("content"); a.time = now();
        int n = 0;
        for (Upload up : r.files.values()) {
            String k = kind(up), name = store(s, up, "a" + a.id + (k.equals("image") ? "i" + n++ : ""));
            if (k.equals("image")) a.images.add(name);
            else { a.sound = name; a.soundTime = soundTime(r, up.data); }
        }
        s.answers.add(a);
        if (!q.userId.equals(u.userId)) {
            Message m = new Message();
            m.id = s.newId(); m.userId = q.userId; m.userType = q.userType; m.title = "你的提问有了新回答";
            m.descript = m.mesDesc = u.name + "回答了你的提问"; m.type = "5"; m.tableId = String.valueOf(q.id); m.time = now();
            s.messages.add(m);
        }
        return o("errorCode", "1", "msg", "1", "ansId", String.valueOf(a.id));
    }

    static Object saveCollect(State s, Req r) {
        User u = s.user(r.p("userId"));
        if (u == null || r.p("tableId").isEmpty()) return o("errorCode", "0", "msg", "请先登录");
        s.collections.add(u.userId + "|" + (r.p("type").isEmpty() ? "0" : r.p("type")) + "|" + r.p("tableId"));
        u.isCollection = "1";
        return o("errorCode", "1", "msg", "收藏成功");
    }

    static Object deleteCollect(State s, Req r) {
        User u = s.user(r.p("userId"));
        if (u == null) return o("errorCode", "0", "msg", "请先登录");
        s.collections.remove(u.userId + "|" + (r.p("type").isEmpty() ? "0" : r.p("type")) + "|" + r.p("tableId"));
        return o("errorCode", "1", "msg", "取消收藏成功");
    }

    // ---------------------------------------------------------------- community

    static Object jumpIcomm(State s, Req r) {
        String uid = r.p("userId"), school = school(r, "schoolId");
        long now = now();
        List<Object> qs = new ArrayList<>();
        visible(s).stream().filter(q -> q.schoolId.equals(school)).limit(5).forEach(q -> qs.add(qsItem(s, q, uid)));
        List<Object> cs = new ArrayList<>();
        s.coupons.stream().filter(c -> c.schoolId.equals(school) && c.endTime > now)
                .sorted(Comparator.comparingLong((Coupon c) -> c.createTime).reversed()).limit(3)
                .forEach(c -> cs.add(couponItem(c, now)));
        List<Object> vs = new ArrayList<>();
        s.votes.stream().filter(v -> v.schoolId.equals(school))
                .sorted(Comparator.comparingLong((Vote v) -> v.createTime).reversed()).limit(3)
                .forEach(v -> vs.add(voteItem(v, now)));
        return o("errorCode", "1", "msg", "", "imagePath", State.IMAGE_PATH, "audioPath", State.AUDIO_PATH,
                "questionData", qs, "couponsData", cs, "voteData", o("data", vs));
    }

    static Object saveWish(State s, Req r) {
        User u = s.user(r.p("userId"));
        Upload f = r.files.get("file");
        if (f == null && !r.files.isEmpty()) f = r.files.values().iterator().next();
        if (u == null || f == null || f.data.length == 0) return o("data", o("msg", "0"));
        Wish w = new Wish();
        w.id = s.newId(); w.userId = u.userId; w.userType = u.userType; w.icon = r.p("icon"); w.tag = r.p("tag");
        w.schoolId = school(r, "schoolId"); w.time = now();
        w.soundFile = "wish" + w.id + "." + ext(f.filename, "mp3");
        s.files.put(w.soundFile, f.data);
        w.soundTime = soundTime(r, f.data);
        s.wishes.add(w);
        return o("data", o("msg", "1"));
    }

    // ---------------------------------------------------------------- coupons

    static String statusName(Coupon c, long now) {
        if (now < c.startTime) return "未开始";
        if (now >= c.endTime) return "已结束";
        return c.useNum >= c.num ? "已抢光" : "进行中";
    }
    static Map<String, Object> couponItem(Coupon c, long now) {
        return o("id", c.id, "title", c.title, "content", c.content, "startTimeName", State.fmt(c.startTime),
                "endTimeName", State.fmt(c.endTime), "createTimeName", State.fmt(c.createTime), "statusName", statusName(c, now));
    }

    static Object couponList(State s, Req r, boolean ended) {
        String school = school(r, "schoolId");
        long now = now();
        List<Coupon> l = s.coupons.stream().filter(c -> c.schoolId.equals(school) && (c.endTime <= now) == ended)
                .sorted(Comparator.comparingLong((Coupon c) -> c.createTime).reversed()).collect(Collectors.toList());
        List<Object> data = new ArrayList<>();
        for (Coupon c : page(l, r.i("currNo", 1))) data.add(couponItem(c, now));
        return o("errorCode", "1", "msg", "", "data", data);
    }

    static Claim claimOf(State s, String uid, int couponId) {
        for (Claim c : s.claims) if (c.userId.equals(uid) && c.couponId == couponId) return c;
        return null;
    }

    static Object queryCouponsInfo(State s, Req r) {
        Coupon c = s.coupon(num(r.p("id"), -1));
        if (c == null) return o("errorCode", "0", "msg", "代金券不存在", "flag", "");
        String flag = claimOf(s, r.p("userId"), c.id) != null ? "已抢过" : c.useNum >= c.num ? "已抢光" : "开始抢";
        return o("errorCode", "1", "msg", "", "flag", flag, "data", o("id", c.id, "title", c.title, "content", c.content,
                "startTime", c.startTime, "endTime", c.endTime, "startTimeName", State.fmt(c.startTime), "endTimeName", State.fmt(c.endTime),
                "num", c.num, "useNum", c.useNum, "statusName", statusName(c, now())));
    }

    static Object addCouponsUser(State s, Req r) {
        User u = s.user(r.p("userId"));
        Coupon c = s.coupon(num(r.p("id"), -1));
        long now = now();
        if (u == null) return o("errorCode", "1001", "msg", "请先登录");
        if (c == null) return o("errorCode", "1002", "msg", "代金券不存在");
        if (claimOf(s, u.userId, c.id) != null) return o("errorCode", "1004", "msg", "已抢过");
        if (now < c.startTime || now >= c.endTime) return o("errorCode", "1003", "msg", "不在活动时间内");
        if (c.useNum >= c.num) return o("errorCode", "1005", "msg", "已抢光");
        Claim cl = new Claim();
        cl.id = s.newId(); cl.couponId = c.id; cl.userId = u.userId; cl.userType = u.userType; cl.time = now;
        s.claims.add(cl);
        c.useNum++;
        return o("errorCode", "1200", "msg", "领取成功", "data", o("id", c.id, "content", c.content,
                "startTimeName", State.fmt(c.startTime), "endTimeName", State.fmt(c.endTime), "type", c.type,
                "typeName", c.type == 0 ? "固定金额减免" : "百分比减免", "limitMoney", c.limitMoney, "money", c.money,
                "useMoney", c.useMoney, "showType", c.showType, "showTypeName", "", "num", c.num, "useNum", c.useNum));
    }

    static int couStatus(Claim cl, Coupon c, long now) { return cl.couStatus == 0 && c.endTime <= now ? 28 : cl.couStatus; }

    static Object myCoupons(State s, Req r, boolean history) {
        String uid = r.p("userId");
        long now = now();
        List<Object> data = new ArrayList<>();
        List<Claim> l = s.claims.stream().filter(cl -> cl.userId.equals(uid))
                .filter(cl -> (couStatus(cl, s.coupon(cl.couponId), now) != 0) == history)
                .sorted(Comparator.comparingLong((Claim cl) -> cl.time).reversed()).collect(Collectors.toList());
        for (Claim cl : page(l, r.i("currNo", 1))) {
            Coupon c = s.coupon(cl.couponId);
            data.add(o("id", cl.id, "couponId", c.id, "title", c.title, "content", c.content, "type", c.type, "showType", c.showType,
                    "limitMoney", c.limitMoney, "useMoney", c.useMoney, "money", (double) c.money,
                    "startTimeName", State.fmt(c.startTime), "endTimeName", State.fmt(c.endTime), "couStatus", couStatus(cl, c, now)));
        }
        return o("errorCode", uid.isEmpty() ? "0" : "1", "data", data);
    }

    static Object queryCouponsUserInfo(State s, Req r) {
        Claim cl = s.claim(num(r.p("id"), -1));
        if (cl == null) return o("errorCode", "0", "msg", "代金券不存在", "flag", "");
        Coupon c = s.coupon(cl.couponId);
        return o("errorCode", "1", "msg", "", "flag", String.valueOf(couStatus(cl, c, now())),
                "data", o("content", c.content, "startTime", c.startTime, "endTime", c.endTime));
    }

    static Object updateCouponsUserStatus(State s, Req r) {
        Claim cl = s.claim(num(r.p("id"), -1));
        if (cl == null) return o("errorCode", "0", "msg", "代金券不存在");
        int st = couStatus(cl, s.coupon(cl.couponId), now());
        if (st != 0) return o("errorCode", "0", "msg", st == 1 ? "代金券已使用" : "代金券已过期");
        cl.couStatus = 1;
        return o("errorCode", "1", "msg", "使用成功");
    }

    // ---------------------------------------------------------------- votes

    static Map<String, Object> voteItem(Vote v, long now) {
        String st = now < v.startTime ? "未开始" : now >= v.endTime ? "已结束" : "进行中";
        return o("id", v.id, "title", v.title, "descript", v.descript, "image", v.image, "content", v.descript,
                "begintime", State.fmt(v.startTime), "createTime", State.fmt(v.createTime), "createTimeName", State.fmt(v.createTime),
                "startTimeName", State.fmt(v.startTime), "endTimeName", State.fmt(v.endTime), "statusName", st);
    }

    static Object voteList(State s, Req r) {
        String school = school(r, "schoolId");
        long now = now();
        List<Vote> l = s.votes.stream().filter(v -> v.schoolId.equals(school))
                .sorted(Comparator.comparingLong((Vote v) -> v.createTime).reversed()).collect(Collectors.toList());
        List<Object> data = new ArrayList<>();
        for (Vote v : page(l, r.i("pageNo", 1))) data.add(voteItem(v, now));
        return o("errorCode", "1", "data", data);
    }

    static Map<String, Object> commentItem(State s, Comment c) {
        User u = s.user(c.userId);
        return o("id", String.valueOf(c.id), "userId", c.userId, "name", u == null ? "" : u.name, "icon", u == null ? "" : u.icon,
                "content", c.content, "createTime", State.fmt(c.time));
    }

    static Object voteInfo(State s, Req r) {
        Vote v = s.vote(num(r.p("voteId"), -1));
        if (v == null) return o("errorCode", "0", "msg", "投票不存在", "votetype", "", "optiontype", "");
        List<Integer> mine = s.user(r.p("userId")) == null ? null : v.choices.get(r.p("userId"));
        int total = 0;
        List<Object> opts = new ArrayList<>();
        for (Option op : v.options) {
            total += op.num;
            opts.add(o("id", String.valueOf(op.id), "name", op.name, "image", op.image, "num", op.num,
                    "isChecked", mine != null && mine.contains(op.id) ? "1" : "0"));
        }
        List<Object> comments = new ArrayList<>();
        v.comments.stream().sorted(Comparator.comparingLong((Comment c) -> c.time).reversed()).forEach(c -> comments.add(commentItem(s, c)));
        Map<String, Object> m = voteItem(v, now());
        m.put("id", String.valueOf(v.id));
        m.put("errorCode", "1");
        m.put("votetype", v.votetype);
        m.put("optiontype", v.optiontype);
        m.put("isVote", mine != null ? "1" : "0");
        m.put("total", total);
        m.put("options", opts);
        m.put("commentList", comments);
        return m;
    }

    // ---------------------------------------------------------------- messages

    static Object messageList(State s, Req r) {
        String uid = r.p("userId");
        List<Object> data = new ArrayList<>();
        if (!uid.isEmpty()) s.messages.stream().filter(m -> m.userId.equals(uid))
                .sorted(Comparator.comparingLong((Message m) -> m.time).reversed())
                .forEach(m -> data.add(o("id", String.valueOf(m.id), "title", m.title, "descript", m.descript, "status", m.status,
                        "userType", m.userType, "userId", m.userId, "tableId", m.tableId, "mesTime", State.fmt(m.time),
                        "createTime", State.fmt(m.time), "mesDesc", m.mesDesc, "type", m.type, "imgs", m.imgs)));
        return o("data", data);
    }

    static Object mesInfoAnd(State s, Req r) {
        int id = num(r.p("id"), -1);
        for (Message m : s.messages) if (m.id == id) m.status = "1";
        Question q = s.question(num(r.p("tableId"), -1));
        if (q == null) return o("errorCode", "0", "msg", "问题不存在");
        return qsItem(s, q, r.p("userId"));
    }

    static Object setIsRead(State s, Req r) {
        String id = r.p("id"), uid = r.p("userId");
        int n = 0;
        for (Message m : s.messages)
            if ((uid.isEmpty() || m.userId.equals(uid)) && (String.valueOf(m.id).equals(id) || (id.equals(m.tableId) && !"5".equals(m.type)))) { m.status = "1"; n++; }
        return o("errorCode", "0", "msg", String.valueOf(n));
    }

    // ---------------------------------------------------------------- courses and orders

    static Object querySubject(State s, Req r) {
        String school = school(r, "schoolId");
        List<Object> data = new ArrayList<>();
        for (Subject x : s.subjects) if (x.schoolId.equals(school))
            data.add(o("sNo", x.sNo, "id", x.id, "schoolId", num(x.schoolId, 0), "name", x.name));
        return o("errorCode", "1", "data", data);
    }

    static Map<String, Object> courseItem(Course c) {
        return o("id", c.id, "title", c.title, "cover", c.cover, "beginTime", c.beginTime, "endTime", c.endTime,
                "price", c.price, "originalPrice", c.originalPrice, "recruitNum", c.recruitNum, "hasNum", c.hasNum,
                "isLootAll", c.hasNum >= c.recruitNum ? 1 : 0);
    }

    static Object courseList(State s, Req r) {
        String title = r.p("title");
        List<Course> l = s.courses.stream().filter(c -> title.isEmpty() || c.subject.equals(title) || c.title.contains(title))
                .collect(Collectors.toList());
        List<Object> data = new ArrayList<>();
        for (Course c : page(l, r.i("currNo", 1))) data.add(courseItem(c));
        return o("errorCode", "1", "nowDate", now(), "data", data);
    }

    static String courseStatus(Course c, long now) {
        if (now < c.beginTime) return "未开始报名";
        if (now >= c.endTime) return "报名已结束";
        return c.hasNum >= c.recruitNum ? "已报满" : "报名中";
    }

    static Object courseDetail(State s, Req r) {
        Course c = s.course(num(r.p("id"), -1));
        if (c == null) return o("errorCode", "0", "msg", "课程不存在");
        Map<String, Object> d = courseItem(c);
        d.put("descript", c.descript);
        d.put("courseBeginTime", c.courseBeginTime);
        d.put("courseEndTime", c.courseEndTime);
        d.put("content", c.content);
        d.put("statusStr", courseStatus(c, now()));
        return o("errorCode", "1", "msg", "", "num", c.hasNum, "data", d);
    }

    static boolean expired(Order o, long now) { return o.status == 2 && now - o.createTime > State.DAY; }

    static Object orderList(State s, Req r) {
        String uid = r.p("userId").isEmpty() ? r.p("id") : r.p("userId"), status = r.p("status");
        List<Order> l = s.orders.stream().filter(o -> o.userId.equals(uid) && (status.isEmpty() || String.valueOf(o.status).equals(status)))
                .sorted(Comparator.comparingLong((Order o) -> o.createTime).reversed()).collect(Collectors.toList());
        List<Object> data = new ArrayList<>();
        for (Order x : page(l, r.i("currNo", 1))) {
            Course c = s.course(x.courseId);
            data.add(o("id", x.id, "title", c.title, "cover", c.cover, "buyNum", x.buyNum, "createTimeStr", State.fmt(x.createTime),
                    "status", x.status, "price", x.price, "couponsPrice", x.couponsPrice));
        }
        return o("errorCode", uid.isEmpty() ? "0" : "1", "data", data);
    }

    static Object orderById(State s, Req r) {
        Order x = s.order(num(r.p("id"), -1));
        if (x == null) return o("errorCode", "1002", "msg", "订单不存在");
        if (expired(x, now())) return o("errorCode", "1003", "msg", "订单已过期");
        Course c = s.course(x.courseId);
        return o("errorCode", "1200", "msg", "", "data", o("id", x.id, "orderNum", x.orderNum, "title", c.title, "cover", c.cover,
                "buyNum", x.buyNum, "createTimeStr", State.fmt(x.createTime), "statusStr", x.status == 1 ? "已支付" : "待支付",
                "price", x.price, "couponsPrice", x.couponsPrice, "phone", x.phone));
    }

    // ---------------------------------------------------------------- users

    static Object userTaskInfo(State s, Req r) {
        User u = s.user(r.p("userId"));
        return o("errorCode", u == null ? "0" : "1", "isPerfect", u == null ? "0" : u.isPerfect, "isZambia", u == null ? "0" : u.isZambia,
                "isCollection", u == null ? "0" : u.isCollection, "perfect", State.REWARD_PERFECT, "zambia", State.REWARD_ZAMBIA,
                "collection", State.REWARD_COLLECTION);
    }

    static String tel(Req r) {
        for (String k : new String[] {"tel", "userTel", "phone", "mobile"}) if (!r.p(k).isEmpty()) return r.p(k);
        return "";
    }
    static String password(Req r) {
        for (String k : new String[] {"password", "pwd", "passWord", "newPwd"}) if (!r.p(k).isEmpty()) return r.p(k);
        return "";
    }

    static Object checkTel(State s, Req r) {
        return s.userByTel(tel(r)) == null ? o("errorCode", "1", "Msg", "该手机号码可以注册")
                : o("errorCode", "0", "Msg", "该手机号码已注册！");
    }

    static Object checkAppTel(State s, Req r) {
        return s.userByTel(tel(r)) != null ? o("errorCode", "1", "Msg", "")
                : o("errorCode", "0", "Msg", "该手机号码尚未注册");
    }

    static Object login(State s, Req r) {
        User u = s.userByTel(tel(r));
        if (u == null) return o("errorCode", "2", "msg", "该手机号码尚未注册");
        if (!u.password.equals(password(r))) return o("errorCode", "0", "msg", "手机号或密码错误");
        return o("errorCode", "1", "msg", "登录成功", "userId", u.userId, "userType", u.userType, "userName", u.name,
                "headerImg", u.icon, "isZambia", u.isZambia, "newFlag", u.newFlag, "tel", u.tel, "schoolId", u.schoolId,
                "isPerfect", u.isPerfect, "isCollection", u.isCollection);
    }

    static Object register(State s, Req r) {
        String tel = tel(r), pw = password(r);
        if (tel.isEmpty() || pw.isEmpty()) return o("errorCode", "0", "Msg", "手机号和密码不能为空", "msg", "手机号和密码不能为空");
        if (s.userByTel(tel) != null) return o("errorCode", "0", "Msg", "该手机号码已注册！", "msg", "该手机号码已注册！");
        User u = s.addUser(String.valueOf(s.newId()), "1", tel, pw, "用户" + tel.substring(Math.max(0, tel.length() - 4)), "");
        u.schoolId = school(r, "schoolId");
        u.newFlag = "1";
        return o("errorCode", "1", "Msg", "注册成功", "msg", "注册成功", "userId", u.userId, "userType", u.userType);
    }

    static Object setNewPwd(State s, Req r) {
        User u = s.userByTel(tel(r));
        String pw = password(r);
        if (u == null) return o("errorCode", "0", "Msg", "该手机号码尚未注册", "msg", "该手机号码尚未注册");
        if (pw.isEmpty()) return o("errorCode", "0", "Msg", "密码不能为空", "msg", "密码不能为空");
        u.password = pw;
        return o("errorCode", "1", "Msg", "密码修改成功", "msg", "密码修改成功");
    }

    // ---------------------------------------------------------------- web pages

    static String esc(String t) { return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }
    static Res html(String title, String body) {
        String h = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
        return new Res(200, "text/html;charset=UTF-8", h.getBytes(StandardCharsets.UTF_8));
    }

    static Object agreementPage(State s, Req r) {
        return html("服务协议", "<p>1. 用户注册时须提供本人手机号码。</p><p>2. 用户在社区发布的问题与回答须遵守法律法规与校规。</p>"
                + "<p>3. 代金券仅限本人在有效期内使用，不可兑换现金。</p><p>4. 学校有权删除违规内容。</p>");
    }
    static Object contactPage(State s, Req r) {
        String school = school(r, "schoolId");
        long n = s.users.stream().filter(u -> u.schoolId.equals(school)).count();
        return html("联系学校", "<p>学校编号：" + esc(school) + "</p><p>电话：010-12345678</p><p>地址：学府路1号</p><p>已注册用户：" + n + "</p>");
    }
    static Object eduInfoPage(State s, Req r) {
        StringBuilder b = new StringBuilder("<ul>");
        visible(s).stream().filter(q -> q.schoolId.equals(school(r, "schoolId"))).limit(10)
                .forEach(q -> b.append("<li><a href=\"/interface/aCommunity/jumpConsultInfo.do?id=").append(q.id).append("\">")
                        .append(esc(q.content)).append("</a></li>"));
        return html("信息留言板", b.append("</ul>").toString());
    }
    static Object questionPage(State s, Req r) {
        Question q = s.question(num(r.p("questionId").isEmpty() ? r.p("id") : r.p("questionId"), -1));
        if (q == null) return html("问题不存在", "<p>该问题不存在或已删除。</p>");
        StringBuilder b = new StringBuilder("<p>" + esc(q.content) + "</p><p>" + State.fmt(q.time) + (q.solved ? " 已解决" : " 未解决") + "</p><ul>");
        for (Answer a : s.answersOf(q.id)) {
            User u = s.user(a.userId);
            b.append("<li>").append(esc(u == null ? "" : u.name)).append("：").append(esc(a.content.isEmpty() ? "[语音]" : a.content)).append("</li>");
        }
        return html("问答", b.append("</ul>").toString());
    }
    static Object couponPage(State s, Req r) {
        Coupon c = s.coupon(num(r.p("id"), -1));
        if (c == null) return html("代金券", "<p>代金券不存在。</p>");
        return html(c.title, "<p>" + esc(c.content) + "</p><p>" + State.fmt(c.startTime) + " 至 " + State.fmt(c.endTime)
                + "</p><p>" + statusName(c, now()) + "，剩余 " + Math.max(0, c.num - c.useNum) + " 张</p>");
    }
    static Object downloadPage(State s, Req r) {
        return html("下载客户端", "<p>学校编号：" + esc(school(r, "schoolId")) + "</p><p>请在应用商店搜索本校社区客户端。</p>");
    }
}
