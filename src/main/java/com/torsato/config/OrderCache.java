package com.torsato.config;

import com.torsato.bean.OrderInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The orders of this run, in the order they were placed.
 */
public class OrderCache {
    public static List<OrderInfo> orders = new CopyOnWriteArrayList<>();
}
