package com.cymetro.wankasportwristlet.bluetooth;

import android.os.Message;

/** Takes results of the band link as messages. */
public interface DataListener {
    void resultBack(Message msg);
}
