/*
 * Checks on the running App: network availability through PhonetInfoUtil, and whether a package is
 * installed. A package counts as installed when PackageManager returns its info;
 * NameNotFoundException means it does not.
 */
package com.cymetro.wankasportwristlet.util;

import android.content.pm.PackageManager;

import com.cymetro.common.util.PhonetInfoUtil;
import com.cymetro.wankasportwristlet.App;

public class ServiceUtil {

    public static boolean isNetworkAvailable() {
        return PhonetInfoUtil.isNetworkAvailable(App.getInstance());
    }

    /** Whether an app with this package name is installed. */
    public static boolean isInstall(String packageName) {
        try {
            App.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
