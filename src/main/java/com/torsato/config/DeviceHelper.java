/*
 * Gathers device facts from Build, Locale, display metrics, /proc/cpuinfo, network interfaces,
 * secure settings and telephony services, each through its own getter, sharing nothing but the
 * application context. Identifiers that need READ_PHONE_STATE check it first with canReadPhone and
 * also catch SecurityException, returning "" either way. getDeviceId is the only value the class
 * creates itself: a random UUID stored once in preferences.
 */
package com.torsato.config;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * Device facts for the web pages and tracking. A value that needs a permission the app does not
 * hold is "".
 */
@SuppressLint({"HardwareIds", "MissingPermission"})
public class DeviceHelper {
    // Held per application context; getInstance replaces it when called with a context of another
    // application.
    private static DeviceHelper instance;
    private final Context context;

    private DeviceHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceHelper getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DeviceHelper(context);
        }
        return instance;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public String getCpuInfo() {
        // Returns the text after the colon of the first line that starts with Hardware or model
        // name, e.g. "Hardware\t: abc" gives "abc". Build.HARDWARE is used when no line matches or
        // the file can't be read.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            // 读不到时用 Build.HARDWARE
        }
        return Build.HARDWARE;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public long getMemorySize() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Total RAM in bytes, as the system reports it.
        return info.totalMem;
    }

    public String getDeviceId() {
        return getDeviceId(context);
    }

    // 首次生成后保存在 SharedPreferences 中，之后一直不变
    public synchronized String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("torsato_device", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        // Synchronized so two threads asking at once on this instance don't make two UUIDs. apply
        // saves in the background, but later reads of the same preferences see the id at once.
        // Clearing app data makes a new id.
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getSerial(Context context) {
        try {
            // Below Android O, Build.SERIAL is read with no permission check; from O on,
            // Build.getSerial needs READ_PHONE_STATE.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return Build.SERIAL;
            }
            return canReadPhone(context) ? Build.getSerial() : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getMacAddress() {
        try {
            // Only wlan0 is used; other interfaces, and a wlan0 without a hardware address, are
            // skipped, and "" comes back if none matches.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if ("wlan0".equals(nif.getName()) && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two upper-case hex digits, with negative bytes shown
                        // unsigned, joined by colons, e.g. {0x0a, 0xff} gives "0A:FF".
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            // 没有 wlan0 或无法读取
        }
        return "";
    }

    public String getSimSerial(Context context) {
        try {
            String serial = canReadPhone(context) ? telephony(context).getSimSerialNumber() : null;
            return serial == null ? "" : serial;
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getSimCount(Context context) {
        try {
            // The number of active subscriptions as text, e.g. "2" with two SIMs, or "" without
            // the permission.
            return canReadPhone(context) ? String.valueOf(SubscriptionManager.from(context).getActiveSubscriptionInfoCount()) : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    public String getImei(Context context) {
        try {
            String imei = canReadPhone(context) ? telephony(context).getDeviceId() : null;
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    // Checks the permission for this process's own pid and uid.
    private boolean canReadPhone(Context context) {
        return context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
