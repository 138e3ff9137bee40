/*
 * Holds the user's profile and bound band address in memory. Per-user settings are not kept here
 * but are read and written through UserInfoDao, keyed by this user id. The one-argument
 * constructor leaves the profile fields null or zero.
 */
package com.cymetro.wankasportwristlet.entity;

import com.cymetro.wankasportwristlet.sql.table.UserInfoDao;

/**
 * The phone's user (by user id; "10000" before login) and the band bound to him.
 */
public class UserInfo {
    private String userid;
    private String birthDate;
    private int sex;
    private int height;
    private int weight;
    private String blue_address;

    public UserInfo(String userid) {
        this.userid = userid;
    }

    public UserInfo(String userid, String birthDate, int sex, int height, int weight, String blue_address) {
        this(userid);
        this.birthDate = birthDate;
        this.sex = sex;
        this.height = height;
        this.weight = weight;
        this.blue_address = blue_address;
    }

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

    /**
     * The band address is the only field that can change after construction.
     */
    public void setBlue_address(String blue_address) {
        this.blue_address = blue_address;
    }

    /** The user's setting number setId (JSON text), or null when none is stored. */
    public String getUserSettingBySetId(int setId) {
        // Nothing is cached here; each call goes to UserInfoDao with this user id, as does each
        // update.
        return UserInfoDao.getUserSetting(userid, setId);
    }

    public void updataUserSettingBySetID(int setId, String json) {
        UserInfoDao.updateUserSetting(userid, setId, json);
    }
}
