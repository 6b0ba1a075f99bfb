package com.cn.telnoza.szdt_hjl;

/**
 * 信息留言板详情: the page handed in "jpushUrl", as HomeItemDetailActivity shows it.
 */
public class EduInfoDetailsActivity extends HomeItemDetailActivity {
}
