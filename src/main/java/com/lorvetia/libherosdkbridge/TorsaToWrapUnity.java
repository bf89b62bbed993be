/*
 * Exposes TorsaTo, RecordSDK, MarketSDK and AppsFlyer features to a Unity game as Java methods
 * that mostly take and return JSON strings. Unity constructs one instance with its Activity and
 * UnityPlayer. It calls initInter to register the SDK listeners and init to signal that it is
 * ready for callbacks. TorsaTo and RecordSDK are initialised only inside the protocol listener's
 * onAgree. Listener callbacks turn SDK objects into JSON with fastjson and push them to Unity
 * under fixed callback names. The init outcome is kept in initInfo under a lock, so it reaches
 * Unity whether it arrives before or after init() is called.
 */
package com.lorvetia.libherosdkbridge;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.appsflyer.AppsFlyerLib;
import com.misaza.market.MarketSDK;
import com.misaza.market.MkConfig;
import com.torsato.TorsaTo;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.ShareInfo;
import com.torsato.bean.UserInfo;
import com.torsato.listener.IBundleResultListener;
import com.torsato.listener.IEventListener;
import com.torsato.listener.IExitListener;
import com.torsato.listener.IGameVoiceListener;
import com.torsato.listener.IInitListener;
import com.torsato.listener.IKickListener;
import com.torsato.listener.ILoginListener;
import com.torsato.listener.ILogoutListener;
import com.torsato.listener.IPayListener;
import com.torsato.listener.IProtocolListener;
import com.torsato.listener.IShareListener;
import com.torsato.listener.ISwitchAccountListener;
import com.unity3d.player.UnityPlayer;
import com.zenlemex.bean.ServerBean;
import com.zenlemex.common.ConfigSDK;
import com.zenlemex.recordsdk.RecordSDK;
import com.zenlemex.until.getreflex.BdcsdkReflex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bridges the Unity game and TorsaTo in both directions: Unity calls these public methods, and
 * every SDK result goes back through UnitySendMessage to the GameObject named by unityNode, using
 * a fixed callback method name.
 */
public class TorsaToWrapUnity {
    /**
     * All SendMessage overloads address this GameObject, and the same name is used as the log tag
     * throughout.
     */
    private static String unityNode = "Main";

    /**
     * Holds the most recently constructed instance; it is assigned only in the constructor and
     * never cleared here.
     */
    public static TorsaToWrapUnity currentInstance = null;

    /**
     * Both activity fields receive the same Activity, and the default role is built before the
     * UnityPlayer is stored. No listener is registered here; that happens in initInter.
     */
    public TorsaToWrapUnity(Activity act, UnityPlayer player) {
        mActivity = act;
        activity = act;
        gameRoleInfo();
        mUnityPlayer = player;
        currentInstance = this;
    }
    /**
     * Guards initInfo and mOutIsSetListener together, so init(), the two init callbacks and the
     * failure path in initInter each check the flag and store or send the result as one step.
     */
    private Object lock = new Object();

    public Activity mActivity;

    public Activity activity;

    /**
     * Stored init outcome; msg is filled only on failure, from the SDK message or an exception
     * message.
     */
    private class InitInfo {
        public boolean success;
        public String msg;
    }



    public RoleInfo mRoleInfo;
    protected UnityPlayer mUnityPlayer;
    /**
     * Stays null until the SDK reports an init result or listener registration throws; getIsInited
     * and getIsInitOk read it without taking the lock.
     */
    protected InitInfo initInfo;
    /**
     * Becomes true once Unity calls init(); before that, init results are only stored, not sent.
     */
    protected boolean mOutIsSetListener = false;

    /**
     * Sends to the fixed unityNode with a caller-chosen method name; every listener callback in
     * this class uses this overload.
     */
    public void SendMessage(String apiName, String param) {
        UnitySendMessage(unityNode, apiName, param);
    }

    /**
     * The ordinal is prepended as text with no separator: ordinal 2 with "abc" gives "2abc".
     * Reordering TorsaToReqResultE therefore changes the codes Unity receives.
     */
    public void SendMessage(TorsaToActionE action, TorsaToReqResultE result, String param) {
        String callActionResult = result.ordinal() + param;
        SendMessage(action, callActionResult);
    }

    /**
     * The Unity method name is the action's toString() plus "Complete", so an action printing as
     * Pay calls PayComplete on the node.
     */
    public void SendMessage(TorsaToActionE action, String param) {
        String method = action.toString() + "Complete";
        UnitySendMessage(unityNode, method, param);
    }

    public void UnitySendMessage(String node, String method, String param){
        // The message is logged with the node as tag before it is handed to UnityPlayer.
        Log.d(node, "call UnitySendMessage:" + method + "--param=" + param);
        UnityPlayer.UnitySendMessage(node, method, param);
    }

    // 标记游戏已准备好接收回调，若已有初始化结果则立即回传
    public void init(){
        Log.d(unityNode, "cx call init");
        // If a result is already stored it is sent now; if not, the flag set here makes the init
        // callback send it, so the result reaches Unity whichever side comes second. Calling
        // init() again resends a stored result.
        synchronized (lock){
            mOutIsSetListener = true;
            if(initInfo != null){
                if(initInfo.success){
                    SendMessage("init_onSuccess", "");
                }
                else{
                    SendMessage("init_onFailed", initInfo.msg);
                }
            }
        }
    }

    // 初始化监听，其中包括SDK的初始化回调
    public void initInter() {
        // Nothing is initialised directly here: the protocol listener defers TorsaTo and RecordSDK
        // init until the user agrees, while the other listeners are registered at once.
        Log.d(unityNode, "call initListener");
        try {
            // sdk协议以及初始化
            TorsaTo.getInstance().setProtocolListener(new IProtocolListener() {
                @Override
                public void onAgree() {


                    //是否第一次
                    String firstNote = ArchiveUtil.getSettingNote(mActivity,"userinfo","first");
                    boolean first = "first".equals(firstNote);
                    Log.d(unityNode, "is first:" + firstNote+first);
                    if(!first){
                        PermissionUtil.ensurePermission(mUnityPlayer.getContext(),mActivity,PermissionUtil.PERMISSION);
                        Map<String,String> map = new HashMap<>();
                        map.put("first","first");
                        Log.d(unityNode, "is first call PermissionUtil.ensurePermission" );
                        // Saving the note after the permission request keeps that request from
                        // repeating on later agreements.
                        ArchiveUtil.saveSettingNote(mActivity, "userinfo", map);
                    }



                    Log.d(unityNode, "call init");
                    // The channel id and key for TorsaTo.init come from the SDK's own custom
                    // params; for the key, only whether it is present is logged, never its value.
                    String channelPid = TorsaTo.getInstance().getCustomParams("_hu_pid_");
                    String channelKey = TorsaTo.getInstance().getCustomParams("_hu_pk_");
                    Log.d(unityNode, "call init _hu_pid_"+ channelPid);
                    Log.d(unityNode, "call init _hu_pk_ present:"+ (channelKey != null));
                    // This is the only TorsaTo.init call in the class, so SDK initialisation, and
                    // with it the init callbacks registered below, waits for the protocol
                    // agreement.
                    TorsaTo.getInstance().init(activity, channelPid, channelKey);


                    //初始化RecordSDK
                    String channelName= getChannelName();
                    String channelId=getChannelId();
                    String appChannelId=getAppChannelId();
                    // RecordSDK is started after TorsaTo.init and takes its channel values from
                    // BdcsdkReflex.
                    RecordSDK.getInstance().init(mActivity,channelName,channelId,appChannelId);
                }
            });
            // 设置各类回调监听
            setInitListener();
            // Each setter installs one listener that forwards a single SDK event type to Unity
            // under fixed names such as login_onSuccess or pay_onCancel.
            setLoginListener();
            setSwitchAccountListener();
            setLogoutListener();
            setExitListener();
            setPayListener();
            setEntranceListener();
            setKickListener();

            // RecordSDK's init listener is set here, while RecordSDK.init runs later inside
            // onAgree. The server-bean listener is attached only after RecordSDK reports success.
            RecordSDK.getInstance().setOnInitListener(new RecordSDK.OnInitListener() {
                @Override
                public void onSuccess() {
                    System.out.println("bdcsdk初始化成功回调,要放在初始化sdk前");
                    RecordSDK.getInstance().setOnServerBeanListener(new RecordSDK.OnServerBeanListener() {
                        @Override
                        public void onChange(ServerBean serverBean) {
                            String beanInfo = serverBean.toString();
                            Log.d(unityNode, "call OnServerBeanChange :" + beanInfo);
                            // Caching the bean text lets getServerBeanJson return the latest value
                            // on demand, in addition to the serverBean_onChange message pushed
                            // below.
                            serverBeanJson=beanInfo;
                            SendMessage("serverBean_onChange", beanInfo);
                        }
                    });
                }

                @Override
                public void onFail(String msg) {
                    // A RecordSDK init failure is only printed; nothing is sent to Unity for it.
                    System.out.println("bdcsdk初始化失败回调,要放在初始化sdk前");
                }
            });
        } catch (Exception e) {
            // Any exception while registering listeners is stored as a failed init. It is sent now
            // if Unity has already called init(); otherwise init() sends it later.
            synchronized (lock){
                Log.d(unityNode, "init error = " + e.getMessage());
                initInfo = new InitInfo();
                initInfo.success = false;
                initInfo.msg =  e.getMessage();
                if(mOutIsSetListener){
                    SendMessage("init_onFailed", e.getMessage());
                }
            }
        }
    }
    /**
     * Configures MarketSDK with logging on and debug off, third-party keys for AppsFlyer, Facebook
     * and AppMetrica, and switches for Firebase, unified and purchase event tracking. It then
     * initialises MarketSDK on the Application rather than the Activity.
     */
    public void MarketSDK_init(){

        MkConfig config = new MkConfig();
        config.setLog(true);
        config.setDebug(false);
//AppsFlyer
        config.putThirdExtra("af_dev_key", "YOUR_AF_DEV_KEY");
//Facebook
        config.putThirdExtra("fb_app_id", "YOUR_FB_APP_ID");
//Appmetrica
        config.putThirdExtra("AppMetrica_API_KEY", "YOUR_APPMETRICA_API_KEY");
//Firebase
        config.putThirdExtra("is_firebase_event", "firebase");
//Unified
        config.putThirdExtra("is_unified_event", "unified");
//Auto
        config.putThirdExtra("is_auto_track_purchase_event", true);
//Facebook
        config.putThirdExtra("is_fb_track_purchase_event", true);
        MarketSDK.init(activity.getApplication(), config);
    }
    public void logHwEvent(String eventName,String json){
        Log.d(unityNode, String.format("evetName:%s json:%s",eventName,json));
        // The JSON object becomes a Bundle for MarketSDK, and the AppsFlyer customer user id is
        // set again from ConfigSDK before every event is sent.
        Bundle bundle = JsonUtil.getInstance().json2Bundle(json);
        AppsFlyerLib.getInstance().setCustomerUserId(ConfigSDK.instance().getCusetomerUserId());
        MarketSDK.sendUnifiedEvent(eventName,bundle);
    }
    // 登录
    public void login() {
        Log.d(unityNode, "call Login");
        // The outcome arrives through the listener from setLoginListener as login_onSuccess,
        // login_onFailed or login_onCancel, not from this call.
        TorsaTo.getInstance().login(activity);
    }

    // 进入游戏
    public void enterGame(String roleString) {
        // fastjson maps the role JSON onto RoleInfo's properties; createNewRole and roleLevelUp
        // parse their input the same way.
        RoleInfo roleInfo = JSON.parseObject(roleString, RoleInfo.class);
        Log.d(unityNode, "call enterGame:"+ JSON.toJSON(roleInfo));
        TorsaTo.getInstance().enterGame(mActivity, roleInfo);
    }

    // 创建角色
    public void createNewRole(String roleString) {
        RoleInfo roleInfo = JSON.parseObject(roleString, RoleInfo.class);
        Log.d(unityNode, "call createNewRole");
        TorsaTo.getInstance().createNewRole(mActivity, roleInfo);
    }

    // 角色等级提升
    public void roleLevelUp(String roleString) {
        RoleInfo roleInfo = JSON.parseObject(roleString, RoleInfo.class);
        Log.d(unityNode, "call roleLevelUp");
        TorsaTo.getInstance().roleLevelUp(mActivity, roleInfo);
    }

    // 支付
    public void pay(String paramString, String roleString) {
        // Only goodsId and cpOrder are copied into OrderInfo. The outcome comes back later through
        // the listener from setPayListener as a PayResultData JSON.
        HeroUPaymentParameters payParm = JSON.parseObject(paramString, HeroUPaymentParameters.class);
        RoleInfo roleInfo = JSON.parseObject(roleString, RoleInfo.class);
        Log.d(unityNode, "call pay");
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setGoodsId(payParm.goodsId);
        orderInfo.setCpOrderId(payParm.cpOrder);
        TorsaTo.getInstance().pay(mActivity, orderInfo, roleInfo);

    }

    // 登出
    public void logout(){
        Log.d(unityNode, "call logout");
        // The result is reported through setLogoutListener as logout_onSuccess or logout_onFailed.
        TorsaTo.getInstance().logout(activity);
    }

    // 退出
    public void exit(){
        Log.d(unityNode, "call exit");
        // The result is reported through setExitListener as exit_onSuccess or exit_onFailed.
        TorsaTo.getInstance().exit(activity);
    }

    // SDK是否初始化成功
    public boolean getIsInitOk(){
        // Null means no result yet, which reads as not OK; by contrast getIsInited is true after a
        // failure too.
        if(initInfo == null) return false;
        return initInfo.success;
    }

    public void getGoogleSkuDetailsList(String gameGoodsJson){
        Log.d(unityNode, "call getGoogleSkuDetailsList:"+ gameGoodsJson);
        // fastjson parses the JSON array into a raw ArrayList of game goods ids. A null input
        // yields null here, so the size call on the next line throws before the SDK is reached.
        List<String> gameGoodsIds = JSON.parseObject(gameGoodsJson, ArrayList.class);
        Log.d(unityNode, "call getGoogleSkuDetailsList gameGoodsList:"+ gameGoodsIds.size());
        TorsaTo.getInstance().getGoogleSkuDetailsList(activity, gameGoodsIds, new IBundleResultListener() {
            @Override
            public void onSuccess(List<Bundle> list) {
                String goodsDetail = "";
                // A null or empty list sends an empty string, not "[]", so an empty payload means
                // no details came back. Each Bundle's four string fields become one
                // GoogleSkuDetails, so three bundles give a JSON array of three objects.
                if(list != null && list.size() > 0) {
                    List<GoogleSkuDetails> detailsList = new ArrayList<>();
                    for(Bundle bundle : list){
                        String gameGoodsId = bundle.getString("gameGoodsId");
                        String price = bundle.getString("price");
                        String googleGoodsId = bundle.getString("googleGoodsId");
                        String currency = bundle.getString("currency");
                        GoogleSkuDetails sku = new GoogleSkuDetails();
                        sku.gameGoodsId = gameGoodsId;
                        sku.price = price;
                        sku.googleGoodsId = googleGoodsId;
                        sku.currency = currency;
                        detailsList.add(sku);
                    }
                    goodsDetail = JSON.toJSONString(detailsList);
                }
                SendMessage("getGoogleSkuDetailsList_onSuccess", goodsDetail);
            }

            @Override
            public void onFailed(String msg) {
                SendMessage("getGoogleSkuDetailsList_onFailed", msg);
            }
        });
    }

    // 渠道是否已经初始化过了
    public boolean getIsInited(){
        // True once any init result is stored, including a failure.
        return initInfo != null;
    }


    /**
     * Empty until RecordSDK reports its first ServerBean, then replaced on each change.
     */
    private String serverBeanJson="";
    public String getServerBeanJson() {
        Log.d(unityNode, "call getServerBeanJson");
        return serverBeanJson;
    }


    // 获取sdk版本号
    public String getChannelSdkVersionName() {
        Log.d(unityNode, "call getChannelSdkVersionName");
        return TorsaTo.getInstance().getChannelSdkVersionName();
    }

    // 获取用户信息
    public String getUserInfo() {
        Log.d(unityNode, "call getUserInfo");
        // The SDK's UserInfo is serialised with fastjson, the same way it is sent in
        // login_onSuccess.
        return JSON.toJSONString(TorsaTo.getInstance().getUserInfo());
    }

    public String getProjectId() {
        Log.d(unityNode, "call getProjectId");
        return TorsaTo.getInstance().getProjectId(mActivity);
    }

    public String getUsdkUserId() {
        Log.d(unityNode, "call getUsdkUserId");
        // Read through BdcsdkReflex, like the channel name and ids below, rather than through
        // TorsaTo.
        return BdcsdkReflex.getInstance().getUsdkUserId();
    }


    // 获取自定义参数
    public String getCustomParams(String key) {
        Log.d(unityNode, "call getCustomParams:" + key);
        return TorsaTo.getInstance().getCustomParams(key);
    }

    // 渠道是否有退出框
    public boolean isChannelHasExitDialog() {
        Log.d(unityNode, "call isChannelHasExitDialog");
        return TorsaTo.getInstance().isChannelHasExitDialog();
    }

    // 获取渠道名称
    public String getChannelName() {
        Log.d(unityNode, "call getChannelName");
        // This value and the two channel ids below are also what onAgree passes to RecordSDK.init.
        return BdcsdkReflex.getInstance().getUsdkChannelName();
    }

    // 获取渠道id
    public String getChannelId() {
        Log.d(unityNode, "call getChannelId");
        return BdcsdkReflex.getInstance().getUsdkChannelId();
    }

    // 获取子渠道id
    public String getAppChannelId() {
        Log.d(unityNode, "call getAppChannelId");
        return BdcsdkReflex.getInstance().getUsdkAppChannelId(mActivity);
    }

    // 获取唯一设备标识
    public String getDeviceId() {
        // TorsaTo supplies this device id, while getConfigDeviceId reads ConfigSDK's; the two are
        // returned separately and never compared.
        String deviceId = TorsaTo.getInstance().getDeviceId(mActivity);
        Log.d(unityNode, "call getDeviceId:" + deviceId);
        return deviceId;
    }

    // 获取唯一设备标识
    public String getConfigDeviceId() {
        String deviceId = ConfigSDK.instance().getDeviceId();
        Log.d(unityNode, "call getConfigDeviceId:" + deviceId);
        return deviceId;
    }

    // 获取广告json
    public String getAdsJson() {
        // Read from ConfigSDK, whereas login success pushes BdcsdkReflex's ads JSON into
        // RecordSDK.
        String ads =  ConfigSDK.instance().getAdsJson();
        Log.d(unityNode, "call getAdsJson:" + ads);
        return ads;
    }

    // 通知RecordSDK记录游戏行为
    public void toRecordActionByJson(String key) {
        // The string is forwarded to RecordSDK unchanged, and the log line comes after the call.
        RecordSDK.getInstance().toRecordActionByJson(key);
        Log.d(unityNode, "call toRecordActionByJson"+key);
    }

    //通用接口调用
    public boolean callExtendApi(int apiType) {
        // apiType is passed to TorsaTo as is, and its boolean answer is returned to Unity
        // unchanged.
        boolean status= TorsaTo.getInstance().callExtendApi(activity,apiType);
        Log.d(unityNode, "call callExtendApi:" + apiType+status);
        return status;
    }

    //入口调用
    public void showEntrance(String key, String way) {
        Log.d(unityNode, "call showEntrance key:" + key+"action:"+way);
        TorsaTo.getInstance().showEntrance(activity, key, way);
    }

    //入口是否展示
    public boolean isShowEntrance(String key) {
        boolean status= TorsaTo.getInstance().isShowEntrance(activity, key);
        Log.d(unityNode, "call isShowEntrance:" + status);
        return status;
    }

    //入口是否红点展示
    public boolean isShowRedPot(String key) {
        boolean status= TorsaTo.getInstance().isShowRedPot(activity, key);
        Log.d(unityNode, "call isShowRedPot:" + status);
        return status;
    }

    // 调用外部链接
    public void openUrl(String url) {
        TorsaTo.getInstance().openUrl(activity, url);
        Log.d(unityNode, "call openUrl:" + url);
    }

    // 显示或隐藏绑定手机浮窗
    public void showBindPhoneFloat(boolean show) {
        // true shows the float and false hides it, both on the same Activity.
        if(show) {
            TorsaTo.getInstance().showBindPhoneFloat(activity);
        }else{
            TorsaTo.getInstance().hideBindPhoneFloat(activity);
        }
        Log.d(unityNode, "call showBindPhoneFloat:" + show);
    }

    // 入口列表
    private String[] entranceKeys = {"tactic", "spread", "activity", "match", "shop", "pray", "club"};

    // 分享
    public void share(String shareInfo,boolean isMultiSelect,int shareMode) {
        // Each share outcome is sent with only the channel id as text, so channel 3 arrives as
        // "3". On failure the SDK message is logged but not forwarded.
        ShareInfo info = JSON.parseObject(shareInfo, ShareInfo.class);
        TorsaTo.getInstance().share(activity, info,isMultiSelect,shareMode,new IShareListener() {
            @Override
            public void onShareSucceed(int channelId) {
                Log.d(unityNode, "call onShareSucceed:" + channelId);
                SendMessage("onShareSucceed", Integer.toString(channelId));
            }

            @Override
            public void onShareFailed(int channelId, String msg) {
                Log.d(unityNode, "call onShareFailed:" + channelId+"msg:"+msg);
                SendMessage("onShareFailed", Integer.toString(channelId));
            }

            @Override
            public void onShareCancel(int channelId) {
                Log.d(unityNode, "call onShareCancel:" + channelId);
                SendMessage("onShareCancel", Integer.toString(channelId));
            }
        });

    }

    public String getProtocolResult() {
        // The SDK's protocol result is returned as its toString() text.
        String status= TorsaTo.getInstance().getProtocolResult(mActivity).toString();
        Log.d(unityNode, "call getProtocolResult:" + status);
        return status;
    }

    public void setAgreeProtocol() {
        Log.d(unityNode, "call setAgreeProtocol:");
        TorsaTo.getInstance().setAgreeProtocol(mActivity);
    }

    /**
     * Registers both the event listener and the game-voice listener in one call.
     */
    public void setEntranceListener() {
        TorsaTo.getInstance().setEventListener(new IEventListener(){
            @Override
            public void onEntranceChange() {
                // On every change each key in entranceKeys is queried again and the full list is
                // sent in the array's order. With seven keys Unity gets seven entries, each a name
                // with its enable flag, not just the entries that changed.
                List<EntranceInfo> entranceInfo = new ArrayList<>();
                for(String key : entranceKeys){
                    boolean isShow= TorsaTo.getInstance().isShowEntrance(activity,key);
                    EntranceInfo item = new EntranceInfo();
                    item.name = key;
                    item.enable = isShow;
                    entranceInfo.add(item);
                }
                String result = JSON.toJSONString(entranceInfo);
                SendMessage("onEntranceChange", result);
            }
            @Override
            public void onReceiveMessage(String message) {
                // Unity gets the raw message as onRedPotChange before the key checks below run.
                SendMessage("onRedPotChange", message);
                if (message.equals("gonglvspot")){
                    TorsaTo.getInstance().isShowRedPot(activity,"gonglvspot");
                }
                if (message.equals("pot")){
                    TorsaTo.getInstance().isShowRedPot(activity,"pot");
                }
                if (message.equals("activitypot")){
                    TorsaTo.getInstance().isShowRedPot(activity,"activitypot");
                }
            }
        });

        TorsaTo.getInstance().setGameVoiceListener(new IGameVoiceListener(){
            @Override
            public void closeVoice(boolean isClosed) {

                // Maps the SDK flag to a sound switch for Unity: closed sends "0" and open sends
                // "1".
                if (isClosed) {
                    SendMessage("setGameVoice", "0");
                }else{
                    SendMessage("setGameVoice", "1");
                }

            }

        });
    }

    public void setKickListener() {
        TorsaTo.getInstance().setKickListener(new IKickListener(){
            @Override
            public void onKick(int code,String msg) {

            }

        });
    }

    // sdk初始化监听
    public void setInitListener() {
        TorsaTo.getInstance().setInitListener(new IInitListener() {
            @Override
            public void onSuccess() {
                // The result is stored and checked under the same lock as init(), so it is neither
                // lost nor missed between the flag check and the store.
                synchronized (lock){
                    Log.d(unityNode, "call init onSuccess");
                    initInfo = new InitInfo();
                    initInfo.success = true;
                    if(mOutIsSetListener){
                        Log.d(unityNode, "call init SendMessage");
                        SendMessage("init_onSuccess", "");
                    }
                }


            }

            @Override
            public void onFailed(String msg) {
                synchronized (lock){
                    // A new InitInfo is assigned on every callback, so a failure replaces any
                    // earlier stored result, success included.
                    initInfo = new InitInfo();
                    initInfo.success = false;
                    initInfo.msg = msg;
                    Log.d(unityNode, "call init onFailed");
                    if(mOutIsSetListener){
                        Log.d(unityNode, "call init onFailed SendMessage");
                        SendMessage("init_onFailed", msg);
                    }
                }

            }
        });
    }

    // 用户登录监听
    public void setLoginListener() {
        TorsaTo.getInstance().setLoginListener(new ILoginListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // The ads JSON is refreshed in RecordSDK before the login_onSuccess message is
                // sent to Unity.
                String ads = BdcsdkReflex.getInstance().getUsdkAdsJson();
                Log.d(unityNode, "call updataAdsJson :" + ads);
                RecordSDK.getInstance().updataAdsJson(ads);
                String msg = JSON.toJSONString(userInfo);
                Log.d(unityNode, "call Login onSuccess :" + msg);
                SendMessage("login_onSuccess", msg);
            }

            @Override
            public void onFailed(String msg) {
                SendMessage("login_onFailed", msg);
            }

            @Override
            public void onCancel() {
                // Cancel sends the fixed text "onCancel" as the payload; the switch-account
                // listener does the same.
                SendMessage("login_onCancel", "onCancel");
            }
        });
    }

    // 用户切换账号监听
    public void setSwitchAccountListener() {
        TorsaTo.getInstance().setSwitchAccountListener(new ISwitchAccountListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                String msg = JSON.toJSONString(userInfo);
                SendMessage("switch_onSuccess", msg);
            }

            @Override
            public void onFailed(String msg) {
                SendMessage("switch_onFailed", msg);
            }

            @Override
            public void onCancel() {
                SendMessage("switch_onCancel", "onCancel");
            }
        });
    }

    // 用户登出监听
    public void setLogoutListener() {
        TorsaTo.getInstance().setLogoutListener(new ILogoutListener() {
            @Override
            public void onSuccess() {
                SendMessage("logout_onSuccess", "");
            }

            @Override
            public void onFailed(String msg) {
                SendMessage("logout_onFailed", msg);
            }
        });
    }

    // 支付监听
    public void setPayListener() {
        TorsaTo.getInstance().setPayListener(new IPayListener() {
            @Override
            public void onSuccess(String sdkOrderId, String cpOrderId, String msg) {
                // Each pay outcome is one PayResultData JSON whose result field holds the
                // TorsaToReqResultE value. Failure leaves sdkOrderId null, and cancel also leaves
                // msg null.
                PayResultData data = new PayResultData();
                data.sdkOrderId = sdkOrderId;
                data.cpOrderId = cpOrderId;
                data.msg = msg;
                data.result = TorsaToReqResultE.Success;
                String result = JSON.toJSONString(data);
                SendMessage("pay_onSuccess", result);
            }

            @Override
            public void onFailed(String cpOrderId, String msg) {
                PayResultData data = new PayResultData();
                data.cpOrderId = cpOrderId;
                data.msg = msg;
                data.result = TorsaToReqResultE.Failed;
                String result = JSON.toJSONString(data);
                SendMessage("pay_onFailed", result);
            }

            @Override
            public void onCancel(String cpOrderId) {
                PayResultData data = new PayResultData();
                data.cpOrderId = cpOrderId;
                data.result = TorsaToReqResultE.Cancel;
                String result = JSON.toJSONString(data);
                SendMessage("pay_onCancel", result);
            }
        });
    }

    // sdk退出监听
    public void setExitListener() {
        TorsaTo.getInstance().setExitListener(new IExitListener() {
            @Override
            public void onSuccess() {
                SendMessage("exit_onSuccess", "");
            }

            @Override
            public void onFailed(String msg) {
                SendMessage("exit_onFailed", msg);
            }
        });
    }

    /**
     * Builds the default role once, with every text field "0" and both balances and the pay total
     * zero; later calls return the same object. The constructor calls it, so mRoleInfo is non-null
     * after construction.
     */
    private RoleInfo gameRoleInfo() {
        if (mRoleInfo == null) {
            mRoleInfo = new RoleInfo();
            mRoleInfo.setRoleId("0");
            mRoleInfo.setRoleName("0");
            mRoleInfo.setServerId("0");
            mRoleInfo.setServerName("0");
            mRoleInfo.setRoleLevel("0");
            mRoleInfo.setVipLevel("0");// VIP等级
            mRoleInfo.setPartyName("0");
            mRoleInfo.setRoleCreateTime("0");// 创建角色的时间
            mRoleInfo.setBalanceLevelOne(0L);// 第一余额
            mRoleInfo.setBalanceLevelTwo(0L);// 第二余额
            mRoleInfo.setSumPay(0);// 充值总额
        }
        return mRoleInfo;
    }

}
