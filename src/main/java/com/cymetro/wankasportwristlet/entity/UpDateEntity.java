package com.cymetro.wankasportwristlet.entity;

import java.io.Serializable;

/**
 * One entry of the server's upgrade list: type 1 is the app, others a device model.
 */
public class UpDateEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private String devType;

    public int getType() {
        return type;
    }

    public boolean belongUpDate(String devModel) {
        return devType != null && devType.equals(devModel);
    }
}
