/*
 * Relays an OAID result to one static listener: bdcCallback passes the string form of the first
 * array element, or null when it is null, to the listener stored by setOAIDListener, which must be
 * set before a callback arrives.
 */
package com.zenlemex.until.getreflex;

/**
 * oaid反射工具
 */
public class BdcCallbackImplonRet implements BdcReflexCallbackListener {

    private static volatile BdcCallbackImplonRet sInstance;

    public static synchronized BdcCallbackImplonRet instance() {
        if (sInstance == null) {
            synchronized (BdcCallbackImplonRet.class) {
                if (sInstance == null) {
                    sInstance = new BdcCallbackImplonRet();
                }
            }
        }
        return sInstance;
    }

    public BdcCallbackImplonRet() {
    }

    public interface BDCCallbackListeneronRet {
        void usdkOaid(String oaid);
    }

    /**
     * Static, so the last listener set applies to every instance.
     */
    public static BdcCallbackImplonRet.BDCCallbackListeneronRet mBdcOAIDListener = null;

    @Override
    public void bdcCallback(Object[] objects) {
        if (objects[0] == null){
            mBdcOAIDListener.usdkOaid(null);
        }else {
            mBdcOAIDListener.usdkOaid(objects[0].toString());
        }
    }

    public static void setOAIDListener(BDCCallbackListeneronRet listener) {
        mBdcOAIDListener = listener;
    }
}
