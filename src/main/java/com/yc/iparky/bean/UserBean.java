/*
 * Holds the user's profile: province, city, account, display name, avatar URL and sex code. It is
 * Serializable, so it can travel as one Intent or Bundle extra.
 */
package com.yc.iparky.bean;

import java.io.Serializable;

/**
 * The user's profile.
 */
public class UserBean implements Serializable {

    private String provinceName;
    private String cityName;
    private String account;
    private String name;
    private String headImageUrl;
    /** 0 = unknown, 1 = man, 2 = woman. */
    private int sex;

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    /**
     * Returns the raw code with no range check; a value the mapper never wrote stays 0, the
     * unknown case.
     */
    public int getSex() {
        return sex;
    }
}
