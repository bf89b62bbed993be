package com.nearme.game.sdk.common.model;

import java.io.Serializable;

/**
 * The game service's answer: 1001 is success, 2001 ends the game.
 */
public class ApiResult implements Serializable {
    public static final int RESULT_CODE_SERVICE_NOT_BINDED = 1011;
    public int requestCode;
    public long seq;
    public int resultCode;
    public String resultMsg;
}
