/*
 * Reads OAID, channel, project and user data from an external SDK only through reflection, so no
 * compile-time reference to that SDK is needed and a missing SDK is caught at runtime. Each getter
 * resolves the SDK class by name, calls its static getInstance, invokes one method on that
 * instance and returns the result's string form. A missing class is logged as ignorable; the
 * string getters then return an empty string, or "error" for the user id. The OAID lookup is
 * asynchronous: it stores the caller's listener on BdcCallbackImplonRet and hands the SDK a
 * dynamic proxy of the SDK's listener interface.
 */
package com.zenlemex.until.getreflex;

import android.app.Activity;
import android.content.Context;

import com.zenlemex.action.RecordAction;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class BdcsdkReflex {

    private static volatile BdcsdkReflex mInstance;

    /**
     * Lazily creates one shared instance; the whole method is synchronized, so only one thread at
     * a time runs the null check.
     */
    public static synchronized BdcsdkReflex getInstance() {
        if (mInstance == null) {
            synchronized (BdcsdkReflex.class) {
                if (mInstance == null) {
                    mInstance = new BdcsdkReflex();
                }
            }
        }
        return mInstance;
    }


    /**
     * Returns nothing; the OAID arrives later through the SDK's listener. A null context is only
     * logged and is still passed to getOAID.
     */
    public void getUsdkOAID(Context context, BdcCallbackImplonRet.BDCCallbackListeneronRet listener) {
        try {
            if (context == null){
                System.err.println("RecordSDK：=============BDCSDK反射获取OAID时传入的Activity为空!!!必须修复!!!严重问题!!!=============");
            }
            // Stored in the static slot read by BdcCallbackImplonRet.bdcCallback, and set before
            // the SDK is called so it is in place even if the SDK answers at once.
            BdcCallbackImplonRet.setOAIDListener(listener);
            BdcsdkCallbackParameterHandle parameterHandle = new BdcsdkCallbackParameterHandle();
            Class<?> cls;
            Class<?> listenerCls;
            // In debug mode, read from RecordAction, the classes under the usdktest package are
            // used instead of the com.torsato ones; both must expose the same getInstance and
            // getOAID signatures.
            if (RecordAction.getInstance().isDebug) {
                cls = Class.forName("com.zenlemex.until.getreflex.usdktest.TestUsdk");
                listenerCls = Class.forName("com.zenlemex.until.getreflex.usdktest.IResultListener");
            } else {
                cls = Class.forName("com.torsato.TorsaTo");
                listenerCls = Class.forName("com.torsato.listener.IResultListener");
            }
            if (cls == null){
                System.err.println("RecordSDK：=============BDCSDK反射获取OAID时找不到com.herosdk.HeroSdk类!!!必须修复!!!严重问题!!!=============");
            }
            if (listenerCls == null){
                System.err.println("RecordSDK：=============BDCSDK反射获取OAID时找不到com.herosdk.listener.IResultListener类!!!必须修复!!!严重问题!!!=============");
            }

            // getInstance is static, so invoke gets a null target, and the null argument array
            // means no arguments.
            Method getInstanceMd = cls.getMethod("getInstance");
            Object sdk = getInstanceMd.invoke(null, null);


            Class<?>[] clsArr = new Class<?>[1];
            clsArr[0] = listenerCls;
            // Creates an object implementing the SDK's listener interface at runtime, since that
            // interface can't be named at compile time; every call the SDK makes on it is
            // dispatched to parameterHandle's invoke.
            Object proxyObj = Proxy.newProxyInstance(
                    BdcsdkReflex.class.getClassLoader(),
                    clsArr,
                    parameterHandle
            );
            // getMethod needs the exact parameter types Context and the listener interface; any
            // other signature throws NoSuchMethodException, which ends in the generic catch below.
            Method getOAID = cls.getMethod("getOAID", Context.class, listenerCls);
            getOAID.invoke(sdk, context, proxyObj);
        } catch (ClassNotFoundException e){
            System.err.println("RecordSDK：=============BDCSDK反射OAID时找不到USDK类，如客户端未接入USDK，可忽略该提示=============");
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("RecordSDK：=============BDCSDK反射获取OAID时失败!!!必须修复!!!严重问题!!!=============");
        }
    }

    /**
     * Returns getChannelMsg's value as a string. A null value or any failure gives "", and an
     * empty value is logged but returned as is.
     */
    public String getUsdkAdsJson() {
        try {
            Class<?> cls;
            if (RecordAction.getInstance().isDebug) {
                cls = Class.forName("com.zenlemex.until.getreflex.usdktest.TestUsdk");
            } else {
                cls = Class.forName("com.torsato.TorsaTo");
            }
            if (cls == null){
                System.err.println("RecordSDK：=============BDCSDK反射获取ADS_JSON时找不到com.herosdk.HeroSdk类!!!必须修复!!!严重问题!!!=============");
            }

            Method getInstanceMd = cls.getMethod("getInstance");
            Object sdk = getInstanceMd.invoke(null, null);
            Method getChannelMsg = cls.getMethod("getChannelMsg");
            // The SDK method is invoked again for each check and for the return, so it runs up to
            // three times per call.
            if (getChannelMsg.invoke(sdk, null) == null){
                System.err.println("RecordSDK：=============BDCSDK反射获取ADS_JSON时获取值为null=============");
                return "";
            }else if (getChannelMsg.invoke(sdk, null).toString().isEmpty()){
                System.err.println("RecordSDK：=============BDCSDK反射获取ADS_JSON时获取值为空=============");
            }
            return getChannelMsg.invoke(sdk, null).toString();
        } catch (ClassNotFoundException e){
            System.err.println("RecordSDK：=============BDCSDK反射ADS_JSON时找不到USDK类，如客户端未接入USDK，可忽略该提示=============");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Unlike getUsdkAdsJson, this always uses the com.torsato class, even in debug mode. A null
     * channel id or any failure gives "".
     */
    public String getUsdkChannelId() {
        try {
            Class<?> cls;
            cls = Class.forName("com.torsato.TorsaTo");
            if (cls == null){
                System.err.println("RecordSDK：=============BDCSDK反射获取ChannelId时找不到com.herosdk.HeroSdk类!!!必须修复!!!严重问题!!!=============");
            }

            Method getInstanceMd = cls.getMethod("getInstance");
            Object sdk = getInstanceMd.invoke(null, null);
            Method getChannelId = cls.getMethod("getChannelId");
            if (getChannelId.invoke(sdk, null) == null){
                System.err.println("RecordSDK：=============BDCSDK反射获取ChannelId时获取值为null=============");
                return "";
            }else if (getChannelId.invoke(sdk, null).toString().isEmpty()){
                System.err.println("RecordSDK：=============BDCSDK反射获取ChannelId时获取值为空=============");
            }
            return getChannelId.invoke(sdk, null).toString();
        } catch (ClassNotFoundException e){
            System.err.println("RecordSDK：=============BDCSDK反射ChannelId时找不到USDK类，如客户端未接入USDK，可忽略该提示=============");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same steps as getUsdkChannelId, but calls getChannelName. A null value, a missing class or
     * any other exception gives "".
     */
    public String getUsdkChannelName() {
        try {
            Class<?> cls;
            cls = Class.forName("com.torsato.TorsaTo");
            if (cls == null){
                System.err.println("RecordSDK：=============BDCSDK反射获取ChannelName时找不到com.herosdk.HeroSdk类!!!必须修复!!!严重问题!!!=============");
            }

            Method getInstanceMd = cls.getMethod("getInstance");
            Object sdk = getInstanceMd.invoke(null, null);
            Method getChannelName = cls.getMethod("getChannelName");
            if (getChannelName.invoke(sdk, null) == null){
                System.err.println("RecordSDK：=============BDCSDK反射获取ChannelName时获取值为null=============");
                return "";
            }else if (getChannelName.invoke(sdk, null).toString().isEmpty()){
                System.err.println("RecordSDK：=============BDCSDK反射获取ChannelName时获取值为空=============");
            }
            return getChannelName.invoke(sdk, null).toString();
        } catch (ClassNotFoundException e){
            System.err.println("RecordSDK：=============BDCSDK反射ChannelName时找不到USDK类，如客户端未接入USDK，可忽略该提示=============");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the SDK's getProjectId value for the given activity as a string, with the same null,
     * empty and failure handling as the other getters.
     */
    public String getUsdkAppChannelId(Activity activity) {
        try {
            Class<?> cls;
            cls = Class.forName("com.torsato.TorsaTo");
            if (cls == null){
                System.err.println("RecordSDK：=============BDCSDK反射获取AppChannelId时找不到com.herosdk.HeroSdk类!!!必须修复!!!严重问题!!!=============");
            }

            Method getInstanceMd = cls.getMethod("getInstance");
            Object sdk = getInstanceMd.invoke(null, null);
            // The lookup must name the declared parameter type exactly; only a method declared as
            // getProjectId(Activity) matches.
            Method getProjectId = cls.getMethod("getProjectId", new Class[]{Activity.class});
            if (getProjectId.invoke(sdk, activity) == null){
                System.err.println("RecordSDK：=============BDCSDK反射获取ProjectId时获取值为null=============");
                return "";
            }else if (getProjectId.invoke(sdk, activity).toString().isEmpty()){
                System.err.println("RecordSDK：=============BDCSDK反射获取ProjectId时获取值为空=============");
            }
            return getProjectId.invoke(sdk, activity).toString();
        } catch (ClassNotFoundException e){
            System.err.println("RecordSDK：=============BDCSDK反射AppChannelId时找不到USDK类，如客户端未接入USDK，可忽略该提示=============");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //获取失败时返回"error"作为用户id
    public String getUsdkUserId() {
        // Two steps: getUserInfo on the SDK instance, then getUid on the returned object. A null
        // uid gives "", an empty uid is returned as is, and a missing class or any exception gives
        // "error". Callers can therefore tell a failed lookup from an absent id.
        try {
            Class<?> cls;
            cls = Class.forName("com.torsato.TorsaTo");
            if (cls == null){
                System.err.println("RecordSDK：=============BDCSDK反射获取UserId时找不到com.herosdk.HeroSdk类!!!必须修复!!!严重问题!!!=============");
            }

            Method getInstanceMd = cls.getMethod("getInstance");
            Object sdk = getInstanceMd.invoke(null, null);
            //提取出userinfo
            Method getUserInfoMethod = cls.getMethod("getUserInfo");
            Object userInfoObj = getUserInfoMethod.invoke(sdk, null);

            // UserInfo is resolved by name so that getUid can be looked up on its class. If
            // getUserInfo returned null, invoking getUid on it throws, and the method returns
            // "error".
            Class<?> userInfoCls = Class.forName("com.torsato.bean.UserInfo");
            if (userInfoCls == null){
                System.err.println("RecordSDK：=============BDCSDK反射获取UserId时找不到com.herosdk.bean.UserInfo类!!!必须修复!!!严重问题!!!=============");
            }

            Method getUid = userInfoCls.getMethod("getUid");
            if (getUid.invoke(userInfoObj, null) == null){
                System.err.println("RecordSDK：=============BDCSDK反射获取Uid时获取值为null=============");
                return "";
            }else if (getUid.invoke(userInfoObj, null).toString().isEmpty()){
                System.err.println("RecordSDK：=============BDCSDK反射获取Uid时获取值为空=============");
            }
            // Reached for both non-empty and empty uids, since the empty case above only logs.
            String uid = getUid.invoke(userInfoObj, null).toString();

            return uid;
        } catch (ClassNotFoundException e){
            System.err.println("RecordSDK：=============BDCSDK反射UserId时找不到USDK类，如客户端未接入USDK，可忽略该提示=============");
            return "error";
        } catch (Exception e) {
            e.printStackTrace();
            return "error";
        }

    }

}
