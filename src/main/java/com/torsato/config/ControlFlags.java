package com.torsato.config;

/**
 * Process-wide switches of the real-name and anti-addiction flows.
 */
public class ControlFlags {
    public static volatile boolean identifyCheckSkipped = false;
    public static volatile boolean kidsControlEnabled = false;
    public static volatile boolean roleNoticeShown = false;
    public static volatile boolean skipRttReport = false;
    public static volatile boolean touristAlertShown = false;
}
