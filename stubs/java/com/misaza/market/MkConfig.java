// Stand-in for the marketing SDK's MkConfig: the log/debug flags and the third-party extras given to MarketSDK.init.
package com.misaza.market;

import java.util.LinkedHashMap;
import java.util.Map;

public class MkConfig {
    public boolean log, debug;
    public final Map<String, Object> thirdExtras = new LinkedHashMap<>();

    public void setLog(boolean log) {
        this.log = log;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void putThirdExtra(String key, Object value) {
        thirdExtras.put(key, value);
    }
}
