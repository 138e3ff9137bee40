package com.cymetro.wankasportwristlet.XMPP;

import com.cymetro.wankasportwristlet.XMPP.IQ.UserpointIQ;

import org.jivesoftware.smack.filter.StanzaTypeFilter;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Logs the tests' user in (prosody, see README) and takes the points actions sent on the session.
 */
public class SentPoints {
    private final XmppConnectionService service;
    private final BlockingQueue<String> sent = new LinkedBlockingQueue<>();

    public SentPoints() throws InterruptedException {
        service = XmppSessionTest.logInTestUser();
        XMPPIQUtils.getInstance().connection.addStanzaSendingListener(
                stanza -> sent.add(stanza.toXML().toString()), new StanzaTypeFilter(UserpointIQ.class));
    }

    /** The action of the next points IQ sent within 5 s, or null. */
    public String next() throws InterruptedException {
        String xml = sent.poll(5, TimeUnit.SECONDS);
        return xml == null ? null : xml.replaceAll(".*<action>(.*)</action>.*", "$1");
    }

    public void logOut() {
        service.logOut();
    }
}
