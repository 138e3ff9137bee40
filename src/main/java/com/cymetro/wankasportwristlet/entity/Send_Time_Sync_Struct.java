package com.cymetro.wankasportwristlet.entity;

import java.util.Calendar;

/**
 * The phone's clock for the band, taken when the struct is made: year - 2000, month, day, hour,
 * minute, second.
 */
public class Send_Time_Sync_Struct {
    private final Calendar now = Calendar.getInstance();

    public byte[] getBytes() {
        return new byte[]{(byte) (now.get(Calendar.YEAR) - 2000), (byte) (now.get(Calendar.MONTH) + 1),
                (byte) now.get(Calendar.DAY_OF_MONTH), (byte) now.get(Calendar.HOUR_OF_DAY),
                (byte) now.get(Calendar.MINUTE), (byte) now.get(Calendar.SECOND)};
    }
}
