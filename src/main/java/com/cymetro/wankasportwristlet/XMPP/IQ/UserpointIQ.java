package com.cymetro.wankasportwristlet.XMPP.IQ;

import org.jivesoftware.smack.packet.IQ;

/**
 * Reports a points action of the logged-in user (e.g. "shareWX", "shareXL") to the XMPP server.
 */
public class UserpointIQ extends IQ {

    public static final String ELEMENT = "query";
    public static final String NAMESPACE = "jabber:iq:userpoint";

    private final String action;

    public UserpointIQ(String action) {
        super(ELEMENT, NAMESPACE);
        this.action = action;
        setType(Type.set);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.rightAngleBracket();
        xml.element("action", action);
        return xml;
    }
}
