// Stand-in for Twitter Kit's Twitter: initialize hands the app's auth config to TwitterCore.
package com.twitter.sdk.android.core;

public class Twitter {
    public static void initialize(TwitterConfig config) {
        TwitterCore.getInstance().authConfig = config.authConfig;
    }
}
