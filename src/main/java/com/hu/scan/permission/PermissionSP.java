/*
 * Keeps one refusal flag per permission as a JSON object string under a single key in a private
 * SharedPreferences file. The save method reads the stored string, merges in the new flag and
 * writes the whole object back. The check method parses the same string and returns false when
 * nothing is stored, the key is absent, or parsing fails.
 */
package com.hu.scan.permission;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

public class PermissionSP {
    private static final String PERMISSION_STATE_SP = "permission_state_sp";
    private static final String PERMISSION_STATE = "permission_state";

    /**
     * 保存权限状态
     *
     * @param context    context
     * @param permission 权限
     * @param isRefuse   是否拒绝了
     */
    public static void savePermissionState(Context context, String permission, boolean isRefuse) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PERMISSION_STATE_SP, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            JSONObject jsonObject;
            // Merging into the existing object keeps the other permissions' flags instead of
            // overwriting them.
            if (TextUtils.isEmpty(getPermissionState(context))) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(getPermissionState(context));
            }
            // Saving a permission again replaces its earlier flag, so true followed by false
            // leaves false.
            jsonObject.put(permission, isRefuse);
            editor.putString(PERMISSION_STATE, jsonObject.toString());
            editor.apply();
        } catch (Exception e) {
            // If the stored string is not valid JSON, nothing is written.
            e.printStackTrace();
        }
    }

    private static String getPermissionState(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PERMISSION_STATE_SP, Context.MODE_PRIVATE);
        // An empty default means no flag has ever been saved.
        return sharedPreferences.getString(PERMISSION_STATE, "");
    }

    /**
     * 特定权限是否被拒绝过
     *
     * @param context    context
     * @param permission 权限
     * @return boolean
     */
    public static boolean isSpecificPermissionRefuse(Context context, String permission) {
        try {
            String permissionState = getPermissionState(context);
            if (TextUtils.isEmpty(permissionState)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(permissionState);
            return jsonObject.optBoolean(permission, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
