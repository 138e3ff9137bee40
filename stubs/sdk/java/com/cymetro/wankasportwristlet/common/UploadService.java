package com.cymetro.wankasportwristlet.common;

/**
 * TEMPORARY stand-in for src/main/java/.../common/UploadService.java, which stays out of the build
 * until issue 4 joins it; the band link calls uploadData. Delete this file when that happens.
 */
public class UploadService {

    public static void uploadData(int type) {
    }
}
