package com.yc.iparky.bean;

import java.io.Serializable;

/**
 * One of the user's licence plates.
 */
public class LicencePlateBean implements Serializable {

    /**
     * Only String, int and boolean fields, so the whole plate passes through Intent extras.
     */
    private String number;
    private int consumerUserLicensePlateId;
    /** The plate's row is selected in the plate list; never sent by the server. */
    public boolean isSelected;

    public String getNumber() {
        return number;
    }

    public int getConsumerUserLicensePlateId() {
        return consumerUserLicensePlateId;
    }
}
