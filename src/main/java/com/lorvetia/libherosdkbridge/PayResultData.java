/*
 * Plain holder for one payment outcome: the result, a message and both order ids.
 */
package com.lorvetia.libherosdkbridge;

public class PayResultData {
    public TorsaToReqResultE result;
    public String msg;
    public String sdkOrderId;
    public String cpOrderId;
}
