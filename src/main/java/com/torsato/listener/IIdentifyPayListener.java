package com.torsato.listener;

import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;

/**
 * Takes over an order whose account needs the channel's identity check.
 */
public interface IIdentifyPayListener {
    void onResult(IPayListener payListener, OrderInfo orderInfo, RoleInfo roleInfo, String extra, int idStatus, String msg);
}
