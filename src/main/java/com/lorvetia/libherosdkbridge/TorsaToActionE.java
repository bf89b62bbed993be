package com.lorvetia.libherosdkbridge;

/**
 * The bridge's actions; Unity's receiving method is the action's name plus "Complete".
 */
public enum TorsaToActionE {
}
