/*
 * Serializable holder for the result of an upgrade check: app version strings and flags, a list of
 * UpDateEntity entries, and a list of Dev_Info_Struct entries looked up by device model. When
 * entries are added through addDevEntity, the list keeps one per model, and getDevInfoStruct finds
 * that entry. comparaAppVersion both returns and stores its result in isAppNeedUpgrade.
 * isDeviceNeedUpgrade reports whether any device entry needs an upgrade.
 */
package com.cymetro.wankasportwristlet.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class UpgradeInfoEntity implements Serializable {

    /**
     * Changing this value stops Java serialization from reading instances that were written with
     * the old value.
     */
    private static final long serialVersionUID = 1033748712214369186L;

    private String nowAppVersion = "";

    private String app_updateinfo_forWeb = "";

    private String app_updatatime_forWeb = "";

    private String app_fileSize = "";

    private boolean isAppNeedUpgrade = false;

    /**
     * Starts true; only setNeedToRemindUpgrade changes it.
     */
    private boolean isNeedToRemindUpgrade = true;

    private ArrayList<UpDateEntity> upDateEntities = new ArrayList<UpDateEntity>();

    private ArrayList<Dev_Info_Struct> devEntities = new ArrayList<Dev_Info_Struct>();

    @Override
    public String toString() {
        return "UpgradeInfoEntity{" +
                "nowAppVersion='" + nowAppVersion + '\'' +
                ", app_updateinfo_forWeb='" + app_updateinfo_forWeb + '\'' +
                ", app_updatatime_forWeb='" + app_updatatime_forWeb + '\'' +
                ", app_fileSize='" + app_fileSize + '\'' +
                ", isAppNeedUpgrade=" + isAppNeedUpgrade +
                ", isNeedToRemindUpgrade=" + isNeedToRemindUpgrade +
                ", upDateEntities=" + upDateEntities +
                ", devEntities=" + devEntities +
                '}';
    }

    /**
     * Returns the first entry whose model equals devModel. A null devModel or no match returns
     * null.
     */
    public Dev_Info_Struct getDevInfoStruct(String devModel) {
        if (devModel != null) {
            for (Dev_Info_Struct devInfo : devEntities) {
                if (devModel.equals(devInfo.getDevModel())) {
                    return devInfo;
                }
            }
        }

        return null;
    }

    public String getNowAppVersion() {
        return nowAppVersion;
    }

    public void setNowAppVersion(String nowAppVersion) {
        this.nowAppVersion = nowAppVersion;
    }

    public String getApp_updateinfo_forWeb() {
        return app_updateinfo_forWeb;
    }

    public void setApp_updateinfo_forWeb(String app_updateinfo_forWeb) {
        this.app_updateinfo_forWeb = app_updateinfo_forWeb;
    }

    public String getApp_updatatime_forWeb() {
        return app_updatatime_forWeb;
    }

    public void setApp_updatatime_forWeb(String app_updatatime_forWeb) {
        this.app_updatatime_forWeb = app_updatatime_forWeb;
    }

    public String getApp_fileSize() {
        return app_fileSize;
    }

    public void setApp_fileSize(String app_fileSize) {
        this.app_fileSize = app_fileSize;
    }

    public ArrayList<UpDateEntity> getUpDateEntities() {
        return upDateEntities;
    }

    public void setUpDateEntities(ArrayList<UpDateEntity> upDateEntities) {
        this.upDateEntities = upDateEntities;
    }

    public void addUpDateEntity(UpDateEntity up) {
        upDateEntities.add(up);
    }

    public ArrayList<Dev_Info_Struct> getDevEntities() {
        return devEntities;
    }

    public void setDevEntities(ArrayList<Dev_Info_Struct> devEntities) {
        this.devEntities = devEntities;
    }

    // replaces any existing entry with the same device model
    public void addDevEntity(Dev_Info_Struct dev) {
        // Matches are gathered first and removed afterwards, because removing inside the for-each
        // over devEntities would throw ConcurrentModificationException. The new entry is appended
        // at the end, so replacing model "A" in the list [A, B] gives [B, A].
        ArrayList<Dev_Info_Struct> removeList = new ArrayList<Dev_Info_Struct>();
        for (Dev_Info_Struct existing : devEntities) {
            if (existing.getDevModel().equals(dev.getDevModel())) {
                removeList.add(existing);
            }
        }
        for (Dev_Info_Struct existing : removeList) {
            devEntities.remove(existing);
        }
        devEntities.add(dev);
    }

    public boolean isDeviceNeedUpgrade() {
        // Once true, the flag stays true for the rest of the loop, so device flags false, true,
        // false give true. An empty list gives false.
        boolean anyNeedsUpgrade = false;
        for (Dev_Info_Struct d : devEntities) {
            if (anyNeedsUpgrade || d.isDeviceNeedUpgrade()) {
                anyNeedsUpgrade = true;
            } else {
                anyNeedsUpgrade = false;
            }
        }
        return anyNeedsUpgrade;
    }

    public boolean isAppNeedUpgrade() {
        return isAppNeedUpgrade;
    }

    public void setAppNeedUpgrade(boolean isAppNeedUpgrade) {
        this.isAppNeedUpgrade = isAppNeedUpgrade;
    }

    public boolean isNeedToRemindUpgrade() {
        return isNeedToRemindUpgrade;
    }

    public void setNeedToRemindUpgrade(boolean isNeedToRemindUpgrade) {
        this.isNeedToRemindUpgrade = isNeedToRemindUpgrade;
    }

    /**
     * Both strings must have at least three dot-separated integer parts, or parsing throws.
     * Returns true only when remoteVersion is strictly newer, e.g. "2.1.0" vs "2.0.9" gives true,
     * while "2.1.0" vs "2.1.0" gives false. Parts past the third are ignored.
     */
    public boolean comparaAppVersion(String remoteVersion, String localVersion) {
        boolean isCan = false;
        String[] remoteParts = remoteVersion.split("\\.");
        String[] localParts = localVersion.split("\\.");
        // The parts are compared as integers, so "1.10.0" against "1.9.0" gives true because 10 >
        // 9, where a string comparison would not.
        if (Integer.parseInt(remoteParts[0]) > Integer.parseInt(localParts[0])) {
            isCan = true;
        } else if (Integer.parseInt(remoteParts[0]) == Integer.parseInt(localParts[0])) {
            if (Integer.parseInt(remoteParts[1]) > Integer.parseInt(localParts[1])) {
                isCan = true;
            } else if (Integer.parseInt(remoteParts[1]) == Integer.parseInt(localParts[1]) && Integer.parseInt(remoteParts[2]) > Integer.parseInt(localParts[2])) {
                isCan = true;
            }
        }
        // The result is stored as well as returned, so isAppNeedUpgrade() reflects the latest
        // comparison and overwrites any earlier setAppNeedUpgrade value.
        isAppNeedUpgrade = isCan;
        return isCan;
    }
}
