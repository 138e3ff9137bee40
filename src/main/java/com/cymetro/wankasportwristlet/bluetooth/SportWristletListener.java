/*
 * Declares register and unregister hooks, plus a nested callback interface that receives
 * android.os.Message objects.
 */
package com.cymetro.wankasportwristlet.bluetooth;

import android.os.Message;

public interface SportWristletListener {

	//句柄达到
	interface DeliverMSListenerCallback{
	    public void onSignalSampled(Message message);
	}
    
	public void register();
	public void unregister();
	
}
