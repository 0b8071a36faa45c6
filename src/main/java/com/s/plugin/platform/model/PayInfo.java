/*
 * Reads the game's purchase map into typed fields; strings stay null when absent.
 */
package com.s.plugin.platform.model;

import java.util.Map;

/**
 * The purchase the game passes in; numbers read as in RoleInfo.
 */
public class PayInfo {
    public String productId;
    public String productName;
    public String productDesc;
    public float productPrice;
    public int productCount;
    public int coinRate;
    public String coinName;
    public int payType;
    public String zoneId;
    public String extInfo;

    public PayInfo(Map<String, String> info) {
        productId = info.get("productId");
        productName = info.get("productName");
        productDesc = info.get("productDesc");
        // For example, "9.99" gives 9.99f, while "abc" or a missing key gives 0.
        productPrice = RoleInfo.toFloat(info.get("productPrice"));
        // toInt also maps a missing count to 0, since parseInt(null) throws NumberFormatException.
        productCount = RoleInfo.toInt(info.get("productCount"));
        coinRate = RoleInfo.toInt(info.get("coinRate"));
        coinName = info.get("coinName");
        payType = RoleInfo.toInt(info.get("payType"));
        zoneId = info.get("zoneId");
        extInfo = info.get("extInfo");
    }
}
