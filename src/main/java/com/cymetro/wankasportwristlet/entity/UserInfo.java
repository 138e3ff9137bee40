package com.cymetro.wankasportwristlet.entity;

/**
 * The phone's user and the band bound to him. "10000" is the user before login.
 */
public class UserInfo {
    private String userid = "10000";
    private String birthDate;
    private int sex;
    private int height;
    private int weight;
    private String blue_address;

    public String getUserid() {
        return userid;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public int getSex() {
        return sex;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    public String getBlue_address() {
        return blue_address;
    }

    public void setBlue_address(String blue_address) {
        this.blue_address = blue_address;
    }
}
