/*
 * Holds one day's sport records in a mutable list that callers fill and read through the getter.
 */
package com.cymetro.wankasportwristlet.entity;

import java.util.ArrayList;
import java.util.List;

/** The sport records of one day. */
public class ADaySportData {
    private final List<Sport_Info_Struct> allSportInfoList = new ArrayList<Sport_Info_Struct>();

    public List<Sport_Info_Struct> getAllSportInfoList() {
        return allSportInfoList;
    }
}
