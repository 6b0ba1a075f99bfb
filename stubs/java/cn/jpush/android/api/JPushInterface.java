// Stand-in for JPush's JPushInterface (push service, not rebuilt): the broadcast actions and extra keys MyReceiver reads; a push arrives as such a broadcast.
package cn.jpush.android.api;

/**
 * Only broadcast action and extra-key constants are declared here; JPush's own JPushInterface also
 * has methods such as init(Context), which this stub lacks.
 */
public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.api.action.REGISTRATION_ID";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.api.action.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.api.action.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.api.action.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.api.action.RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.api.action.CONNECTION_CHANGE";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.api.extra.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.api.extra.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.api.extra.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.api.extra.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.api.extra.CONNECTION_CHANGE";
}
