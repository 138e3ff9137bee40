package com.cymetro.wankasportwristlet.util;

import java.util.UUID;

/** UUIDs of the band's GATT service. */
public class UUIDUtils {

    /** The service that carries the band's notify and write characteristics. */
    public static UUID PedoServiceUUID() {
        return UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    }
}
