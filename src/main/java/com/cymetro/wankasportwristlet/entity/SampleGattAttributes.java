/*
 * Maps upper-case UUID strings to readable attribute names, filled once in a static block. lookup
 * returns the caller's default for any UUID not in the map, including a lower-case spelling of a
 * known one.
 */
package com.cymetro.wankasportwristlet.entity;

import com.cymetro.wankasportwristlet.util.UUIDUtils;

import java.util.HashMap;

/**
 * Names of the GATT attributes this app knows, by upper-case UUID.
 */
public class SampleGattAttributes {
    private static final HashMap<String, String> attributes = new HashMap<String, String>();

    static {
        attributes.put(UUIDUtils.PedoServiceUUID().toString().toUpperCase(), "Pedometer Service");
        attributes.put("00002902-0000-1000-8000-00805F9B34FB", "Client Characteristic Configuration");
    }

    public static String lookup(String uuid, String defaultName) {
        String name = attributes.get(uuid);
        return name == null ? defaultName : name;
    }
}
