// Stand-in for the marketing SDK's MarketSDK: keeps the config from init and each unified event sent under it.
package com.misaza.market;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MarketSDK {
    public static volatile Application application;
    public static volatile MkConfig config;
    /** Each event as {name, params, config}. */
    public static final List<Object[]> events = new CopyOnWriteArrayList<>();

    public static void init(Application app, MkConfig mkConfig) {
        application = app;
        config = mkConfig;
        if (mkConfig.log) Log.d("MarketSDK", "init " + mkConfig.thirdExtras);
    }

    public static void sendUnifiedEvent(String name, Bundle params) {
        MkConfig c = config;
        events.add(new Object[]{name, params, c});
        if (c != null && c.log) Log.d("MarketSDK", "event " + name + " " + params);
    }
}
