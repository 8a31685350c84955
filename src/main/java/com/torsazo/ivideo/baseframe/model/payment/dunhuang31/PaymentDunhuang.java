/*
 * Lazily created shared store of payment results keyed by good ID, plus an order-ID-to-good-ID map
 * and an int type. getInstance also recreates either map if it is null, so callers can use both
 * maps right after getting the instance. A result reported by order ID is stored only if
 * setBusinessIDMap has already mapped that order; otherwise it is dropped.
 */
package com.torsazo.ivideo.baseframe.model.payment.dunhuang31;

import java.util.HashMap;

/**
 * 支付结果管理类
 */
public class PaymentDunhuang {

    private static PaymentDunhuang instance = null;
    // 商品ID与是否购买成功的对应关系
    public HashMap<String, Boolean> isGoodPaySuccessed = null;
    // 订单ID与商品ID的对应关系
    private HashMap<String, String> goodMap = null;
    // 类型
    private int type = -1;

    // >>>>获取单例>>>>
    public static PaymentDunhuang getInstance() {
        if (instance == null) {
            instance = new PaymentDunhuang();
        }
        if (instance.isGoodPaySuccessed == null) {
            instance.isGoodPaySuccessed = new HashMap<String, Boolean>();
        }
        if (instance.goodMap == null) {
            instance.goodMap = new HashMap<String, String>();
        }
        return instance;
    }
    // <<<<获取单例<<<<

    public void clear() {
        // Clears only the results; the order-to-good mappings and the type are kept.
        isGoodPaySuccessed.clear();
    }

    public void setBusinessIDMap(String orderID, String businessID) {
        goodMap.put(orderID, businessID);
    }

    public void putPayResultByOrderID(String orderID, boolean isPay) {
        if (goodMap.get(orderID) != null) {
            isGoodPaySuccessed.put(goodMap.get(orderID), isPay);
        }
    }

    public void putPayResultByGoodID(String goodID, Boolean isPay) {
        isGoodPaySuccessed.put(goodID, isPay);
    }

    public void remove(String goodID) {
        isGoodPaySuccessed.remove(goodID);
    }

    /**
     * 设置类型
     * 
     * @param mType
     */
    public void setType(int mType) {
        this.type = mType;
    }

    public int getType() {
        return this.type;
    }
}
