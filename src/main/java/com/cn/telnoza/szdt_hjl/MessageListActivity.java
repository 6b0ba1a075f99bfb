package com.cn.telnoza.szdt_hjl;

/**
 * 消息列表: the message centre as MessageActivity shows it, opened from a push notification.
 */
public class MessageListActivity extends MessageActivity {
}
