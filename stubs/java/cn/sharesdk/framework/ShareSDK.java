// Stand-in for ShareSDK's ShareSDK (sharing service, not rebuilt): nothing to set up, OnekeyShare uses the system share chooser.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    /**
     * Does nothing here, whereas ShareSDK's initSDK initializes the SDK.
     */
    public static void initSDK(Context context) {
    }
}
