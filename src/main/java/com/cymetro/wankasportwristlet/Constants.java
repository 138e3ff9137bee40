package com.cymetro.wankasportwristlet;

import java.util.Locale;

public class Constants {

    /** Language of the phone: "zh" picks the Chinese texts. */
    public static String localeLanguage = Locale.getDefault().getLanguage();

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /** The sports server: this machine unless a run sets -Dwanka.host / -Dwanka.hessianPort. */
    public static String getHost() {
        return System.getProperty("wanka.host", "127.0.0.1");
    }

    public static int getHessianPort() {
        return Integer.getInteger("wanka.hessianPort", 8443);
    }

    public static String getSportsServiceDir() {
        return System.getProperty("wanka.sportsServiceDir", "sports");
    }

    /** The XMPP server: this machine's prosody unless a run sets -Dwanka.xmppPort / -Dwanka.xmppDomain. */
    public static int getXmppPort() {
        return Integer.getInteger("wanka.xmppPort", 15222);
    }

    public static String getXmppDomain() {
        return System.getProperty("wanka.xmppDomain", "localhost");
    }

    public static final String start_Ble_Action = "com.cymetro.wankasportwristlet.START_BLE";
    public static final String stop_Ble_Action = "com.cymetro.wankasportwristlet.STOP_BLE";
}
