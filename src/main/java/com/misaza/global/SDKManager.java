package com.misaza.global;

import android.app.Activity;
import android.graphics.Bitmap;

import com.misaza.global.third.tweet.TweetComposerUtils;
import com.misaza.global.utils.Logger;

/**
 * The global SDK's entry for the plug-ins' follow-up screens.
 */
public class SDKManager {
    private static final String TAG = "hgsdk.SDKManager";

    /**
     * Opens Twitter's composer with the text and the image, which is stored through MediaStore.
     */
    public static void openTWShare(Activity activity, String text, Bitmap bitmap) {
        Logger.d(TAG, "openTWShare");
        TweetComposerUtils.shareTextImage(activity, text, bitmap);
    }
}
