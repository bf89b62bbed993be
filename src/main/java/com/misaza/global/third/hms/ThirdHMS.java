/*
 * Connects the SDK's third-party channel interface to the HMS account and in-app purchase clients.
 * login starts a sign-in activity and pay starts a purchase intent, and both results come back
 * through onActivityResult, which the host activity must forward with the matching request codes.
 * A successful purchase has its signature checked against the key carried by the order, is then
 * consumed, and is reported with the order's amount, currency and order number. The recovery
 * return codes query owned consumable purchases and consume each one that verifies. The listeners,
 * the current order, the public key and the last purchase state live in fields that link the call
 * starting a flow to the asynchronous callbacks that finish it, so each new pay call replaces
 * them.
 */
package com.misaza.global.third.hms;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;
import android.widget.Toast;

import com.misaza.global.R;
import com.misaza.global.analyze.DataAnalyzeUtils;
import com.misaza.global.domain.OrderResult;
import com.misaza.global.third.BaseThird;
import com.misaza.global.third.ThirdChannel;
import com.misaza.global.third.domain.LoginResult;
import com.misaza.global.third.domain.PayResult;
import com.misaza.global.third.interfaces.OnLoginListener;
import com.misaza.global.third.interfaces.OnPayListener;
import com.misaza.global.utils.CommonUtils;
import com.misaza.global.utils.Logger;
import com.misaza.global.utils.ResUtils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.common.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import org.json.JSONException;

public class ThirdHMS extends BaseThird {
    private final static String TAG = "hgsdk.plugin." + ThirdHMS.class.getSimpleName();

    /**
     * Set by login and read only when a result with request code 87963 arrives. It stays null
     * until login runs, so every callback checks it before use.
     */
    private OnLoginListener mOnLoginListener;
    /**
     * Stored only after pay's key check passes, so an order without a key is failed through the
     * listener argument instead and leaves the previous listener in place.
     */
    private OnPayListener mOnPayListener;
    /**
     * Static, so all instances share it. Each pay call overwrites it, and the restore path
     * verifies owned purchases against whatever key the most recent pay call set.
     */
    private static String mPublicKey = "";
    /**
     * Read when a purchase is consumed: its amount, order number and currency fill the PayResult.
     * A restored purchase is therefore reported with the fields of the order currently in
     * progress.
     */
    private OrderResult mOrderResult;

    public ThirdHMS(Activity activity) {
        super(activity);

    }

    /**
     * No setup is read from the map; login and pay build their clients on each call.
     */
    @Override
    public void init(Map<String, Object> map) {

    }

    @Override
    public void login(OnLoginListener listener) {
        Logger.d(TAG, "login");
        mOnLoginListener = listener;
        // Asks for both an ID token and an access token; only the access token and the display
        // name are later copied into the LoginResult.
        AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                .setIdToken()
                .setAccessToken()
                .createParams();
        AccountAuthService authService = AccountAuthManager.getService(mActivity, authParams);
        // Request code 87963 is the value onActivityResult matches to route the result to login
        // handling, so the two must change together.
        mActivity.startActivityForResult(authService.getSignInIntent(), 87963);
    }

    @Override
    public boolean isSessionValid() {
        // Always false; this class keeps no session between logins.
        return false;
    }

    @Override
    public void pay(OrderResult orderResult, OnPayListener listener) {
        try{
            Logger.d(TAG,"pay");
            mOrderResult = orderResult;
            // The verification key comes with each order rather than from init, so it must be
            // present before any purchase result can be checked.
            mPublicKey = orderResult.getP();
            // An empty or null key ends the call here: no purchase intent is created and no
            // listener is stored.
            if(TextUtils.isEmpty(mPublicKey)){
                Logger.e(TAG,"not config [google publicKey]");
                listener.onPayFailed(getChannel(),"not config [google publicKey]");
                return;
            }
            mOnPayListener = listener;
            PurchaseIntentReq req = new PurchaseIntentReq();
            req.setProductId(orderResult.getGoodsId());
            // The SDK order number rides along as the developer payload, so the purchase data
            // returned later can be tied back to this order.
            req.setDeveloperPayload(orderResult.getHgOrderNum());
            req.setPriceType(0); //0：consumable;1：non-consumable;2:auto-renewable subscription
            Logger.d(TAG,"pay...createPurchaseIntent");
            // The request is asynchronous. The listeners below run later, and any exception thrown
            // while setting up the request is swallowed by the outer catch.
            Task<PurchaseIntentResult> task = Iap.getIapClient(mActivity).createPurchaseIntent(req);
            task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                @Override
                public void onSuccess(PurchaseIntentResult result) {
                    Logger.d(TAG,"pay...createPurchaseIntent...onSuccess");
                    Status status = result.getStatus();
                    // The payment screen opens only through this resolution, with request code
                    // 87962, which onActivityResult matches to handle the purchase result.
                    if (status.hasResolution()) {
                        try {
                            status.startResolutionForResult(mActivity, 87962);
                        } catch (IntentSender.SendIntentException exp) {

                        }
                    }
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // An IAP error is passed to the listener as its status code in decimal text;
                    // for example, status 123 arrives as the message "123".
                    if (e instanceof IapApiException) {
                        final int returnCode = ((IapApiException) e).getStatusCode();
                        Logger.d(TAG,"pay...createPurchaseIntent...onFailure returnCode:" + returnCode);
                        // Listener calls are posted to the main thread because task callbacks are
                        // not guaranteed to run there.
                        CommonUtils.runOnMainThread(mActivity, new Runnable() {
                            @Override
                            public void run() {
                                if(mOnPayListener != null){
                                    mOnPayListener.onPayFailed(getChannel(),String.valueOf(returnCode));
                                }
                            }
                        });

                    } else {
                        CommonUtils.runOnMainThread(mActivity, new Runnable() {
                            @Override
                            public void run() {
                                Logger.d(TAG,"pay...createPurchaseIntent...onFailure else");
                                // Other external errors
                                if(mOnPayListener != null){
                                    mOnPayListener.onPayFailed(getChannel(),"Other external errors");
                                }
                            }
                        });
                    }
                }
            });
        }catch (Exception e){
        }
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.HMS;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * signature verification
     *
     * @param content   If inAppPurchaseData is verified, the entire inAppPurchaseData string is used as verification content. If inAppDetails is verified, the entire inAppDetails string is used as verification content.
     * @param sign      Value of inAppDataSignature or inAppDetailsSignature
     * @param publicKey Base64 encoded public key
     * @return verify
     */
    public static boolean doCheck(String content, String sign, String publicKey)  {
        // A null signature or key returns false before any key parsing or crypto work.
        if (sign == null) {
            return false;
        }
        if (publicKey == null) {
            return false;
        }
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // The key is expected as Base64 of an X.509 encoded RSA public key; the decoded bytes
            // go straight into X509EncodedKeySpec.
            byte[] encodedKey = Base64.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            // Verifies SHA256withRSA over the UTF-8 bytes of the content exactly as received, so
            // any change to the purchase data string makes verification fail.
            java.security.Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initVerify(pubKey);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign));
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Written by consumeOwnedPurchase each time it parses purchase data and reported as the
     * PayResult status. If parsing fails, it keeps the value from the previous purchase.
     */
    int purchaseState = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Logger.d(TAG,"onActivityResult requestCode:"+requestCode+",resultCode:"+resultCode);
            // Purchase result, launched by the resolution in pay.
            if (requestCode == 87962) {
                if (data == null) {
                    CommonUtils.runOnMainThread(mActivity, () -> {
                        if(mOnPayListener != null){
                            mOnPayListener.onPayFailed(getChannel(),"data is null");
                        }
                    });
                    return;
                }
                // The client turns the returned intent into a return code plus the raw purchase
                // data and its signature.
                PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(mActivity).parsePurchaseResultInfoFromIntent(data);
                if(purchaseResultInfo == null){
                    CommonUtils.runOnMainThread(mActivity, () -> {
                        if(mOnPayListener != null){
                            mOnPayListener.onPayFailed(getChannel(),"purchaseResultInfo is null");
                        }
                    });
                    return;
                }
                // Only the recovery codes query owned purchases; every code not listed below is
                // reported as a cancel, not a failure.
                switch(purchaseResultInfo.getReturnCode()) {
                    case 0:
                        // pay success
                        String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                        // Only a signature that verifies against mPublicKey leads to consumption.
                        // Otherwise the purchase is left unconsumed and the listener gets "verify
                        // failed".
                        boolean success = doCheck(inAppPurchaseData,purchaseResultInfo.getInAppDataSignature(), mPublicKey);
                        if (success) {
                            consumeOwnedPurchase(inAppPurchaseData,false);
                        } else {
                            CommonUtils.runOnMainThread(mActivity, new Runnable() {
                                @Override
                                public void run() {
                                    if(mOnPayListener != null){
                                        mOnPayListener.onPayFailed(getChannel(),"verify failed");
                                    }
                                }
                            });
                        }
                        break;
                    case 60000:
                        // pay cancel
                        CommonUtils.runOnMainThread(mActivity, () -> {
                            if(mOnPayListener != null){
                                mOnPayListener.onPayCancel(getChannel());
                            }
                        });
                        break;

                    case -1:
                    case 60051:
                        // Restore purchases that were bought but not consumed
                        obtainOwnedPurchases();
                        break;
                    // Any return code not matched above lands here and reaches the listener as
                    // onPayCancel.
                    default:
                        CommonUtils.runOnMainThread(mActivity, new Runnable() {
                            @Override
                            public void run() {
                                if(mOnPayListener != null){
                                    mOnPayListener.onPayCancel(getChannel());
                                }
                            }
                        });
                        break;
                }
            } else if (requestCode == 87963) {
                if (data == null) {
                    CommonUtils.runOnMainThread(mActivity, ()->{
                        if(mOnLoginListener!=null){
                            mOnLoginListener.onLoginFailed(ThirdChannel.HMS_LOGIN,"data is null");
                        }
                    });
                    return;
                }
                // A finished task is parsed from the intent; isSuccessful tells sign-in success
                // from failure without blocking.
                Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
                if (authAccountTask != null) {
                    if (authAccountTask.isSuccessful()) {
                        // The sign-in is successful.
                        AuthAccount authAccount = authAccountTask.getResult();
                        CommonUtils.runOnMainThread(mActivity, ()->{
                            if(mOnLoginListener!=null){
                                LoginResult loginResult =new LoginResult(ThirdChannel.HMS_LOGIN);
                                // The access token becomes the credential in the LoginResult and
                                // the display name becomes the username.
                                loginResult.setAccessToken(authAccount.getAccessToken());
                                loginResult.setUsername(authAccount.getDisplayName());
                                mOnLoginListener.onLoginSucceed(ThirdChannel.HMS_LOGIN,loginResult);
                            }
                        });
                    } else {
                        CommonUtils.runOnMainThread(mActivity, ()->{
                            if(mOnLoginListener!=null){
                                // The failure message is taken from the task's exception.
                                mOnLoginListener.onLoginFailed(ThirdChannel.HMS_LOGIN,authAccountTask.getException().getMessage());
                            }
                        });
                    }
                } else {
                    CommonUtils.runOnMainThread(mActivity, ()->{
                        Logger.d("null authAccountTask");
                        if(mOnLoginListener!=null){
                            mOnLoginListener.onLoginFailed(ThirdChannel.HMS_LOGIN,"login fail: null authAccountTask");
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any exception from either branch is reported to the listener for the request code
            // that caused it; for any other request code it is dropped.
            CommonUtils.runOnMainThread(mActivity, new Runnable() {
                @Override
                public void run() {
                    if(requestCode == 87962){
                        if(mOnPayListener != null){
                            mOnPayListener.onPayFailed(getChannel(),e.getMessage());
                        }
                    }else if(requestCode == 87963){
                        if(mOnLoginListener!=null){
                            mOnLoginListener.onLoginFailed(ThirdChannel.HMS_LOGIN,e.getMessage());
                        }
                    }
                }
            });

        }
    }

    /**
     * Consume
     * @param inAppPurchaseData purchase data
     * @param isOwned whether the purchase was restored from the owned purchases; a toast shows the result
     */
    public void consumeOwnedPurchase(String inAppPurchaseData,boolean isOwned) {
        // The purchase data is parsed for the token that identifies the purchase to consume and
        // for the order ID that is reported before consumption.
        String purchaseToken = "";
        String orderID = "";
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
            orderID = inAppPurchaseDataBean.getOrderID();
            // The purchase state is reported in the pay result.
            purchaseState = inAppPurchaseDataBean.getPurchaseState();
        } catch (JSONException e) {
        }
        ConsumeOwnedPurchaseReq consumeOwnedPurchaseReq = new ConsumeOwnedPurchaseReq();
        // The value of purchaseToken is obtained in the InAppPurchaseData entity class when a developer initiates a purchase request.
        consumeOwnedPurchaseReq.setPurchaseToken(purchaseToken);
        // Called before the consume request is sent, so it runs whether or not consumption later
        // succeeds.
        DataAnalyzeUtils.getTicketFromSDK(mActivity,orderID,mOrderResult,null,"HMS Pay");
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(mActivity).consumeOwnedPurchase(consumeOwnedPurchaseReq);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                // Signature and data come from the consume result, not the original purchase.
                // Amount, order number and currency come from mOrderResult, and the status comes
                // from the purchaseState field as it stands when this callback runs.
                PayResult feedback = new PayResult();
                feedback.setStatus(purchaseState).setSignature(result.getDataSignature())
                        .setData(result.getConsumePurchaseData())
                        .setAmount(mOrderResult.getAmount())
                        .setHgOrderNum(mOrderResult.getHgOrderNum())
                        .setCurrency(mOrderResult.getCurrency());
                Logger.d("消耗成功！");
                CommonUtils.runOnMainThread(mActivity, new Runnable() {
                    @Override
                    public void run() {
                        if(mOnPayListener != null){
                            mOnPayListener.onPaySucceed(getChannel(),feedback);
                        }
                        // Only consumptions from the restore path show a toast; a direct purchase
                        // reports through the listener alone.
                        if(isOwned){
                            if(mActivity != null){
                                Toast.makeText(mActivity,mActivity.getString(ResUtils.id(mActivity,R.string.hg_str_last_order_success )),Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                CommonUtils.runOnMainThread(mActivity, new Runnable() {
                    @Override
                    public void run() {
                        if(mOnPayListener != null){
                            // The failure reaches the listener as a localized resource string
                            // rather than the exception text.
                            String errorMessage = mActivity.getString(ResUtils.id(mActivity,R.string.hg_str_recharge_gg_err_pay));
                            mOnPayListener.onPayFailed(getChannel(),errorMessage);
                        }
                        if(isOwned){
                            if(mActivity != null){
                                Toast.makeText(mActivity,mActivity.getString(ResUtils.id(mActivity,R.string.hg_str_last_order_failed)),Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Call Iap.getIapClient(getActivity()).obtainOwnedPurchases(ownedPurchasesReq)
     * to send an asynchronous obtainOwnedPurchases request to the Huawei IAP API.
     * Each owned consumable purchase whose signature is verified gets consumed.
     */
    public void obtainOwnedPurchases() {
        try{
            final OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
            // Price type 0 limits the query to consumables, the same type pay requests.
            ownedPurchasesReq.setPriceType(0);
            Task<OwnedPurchasesResult> task = Iap.getIapClient(getActivity()).obtainOwnedPurchases(ownedPurchasesReq);
            task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
                @Override
                public void onSuccess(OwnedPurchasesResult result) {
                    // Obtain the result.
                    if (result != null && result.getInAppPurchaseDataList() != null) {
                        // Data and signatures are read as parallel lists: the entry at index i is
                        // checked against the signature at index i.
                        for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                            String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                            String signature = result.getInAppSignature().get(i);
                            // Use the app's IAP public key to verify the signature. If the signature verification is successful, consume the purchase.
                            boolean success = doCheck(inAppPurchaseData, signature, mPublicKey);
                            if (success) {
                                // Each verified purchase is consumed separately with isOwned true,
                                // so the pay listener and the toast can fire once per restored
                                // purchase.
                                consumeOwnedPurchase(inAppPurchaseData,true);
                            } else {
                                CommonUtils.runOnMainThread(mActivity, new Runnable() {
                                    @Override
                                    public void run() {
                                        if(mOnPayListener != null){
                                            mOnPayListener.onPayFailed(getChannel(),"verify failed");
                                        }
                                    }
                                });
                            }
                        }
                    }else {
                        // A null result or a null data list is reported as one failure. An empty
                        // list reports nothing.
                        CommonUtils.runOnMainThread(mActivity, new Runnable() {
                            @Override
                            public void run() {
                                if(mOnPayListener != null){
                                    mOnPayListener.onPayFailed(getChannel(),"purchase data list is null");
                                }
                            }
                        });
                    }
                }
            });

            // A failed query is not passed to the listener, so a pay flow routed to recovery ends
            // without a callback.
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                }
            });
        }catch (Exception e){

        }
    }


}
