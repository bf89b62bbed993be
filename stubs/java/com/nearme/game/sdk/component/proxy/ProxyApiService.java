// Stand-in for OPPO's game service: inits the game, keeps the signed-in player's token and takes pay orders, answering the SDK's request Messenger.
package com.nearme.game.sdk.component.proxy;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.nearme.game.sdk.common.model.ApiRequest;
import com.nearme.game.sdk.common.model.ApiResult;
import com.nearme.game.sdk.common.model.biz.GameCenterSettings;
import com.nearme.game.sdk.common.model.biz.PayInfo;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Records each request's code, then answers on the main looper: 7001 fails with 1002 on an empty
 * appKey, 7002 returns the stored token and ssoid as JSON, and 7008 keeps the PayInfo for
 * ProxyActivity; both 7002 and 7008 fail with 1005 until sign-in has stored a token. 7016 and 7017
 * succeed with no text, and other codes get 1003.
 */
public class ProxyApiService extends Service {
    public static final int MSG_REQUEST = 1;
    static final String ACCOUNT = "oppo_game_service";
    /** The request codes handled, in order. */
    public static final List<Integer> requests = new ArrayList<>();
    /** The order the pay screen charges. */
    static PayInfo order;
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this::handle));

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    private boolean handle(Message msg) {
        ApiRequest request = (ApiRequest) ((Bundle) msg.obj).getSerializable("request");
        requests.add(request.requestCode);
        SharedPreferences account = getSharedPreferences(ACCOUNT, MODE_PRIVATE);
        int code = 1001;
        String text = "";
        switch (request.requestCode) {
            case 7001:
                String appKey = ((GameCenterSettings) read(request.params)).appKey;
                if (appKey == null || appKey.isEmpty()) {
                    code = 1002;
                    text = "appKey无效";
                }
                break;
            case 7002:
            case 7008:
                if (!account.contains("token")) {
                    code = 1005;
                    text = "用户未登录";
                } else if (request.requestCode == 7002) {
                    text = new JSONObject(Map.of("token", account.getString("token", ""), "ssoid", account.getString("ssoid", ""))).toString();
                } else {
                    order = (PayInfo) read(request.params);
                }
                break;
            case 7016:
            case 7017:
                break;
            default:
                code = 1003;
                text = "不支持的请求";
        }
        answer(msg.replyTo, request.requestCode, request.seq, code, text);
        return true;
    }

    private static Object read(byte[] bytes) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void answer(Messenger to, int requestCode, long seq, int code, String text) {
        ApiResult result = new ApiResult();
        result.requestCode = requestCode;
        result.seq = seq;
        result.resultCode = code;
        result.resultMsg = text;
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", result);
        Message message = Message.obtain();
        message.obj = bundle;
        try {
            to.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
