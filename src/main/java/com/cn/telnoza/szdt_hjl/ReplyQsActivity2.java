package com.cn.telnoza.szdt_hjl;

/**
 * The reply screen started from text answers; the same screen as ReplyQsActivity.
 */
public class ReplyQsActivity2 extends ReplyQsActivity {
}
