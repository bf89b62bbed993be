/*
 * Each public request method puts its own fields into a JSONObject and hands it to post. post adds
 * the product, channel, device, version, session token and timestamp fields, serializes and signs
 * the body, sends it, and wraps the answer in an ApiResponse. Exceptions inside post are caught
 * and come back as a response with code -1, and a non-200 status comes back with no JSON, so
 * callers check isSuccess rather than catching. Methods that declare exceptions throw them only
 * while building their own fields, and init also replaces the shared permission list.
 */
package com.torsato.api;

import android.content.Context;
import android.util.Log;

import com.torsato.TorsaTo;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.config.ChannelConfig;
import com.torsato.config.DeviceHelper;
import com.torsato.config.GameDataManager;
import com.torsato.tracking.DataTracker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK server's requests: a JSON body posted to the config's apiUrl plus one path per request.
 * Init and the access-key request are signed with the product key; every other request with the
 * access key that init gave, named by its key id. Before init gives a key, requests go unsigned.
 */
public class ApiClient {
    private static final String TAG = "torsato.api";
    /**
     * Filled by init from the server's "permissions" array. getPermissions hands out this same
     * list, so callers see each later replacement and any change they make to it.
     */
    private final List<String> permissions = new ArrayList<>();

    public List<String> getPermissions() {
        return permissions;
    }

    /**
     * Returns the HMAC-SHA256 of the UTF-8 body under the UTF-8 key as lowercase hex, two
     * characters per byte, so the 32-byte result is always 64 characters; a byte of -1 is written
     * as "ff".
     */
    static String sign(String key, String body) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(body.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * productSigned picks the product key and the X-Pid header, otherwise the access key and
     * X-Aki. The caller's params object is changed in place, and the shared fields set below
     * overwrite any caller field of the same name.
     */
    private ApiResponse post(Context context, String path, JSONObject params, boolean productSigned) {
        String url = ChannelConfig.getInstance().getApiUrl() + path;
        long start = System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            GameDataManager data = GameDataManager.getInstance();
            params.put("pid", data.getProductId());
            params.put("cid", ChannelConfig.getInstance().getChannelId());
            params.put("scid", ChannelConfig.getInstance().getSubChannelId());
            params.put("did", DeviceHelper.getInstance(context).getDeviceId(context));
            params.put("ver", TorsaTo.getInstance().getTorsaToVersionName());
            params.put("tk", TokenHolder.accessToken);
            params.put("ts", start);
            // Serialized once, after every field is in place, so the signature and the bytes
            // written below cover exactly the same text; a field put into params after this line
            // would be neither sent nor signed.
            String body = params.toString();
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting may take up to 10 seconds and each read up to 15 seconds before an
            // exception ends in the catch below.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            String key = productSigned ? data.getProductKey() : data.getAccessKey();
            conn.setRequestProperty(productSigned ? "X-Pid" : "X-Aki", productSigned ? data.getProductId() : data.getAccessKeyId());
            // The key-id header is still sent; only X-Sign is left out when the key is empty.
            if (!key.isEmpty()) {
                conn.setRequestProperty("X-Sign", sign(key, body));
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            // Tracked for every answered request, whatever its status. A request that fails before
            // a status arrives is tracked only as an API error in the catch, and a 200 whose body
            // is not valid JSON is tracked both here and there.
            DataTracker.trackNetStatus(url, System.currentTimeMillis() - start, status, path);
            if (status != HttpURLConnection.HTTP_OK) {
                // For example, a 500 answer gives ApiResponse(500, null, "500"), which isSuccess
                // rejects on both the code and the missing JSON.
                return new ApiResponse(status, null, String.valueOf(status));
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] chunk = new byte[4096];
                // Reads in 4096-byte chunks until read returns no more bytes, then decodes the
                // whole buffer at once so characters split across chunks stay intact.
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buf.write(chunk, 0, n);
                }
            }
            return new ApiResponse(status, new JSONObject(buf.toString("UTF-8")), "");
        } catch (Exception e) {
            Log.e(TAG, path + " failed:" + e);
            // Code and detail -1 mark a request with no usable answer, whether building the
            // fields, the connection or the body parse failed.
            ApiResponse response = new ApiResponse(-1, null, "-1");
            DataTracker.trackApiError(url, response, e);
            return response;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Every request except init and getAccessKey goes through here and is signed with the access
     * key.
     */
    private ApiResponse post(Context context, String path, JSONObject params) {
        return post(context, path, params, false);
    }

    /**
     * Copies six role fields into params and returns the same object for chaining. A null role
     * leaves params as it was, and a null field is left out because JSONObject.put drops null
     * values.
     */
    private static JSONObject role(JSONObject params, RoleInfo role) throws Exception {
        if (role != null) {
            params.put("roleId", role.getRoleId());
            params.put("roleName", role.getRoleName());
            params.put("roleLevel", role.getRoleLevel());
            params.put("vipLevel", role.getVipLevel());
            params.put("serverId", role.getServerId());
            params.put("serverName", role.getServerName());
        }
        return params;
    }

    private static JSONObject user(String uid, String username, String token) throws Exception {
        return new JSONObject().put("uid", uid).put("username", username).put("token", token);
    }

    public ApiResponse init(Context context) throws Exception {
        ApiResponse response = post(context, "/sdk/init", new JSONObject()
                .put("osVer", DeviceHelper.getInstance(context).getOsVersion())
                .put("model", DeviceHelper.getInstance(context).getDeviceName()), true);
        // Only a successful answer that carries a "permissions" array replaces the list; on
        // failure, or without the array, the previous permissions stay.
        JSONArray list = response.isSuccess() ? response.getJson().optJSONArray("permissions") : null;
        if (list != null) {
            permissions.clear();
            for (int i = 0; i < list.length(); i++) {
                permissions.add(list.getString(i));
            }
        }
        return response;
    }

    public ApiResponse getAccessKey(Context context) {
        return post(context, "/sdk/access-key", new JSONObject(), true);
    }

    public ApiResponse reportSplashEnd(Context context) {
        return post(context, "/sdk/splash-end", new JSONObject());
    }

    public ApiResponse login(Context context, String uid, String username, String token, String extra) throws Exception {
        return post(context, "/user/login", user(uid, username, token).put("extra", extra));
    }

    public ApiResponse payOrder(Context context, String uid, String username, String channelToken, OrderInfo order,
                               RoleInfo roleInfo, String extra) throws Exception {
        // The channel token goes under the same "token" key the other user requests use, and the
        // role fields are added last.
        return post(context, "/order/create", role(user(uid, username, channelToken)
                .put("goodsId", order.getGoodsId()).put("cpOrderId", order.getCpOrderId()).put("extra", extra), roleInfo));
    }

    public ApiResponse checkPay(Context context, String soid) throws Exception {
        return post(context, "/order/check", new JSONObject().put("order", soid));
    }

    public ApiResponse notifyPay(Context context, String soid, String extra) throws Exception {
        return post(context, "/order/notify", new JSONObject().put("order", soid).put("receipt", extra));
    }

    public ApiResponse reportRole(Context context, String uid, String username, String token, RoleInfo roleInfo) throws Exception {
        return post(context, "/role/online", role(user(uid, username, token), roleInfo));
    }

    public ApiResponse syncRole(Context context, String uid, String username, String token, RoleInfo roleInfo, int syncType) throws Exception {
        return post(context, "/role/sync", role(user(uid, username, token), roleInfo).put("syncType", syncType));
    }

    public ApiResponse uploadInfo(Context context, Object info) throws Exception {
        // String.valueOf turns a null info into the text "null" rather than dropping the field.
        return post(context, "/app/info", new JSONObject().put("info", String.valueOf(info)));
    }

    public ApiResponse reportEvent(Context context, String eventData) throws Exception {
        return post(context, "/event/report", new JSONObject().put("data", eventData));
    }

    public ApiResponse reportCustomEvent(Context context, String eventType, String eventData) throws Exception {
        return post(context, "/event/custom", new JSONObject().put("type", eventType).put("data", eventData));
    }

    public ApiResponse activateAccount(Context context, String activationData) throws Exception {
        return post(context, "/user/activate", new JSONObject().put("code", activationData));
    }

    public ApiResponse queryWebToolbar(Context context, String page) throws Exception {
        return post(context, "/web/toolbar", new JSONObject().put("page", page));
    }

    public ApiResponse queryIdentify(Context context, String idNo, String name) throws Exception {
        return post(context, "/user/identify", new JSONObject().put("idNo", idNo).put("name", name));
    }

    public ApiResponse queryAgreement(Context context, String productId, String userId, String agreementType) throws Exception {
        return post(context, "/agreement/query", new JSONObject().put("productId", productId).put("userId", userId)
                .put("type", agreementType));
    }

    public ApiResponse submitFeedback(Context context, String feedbackData) throws Exception {
        return post(context, "/feedback/report", new JSONObject().put("data", feedbackData));
    }

    public ApiResponse reportLocalError(Context context, String errorData) throws Exception {
        return post(context, "/error/report", new JSONObject().put("data", errorData));
    }

    public ApiResponse queryChildBinding(Context context, String userId) throws Exception {
        return post(context, "/child/binding", new JSONObject().put("userId", userId));
    }

    public ApiResponse checkIdCard(Context context, String idCard) throws Exception {
        return post(context, "/idcard/check", new JSONObject().put("idCard", idCard));
    }

    public ApiResponse checkKids(Context context, String kidsData) throws Exception {
        return post(context, "/kids/check", new JSONObject().put("value", kidsData));
    }

    public ApiResponse queryEntrances(Context context) {
        return post(context, "/entrance/list", new JSONObject());
    }

    public ApiResponse querySkuDetails(Context context, List<String> goodsIds) throws Exception {
        return post(context, "/goods/sku", new JSONObject().put("goodsIds", new JSONArray(goodsIds)));
    }

    public ApiResponse verifyReceipt(Context context, Map<String, Object> receipt) {
        // The receipt map's entries become top-level fields, so the shared fields post adds
        // replace any entry with the same name.
        return post(context, "/onestore/verify", new JSONObject(receipt));
    }
}
