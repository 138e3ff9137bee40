/*
 * Holds one day's sleep records in a mutable list that callers fill and read through the getter.
 */
package com.cymetro.wankasportwristlet.entity;

import java.util.ArrayList;
import java.util.List;

/** The sleep records of one day. */
public class ADaySleepData {
    private final List<Sleep_Info_Struct> allSleepInfoList = new ArrayList<Sleep_Info_Struct>();

    public List<Sleep_Info_Struct> getAllSleepInfoList() {
        return allSleepInfoList;
    }
}
