package com.nearme.game.sdk.common.model;

import java.io.Serializable;

/**
 * A request to the game service: its code, its serialized params and the seq its answer carries.
 */
public class ApiRequest implements Serializable {
    public int requestCode;
    public byte[] params;
    public long seq;
}
