package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for the ShareSDK library, which no package registry here serves. It holds only the
 * call the app makes; the sharing itself goes through OnekeyShare.
 */
public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
