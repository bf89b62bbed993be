/*
 * Builds JSON strings of device, app, channel, account and role values for web pages, each from a
 * fresh HashMap serialized by JsonUtil. buildDeviceParams returns the full base set.
 * buildFilteredDeviceParams adds device and SIM identifiers to that set, and buildUserRoleParams
 * collects account and role values; both keep only the keys the caller lists. Any exception while
 * collecting turns the result into an empty string.
 */
package com.torsato.browser;

import android.app.Activity;

import com.torsato.TorsaTo;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.UserInfo;
import com.torsato.config.AppUtil;
import com.torsato.config.DeviceHelper;
import com.torsato.config.GameDataManager;
import com.torsato.config.JsonUtil;

import java.util.HashMap;
import java.util.Map;

public class ParamsBuilder {


    /**
     * Used for BrowserDialog's data query value and for JsBridge.get_e. The full key set is
     * returned whenever no getter throws.
     */
    public static String buildDeviceParams(Activity activity){

        try{
            Map<String, Object> map = new HashMap<>();

            map.put("d_plat", "android");//平台
            map.put("d_ver", DeviceHelper.getInstance(activity).getOsVersion());//系统版本
            map.put("d_lan", DeviceHelper.getInstance(activity).getLanguage());//语言
            map.put("u_ver", TorsaTo.getInstance().getTorsaToVersionName());//SDK版本
            map.put("c_id", TorsaTo.getInstance().getChannelId());  //渠道id
            map.put("c_name", TorsaTo.getInstance().getChannelName());  //渠道名称
            map.put("c_ver", TorsaTo.getInstance().getChannelSdkVersionName());//渠道版本

            map.put("cps", TorsaTo.getInstance().getProjectId(activity));  //cps ID
            map.put("a_ver", AppUtil.getAppVersion(activity));
            map.put("a_id", activity.getPackageName());  //appid
            map.put("a_name", AppUtil.getAppName(activity));


            // api_ver is a fixed string, not read from the device.
            map.put("api_ver", "101"); //api版本

            map.put("d_name", DeviceHelper.getInstance(activity).getDeviceName());  //设备名称
            map.put("d_cpu", DeviceHelper.getInstance(activity).getCpuInfo());  //cpu名称
            map.put("d_wid", DeviceHelper.getInstance(activity).getScreenWidth()); //屏幕宽度
            map.put("d_hei", DeviceHelper.getInstance(activity).getScreenHeight()); //屏幕高度
            map.put("d_mem", DeviceHelper.getInstance(activity).getMemorySize()); //内存大小

            return JsonUtil.toJson(map);

        }catch (Exception e){

            // Any getter failure discards the whole map, so callers get an empty string, never
            // partial JSON.
            return "";
        }
    }

    //device_参数定制
    public static String buildFilteredDeviceParams(Activity activity, String[] params){

        try{
            Map<String, Object> map = new HashMap<>();

            map.put("d_plat", "android");
            map.put("d_ver", DeviceHelper.getInstance(activity).getOsVersion());
            map.put("d_lan", DeviceHelper.getInstance(activity).getLanguage());

            map.put("u_ver", TorsaTo.getInstance().getTorsaToVersionName());
            map.put("c_id", TorsaTo.getInstance().getChannelId());  //渠道id
            map.put("c_name", TorsaTo.getInstance().getChannelName());  //渠道名称
            map.put("c_ver", TorsaTo.getInstance().getChannelSdkVersionName());

            map.put("cps", TorsaTo.getInstance().getProjectId(activity));  //cps ID
            map.put("a_ver", AppUtil.getAppVersion(activity));
            map.put("a_id", activity.getPackageName());
            map.put("a_name", AppUtil.getAppName(activity));

            map.put("api_ver", "101"); //api版本

            map.put("d_name", DeviceHelper.getInstance(activity).getDeviceName());  //设备名称
            map.put("d_cpu", DeviceHelper.getInstance(activity).getCpuInfo());  //cpu名称
            map.put("d_wid", DeviceHelper.getInstance(activity).getScreenWidth()); //屏幕宽度
            map.put("d_hei", DeviceHelper.getInstance(activity).getScreenHeight()); //屏幕高度
            map.put("d_mem", DeviceHelper.getInstance(activity).getMemorySize()); //内存大小

            map.put("d_id", DeviceHelper.getInstance(activity).getDeviceId());

            map.put("u_and", DeviceHelper.getInstance(activity).getAndroidId(activity));

            map.put("u_ser", DeviceHelper.getInstance(activity).getSerial(activity));

            map.put("u_mac", DeviceHelper.getInstance(activity).getMacAddress());

            map.put("s_ser", DeviceHelper.getInstance(activity).getSimSerial(activity));

            map.put("s_cou", DeviceHelper.getInstance(activity).getSimCount(activity));

            map.put("u_im", DeviceHelper.getInstance(activity).getImei(activity));


            //过滤
            Map<String, Object> filtered = new HashMap<>();
            // Example: params {"d_plat", "x"} gives {"d_plat":"android"}. Unknown names are
            // skipped, duplicates collapse to one key, an empty array serializes an empty map, and
            // a null array throws and yields "".
            for(String param: params){

                if(map.containsKey(param)){

                    filtered.put(param, map.get(param));
                }
            }

            return JsonUtil.toJson(filtered);

        }catch (Exception e){

            return "";
        }
    }

    /**
     * Account keys come from the logged-in UserInfo and role keys from the current RoleInfo.
     * Either group is left out when its object is null, so asking for r_id with no current role
     * omits it.
     */
    public static String buildUserRoleParams(String[] params) {

        try {

            Map<String, Object> map = new HashMap<>();

                UserInfo userInfo = TorsaTo.getInstance().getUserInfo();
                if (userInfo != null) {

                    map.put("ac_id", userInfo.getUid());
                    map.put("ac_name", userInfo.getUsername());
                    map.put("ac_tn", userInfo.getToken());
                }

                RoleInfo roleInfo = GameDataManager.getInstance().getCurrentRole();
                if (roleInfo != null) {
                    map.put("r_id", roleInfo.getRoleId());
                    map.put("r_name", roleInfo.getRoleName());
                    map.put("r_ser_id", roleInfo.getServerId());
                    map.put("r_ser_name", roleInfo.getServerName());
                    map.put("r_lev", roleInfo.getRoleLevel());
                    map.put("r_vip_lev", roleInfo.getVipLevel());
                    map.put("r_bal", roleInfo.getRoleBalance());
                    map.put("r_p_name", roleInfo.getPartyName());
                    map.put("r_bal_lev1", roleInfo.getBalanceLevelOne());
                    map.put("r_bal_lev2", roleInfo.getBalanceLevelTwo());
                    map.put("r_s_pay", roleInfo.getSumPay());
                }

                //过滤
                Map<String, Object> filtered = new HashMap<>();
                // Same filter as the device variant: unknown or unavailable keys are skipped, and
                // a null params array ends in the catch.
                for (String param : params) {

                    if (map.containsKey(param)) {

                        filtered.put(param, map.get(param));
                    }
                }
                return JsonUtil.toJson(filtered);

        } catch (Exception e) {

            return "";
        }
    }






}
