/*
 * Parses the game's role map into typed fields.
 */
package com.s.plugin.platform.model;

import java.util.Map;

/**
 * The role the game passes in. A missing or bad number reads 0, so BasePlatform's rules report it.
 */
public class RoleInfo {
    public String roleId;
    public String roleName;
    public int roleLevel;
    public int vipLevel;
    public String zoneId;
    public String zoneName;
    public float coinBalance;
    public boolean isNewRole;

    public RoleInfo(Map<String, String> info) {
        roleId = info.get("roleId");
        roleName = info.get("roleName");
        roleLevel = toInt(info.get("roleLevel"));
        vipLevel = toInt(info.get("vipLevel"));
        zoneId = info.get("zoneId");
        zoneName = info.get("zoneName");
        coinBalance = toFloat(info.get("coinBalance"));
        // Only the exact string "1" marks a new role; "true" or an absent value gives false.
        isNewRole = "1".equals(info.get("isNewRole"));
    }

    /**
     * Shared with PayInfo. parseInt(null) also throws NumberFormatException, so null and bad text
     * both give 0; for example, "12" gives 12 and "1.5" gives 0.
     */
    static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * parseFloat(null) throws NullPointerException rather than NumberFormatException, hence the
     * second catch.
     */
    static float toFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
