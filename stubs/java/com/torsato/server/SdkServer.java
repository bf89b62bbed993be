// Stand-in for the SDK's server: answers ApiClient's requests on 127.0.0.1 from what it is sent and what it keeps in memory.
package com.torsato.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Logs each POST body in received and routes it by path. /sdk/init and /sdk/access-key need a body
 * HMAC under the product key named by X-Pid and hand out an aki/ak pair, and later paths but
 * /sdk/splash-end need an HMAC under the ak named by X-Aki. Session paths then find the account by
 * the accessToken from /user/login (tk, or token under /role/), so registerChannelToken must come
 * before login, and login before /order/create. GET serves files under /download/ or a placeholder
 * HTML page, and each next* answer is cleared once returned.
 */
public class SdkServer {
    private static SdkServer instance;

    /** One channel user's SDK account and the answers the server keeps for it. */
    public static class Account {
        public final String uid;
        public String name;
        public String cToken = UUID.randomUUID().toString();
        public String session;
        public boolean firstLogin = true;
        public int idStat;
        public int touristStat;
        public int touristPlayTimes;
        public int cIdStat;
        public String idStatMsg = "";
        public int needAct;
        public int swSingleLogin;
        public JSONObject oci;
        public JSONObject swLoginUser;
        public JSONObject passConf;
        /** A one-shot answer for the next login, pay or role report: {"code":..,"msg":..,...}. */
        public JSONObject nextLogin;
        public JSONObject nextPay;
        public JSONObject nextRoleOnline;
        public JSONObject roleOnline = new JSONObject();
        public JSONObject role;
        public boolean childBound;

        Account(String uid, String name) {
            this.uid = uid;
            this.name = name;
        }
    }

    /** A created order and its state. */
    public static class Order {
        public final String id;
        public final String uid;
        public final String goodsId;
        public final String cpOrderId;
        public boolean paid;
        public String receipt;

        Order(String id, String uid, String goodsId, String cpOrderId) {
            this.id = id;
            this.uid = uid;
            this.goodsId = goodsId;
            this.cpOrderId = cpOrderId;
        }
    }

    public final int port;
    public final Map<String, String> products = new ConcurrentHashMap<>();
    public final Map<String, String> accessKeys = new ConcurrentHashMap<>();
    /** Channel tokens the channels issued: token -> {thirdChannelId, channel uid, name}. */
    public final Map<String, String[]> channelTokens = new ConcurrentHashMap<>();
    /** Accounts by thirdChannelId:channel uid. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Goods by game goods id: {googleGoodsId, price, amount, currency, name, desc}. */
    public final Map<String, JSONObject> goods = new LinkedHashMap<>();
    public final Map<String, JSONObject> entrances = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Set<String> activationCodes = new HashSet<>();
    public final Set<String> agreements = new HashSet<>();
    /** Requests the server took in: path -> bodies. */
    public final Map<String, List<JSONObject>> received = new ConcurrentHashMap<>();
    public JSONObject initNotice;
    public JSONObject initUpdate;
    public JSONArray permissions = new JSONArray().put("android.permission.READ_PHONE_STATE");
    /** The public halves of the keys HMS and OneStore sign the game's purchases with. */
    public String hmsPublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDMcmfAYhlo8r1AxNznMQRpmgG/MuTh870L2tAMLqvg53buKkKisCXSiCPGww2+j3HKcEfAKz3dcHyvCcx1RTKB7UlHIRKpNjpTZOWn6X08213as9K+t8SjvywNXt9NgxcUWyesiFb6lEuA7qY1+zbMjobPtdQCitUj9+g0CzSA2QIDAQAB";
    public String oneStorePublicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDvLnTa+umdTdhAuvF/WkXwlCFZULHsRfi63zUpgfVRNM3SiljmXAl5uFLRd1JEgEoeAP6PDHPa1gsFNNTd60xzUXqh8hG701ZgcynMs/84xksJKybUSz7JmE/DibtY+OR0bSQfujPJFshsI/zmcL+5I5v+AGHTZvYGoiABoJT4qwIDAQAB";
    private int orderSeq = 1000;
    private final HttpServer server;

    private SdkServer(int port) throws Exception {
        this.port = port;
        products.put("10001", "torsato-demo-key");
        for (int i = 1; i <= 3; i++) {
            goods.put("g" + i, new JSONObject().put("googleGoodsId", "com.torsato.demo.g" + i).put("price", i + ".99")
                    .put("amount", i * 6).put("currency", "USD").put("name", "钻石" + i * 60).put("desc", i * 60 + "颗钻石"));
        }
        String[][] list = {{"tactic", "gonglvspot"}, {"spread", ""}, {"activity", "activitypot"}, {"match", ""},
                {"shop", "pot"}, {"pray", ""}, {"club", ""}};
        for (String[] item : list) {
            entrances.put(item[0], new JSONObject().put("key", item[0]).put("url", base() + "/web/" + item[0])
                    .put("show", 1).put("pot", item[1]));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the port once; later calls return the running one. */
    public static synchronized SdkServer start(int port) throws Exception {
        if (instance == null) {
            instance = new SdkServer(port);
        }
        return instance;
    }

    public String base() {
        return "http://127.0.0.1:" + port;
    }

    /** A channel's verification service: the channel issued this token to this user. */
    public static void registerChannelToken(int thirdChannelId, String token, String channelUid, String name) {
        if (instance != null) {
            instance.channelTokens.put(token, new String[]{String.valueOf(thirdChannelId), channelUid, name});
        }
    }

    public synchronized Account account(int thirdChannelId, String channelUid) {
        String key = thirdChannelId + ":" + channelUid;
        Account account = accounts.get(key);
        if (account == null) {
            account = new Account("U" + (100000 + accounts.size()), channelUid);
            accounts.put(key, account);
        }
        return account;
    }

    public void expireAccessKeys() {
        accessKeys.clear();
    }

    private Account bySession(String token) {
        for (Account account : accounts.values()) {
            if (token != null && token.equals(account.session)) {
                return account;
            }
        }
        return null;
    }

    static String hmac(String key, String body) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(body.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static JSONObject fail(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("code", 0);
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buf.write(chunk, 0, n);
                }
            }
            byte[] out;
            String type = "application/json; charset=utf-8";
            int status = 200;
            if ("GET".equals(exchange.getRequestMethod())) {
                byte[] file = path.startsWith("/download/") ? files.get(path.substring(10)) : null;
                if (path.startsWith("/download/")) {
                    out = file == null ? new byte[0] : file;
                    status = file == null ? 404 : 200;
                    type = "application/octet-stream";
                } else {
                    out = ("<html><body><h1>" + path + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                }
            } else {
                String body = buf.toString("UTF-8");
                JSONObject request = new JSONObject(body);
                received.computeIfAbsent(path, k -> new ArrayList<>()).add(request);
                out = answer(path, exchange, body, request).toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private JSONObject answer(String path, HttpExchange exchange, String body, JSONObject req) throws Exception {
        String sign = exchange.getRequestHeaders().getFirst("X-Sign");
        if (path.equals("/sdk/init") || path.equals("/sdk/access-key")) {
            String pk = products.get(String.valueOf(exchange.getRequestHeaders().getFirst("X-Pid")));
            if (pk == null) {
                return fail(2001, "产品不存在");
            }
            if (!hmac(pk, body).equals(sign)) {
                return fail(2002, "产品签名错误");
            }
            String aki = UUID.randomUUID().toString();
            String ak = UUID.randomUUID().toString();
            accessKeys.put(aki, ak);
            JSONObject res = ok().put("aki", aki).put("ak", ak);
            if (path.equals("/sdk/init")) {
                res.put("orderListUrl", base() + "/web/orders").put("permissions", permissions)
                        .put("control", new JSONObject().put("login", new JSONObject().put("swStatus", 0))
                                .put("pay", new JSONObject().put("swStatus", 0)))
                        .put("newAgreements", new JSONObject().put("priAgrUrl", base() + "/web/privacy")
                                .put("userAgrUrl", base() + "/web/user").put("childAgrUrl", base() + "/web/child")
                                .put("sdkAgrUrl", base() + "/web/sdk"));
                if (initNotice != null) {
                    res.put("notice", initNotice);
                }
                if (initUpdate != null) {
                    res.put("update", initUpdate);
                }
            }
            return res;
        }
        String ak = accessKeys.get(String.valueOf(exchange.getRequestHeaders().getFirst("X-Aki")));
        if (path.equals("/sdk/splash-end")) {
            return ok();
        }
        if (ak == null || !hmac(ak, body).equals(sign)) {
            return fail(1001, "access key expired");
        }
        switch (path) {
            case "/app/info":
                return ok();
            case "/event/report":
            case "/event/custom":
            case "/feedback/report":
            case "/error/report":
                return req.optString("data").isEmpty() ? fail(7001, "数据为空") : ok();
            case "/kids/check":
                return "1".equals(req.optString("value").trim()) || "0".equals(req.optString("value").trim())
                        ? ok() : fail(5301, "参数错误");
            case "/idcard/check":
                return validIdCard(req.optString("idCard")) ? ok().put("valid", true) : fail(5001, "身份证号码不正确");
            case "/user/login":
                return login(req);
            case "/goods/sku":
                return sku(req);
            case "/web/toolbar":
                return toolbar(req);
            case "/onestore/verify":
                return verifyOneStore(req);
            default:
                break;
        }
        Account account = bySession(path.startsWith("/role/") ? req.optString("token") : req.optString("tk"));
        if (account == null) {
            return fail(1002, "登录已过期，请重新登录");
        }
        switch (path) {
            case "/order/create":
                return createOrder(account, req);
            case "/order/notify": {
                Order order = orders.get(req.optString("order"));
                if (order == null) {
                    return fail(4003, "订单不存在");
                }
                order.paid = true;
                order.receipt = req.optString("receipt");
                return ok();
            }
            case "/order/check": {
                Order order = orders.get(req.optString("order"));
                if (order == null) {
                    return fail(1, "订单不存在");
                }
                return order.paid ? ok().put("key", hmac(order.id, String.valueOf(order.receipt))) : fail(2, "订单处理中");
            }
            case "/role/sync":
                account.role = req;
                return ok();
            case "/role/online":
                account.role = req;
                if (account.nextRoleOnline != null) {
                    JSONObject res = account.nextRoleOnline;
                    account.nextRoleOnline = null;
                    return res;
                }
                return new JSONObject(account.roleOnline.toString()).put("code", 0).put("idStat", account.idStat)
                        .put("cIdStat", account.cIdStat).put("idStatMsg", account.idStatMsg);
            case "/user/identify":
                if (req.optString("name").isEmpty() || !validIdCard(req.optString("idNo"))) {
                    return fail(5001, "身份证号码不正确");
                }
                account.idStat = 0;
                account.touristStat = 0;
                return ok().put("msg", "实名认证成功");
            case "/user/activate":
                if (!activationCodes.remove(req.optString("code"))) {
                    return fail(5101, "激活码无效");
                }
                account.needAct = 0;
                return ok();
            case "/agreement/query":
                return agreements.contains(req.optString("userId") + ":" + req.optString("type"))
                        ? ok() : fail(5201, "未同意该协议");
            case "/child/binding":
                return ok().put("bound", account.childBound);
            case "/entrance/list": {
                JSONArray list = new JSONArray();
                for (JSONObject item : entrances.values()) {
                    list.put(item);
                }
                return ok().put("list", list).put("bindPhoneUrl", base() + "/web/bindphone?uid=" + account.uid);
            }
            default:
                return fail(404, "unknown request " + path);
        }
    }

    /** 18 characters, the last one the ISO 7064 check of the first 17. */
    static boolean validIdCard(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private JSONObject login(JSONObject req) throws Exception {
        String[] channelUser = channelTokens.get(req.optString("token"));
        if (channelUser == null) {
            return fail(3001, "渠道登录验证失败");
        }
        Account account = account(Integer.parseInt(channelUser[0]), channelUser[1]);
        account.name = channelUser[2];
        if (account.nextLogin != null) {
            JSONObject res = account.nextLogin;
            account.nextLogin = null;
            return res;
        }
        account.session = UUID.randomUUID().toString();
        JSONObject res = ok().put("cUid", account.uid).put("cName", account.name).put("accessToken", account.session)
                .put("cToken", account.cToken).put("firstLgn", account.firstLogin ? 1 : 0).put("idStat", account.idStat)
                .put("touristStat", account.touristStat).put("cIdStat", account.cIdStat).put("idStatMsg", account.idStatMsg)
                .put("needAct", account.needAct).put("swSingleLogin", account.swSingleLogin)
                .put("touristMsg", new JSONObject().put("playTimes", account.touristPlayTimes));
        account.firstLogin = false;
        res.putOpt("oci", account.oci).putOpt("swLoginUser", account.swLoginUser).putOpt("passConf", account.passConf);
        return res;
    }

    private JSONObject createOrder(Account account, JSONObject req) throws Exception {
        if (!account.cToken.equals(req.optString("token"))) {
            return fail(1002, "登录已过期，请重新登录");
        }
        if (account.nextPay != null) {
            JSONObject res = account.nextPay;
            account.nextPay = null;
            return res;
        }
        JSONObject item = goods.get(req.optString("goodsId"));
        if (item == null) {
            return fail(4001, "商品不存在");
        }
        String id = "SO" + (++orderSeq);
        orders.put(id, new Order(id, account.uid, req.optString("goodsId"), req.optString("cpOrderId")));
        long expire = System.currentTimeMillis() + 30 * 60 * 1000;
        return ok().put("order", id).put("goodsId", item.optString("googleGoodsId")).put("amount", item.optDouble("amount"))
                .put("price", item.optDouble("amount")).put("goodsNum", 1).put("goodsName", item.optString("name"))
                .put("goodsDesc", item.optString("desc")).put("callbackUrl", base() + "/order/callback")
                .put("serverMsg", "").put("customMsg", req.optString("extra")).put("currency", item.optString("currency"))
                .put("p", hmsPublicKey).put("paySwitch", 0).put("idStat", account.idStat)
                .put("cIdStat", account.cIdStat).put("idStatMsg", account.idStatMsg).put("touristStat", account.touristStat)
                .put("appId", "torsato-demo").put("expireTime", String.valueOf(expire)).put("suid", account.uid)
                .put("sign", hmac(products.get("10001"), id + account.uid + expire));
    }

    private JSONObject sku(JSONObject req) throws Exception {
        JSONArray ids = req.optJSONArray("goodsIds");
        JSONArray list = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject item = goods.get(ids.optString(i));
            if (item != null) {
                list.put(new JSONObject().put("gameGoodsId", ids.optString(i)).put("googleGoodsId", item.optString("googleGoodsId"))
                        .put("price", item.optString("price")).put("currency", item.optString("currency")));
            }
        }
        return list.length() == 0 ? fail(4002, "没有可用的商品") : ok().put("list", list);
    }

    private JSONObject toolbar(JSONObject req) throws Exception {
        String page = req.optString("page");
        if (!page.startsWith("http://") && !page.startsWith("https://")) {
            return fail(6001, "页面地址无效");
        }
        JSONArray buttons = new JSONArray()
                .put(new JSONObject().put("pos", 2).put("type", 0).put("icon", base() + "/icon/close.png"))
                .put(new JSONObject().put("pos", 1).put("type", 2).put("icon", base() + "/icon/back.png"))
                .put(new JSONObject().put("pos", 4).put("type", 3).put("icon", base() + "/icon/refresh.png"))
                .put(new JSONObject().put("pos", 3).put("type", 4).put("icon", base() + "/icon/share.png"));
        return ok().put("url", page).put("name", "web").put("wId", Integer.toHexString(page.hashCode()))
                .put("uStat", page.contains("ustat=1") ? 1 : 0).put("bts", buttons);
    }

    /** Checks the store's signature of the purchase, and that the order is the server's. */
    private JSONObject verifyOneStore(JSONObject req) throws Exception {
        Order order = orders.get(req.optString("hgOrderNum"));
        if (order == null) {
            return fail(4003, "订单不存在");
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.getDecoder().decode(oneStorePublicKey)));
            Signature verifier = Signature.getInstance("SHA512withRSA");
            verifier.initVerify(key);
            verifier.update(req.optString("data").getBytes(StandardCharsets.UTF_8));
            if (!verifier.verify(Base64.getDecoder().decode(req.optString("signature")))) {
                return fail(4004, "receipt signature invalid");
            }
        } catch (Exception e) {
            return fail(4004, "receipt signature invalid");
        }
        order.paid = true;
        order.receipt = hex(MessageDigest.getInstance("SHA-256").digest(req.optString("data").getBytes(StandardCharsets.UTF_8)));
        return ok().put("result", "success");
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
