package com.cymetro.wankasportwristlet.entity;

/**
 * The user as the band needs him: sex, height in cm, weight in kg, birth year - 1900, month, day.
 */
public class Send_User_Info_Struct {
    private final byte[] bytes;

    public Send_User_Info_Struct(UserInfo u, byte birthYearOffset, byte birthMonth, byte birthDay) {
        bytes = new byte[]{(byte) u.getSex(), (byte) u.getHeight(), (byte) u.getWeight(),
                birthYearOffset, birthMonth, birthDay};
    }

    public byte[] getBytes() {
        return bytes;
    }
}
