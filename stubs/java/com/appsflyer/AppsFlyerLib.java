// Stand-in for AppsFlyer's AppsFlyerLib: keeps the customer user id events are attributed to.
package com.appsflyer;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    public volatile String customerUserId;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }
}
