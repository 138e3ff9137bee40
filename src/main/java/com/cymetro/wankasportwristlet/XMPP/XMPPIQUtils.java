package com.cymetro.wankasportwristlet.XMPP;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * Sends IQs on the XMPP session that XmppConnectionService holds for the logged-in user.
 */
public class XMPPIQUtils {

    private static final XMPPIQUtils instance = new XMPPIQUtils();

    /**
     * Set by XmppConnectionService while it holds a session; null when there is none.
     */
    volatile XMPPTCPConnection connection;

    public static XMPPIQUtils getInstance() {
        return instance;
    }

    /**
     * Without an authenticated session (no user logged in, or logged out) nothing is sent.
     */
    public void sendIQPacket(IQ iq) {
        XMPPTCPConnection c = connection;
        if (c != null && c.isAuthenticated()) {
            try {
                c.sendStanza(iq);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
