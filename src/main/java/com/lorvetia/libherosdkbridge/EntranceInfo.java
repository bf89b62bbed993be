package com.lorvetia.libherosdkbridge;

/**
 * One entrance of the list sent to Unity: its key and whether it is shown.
 */
public class EntranceInfo {
    public String name;
    public boolean enable;
}
