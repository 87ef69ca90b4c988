/*
 * Stand-in for the DL plug-in framework (dl-lib.jar, served by no registry): a loaded plug-in APK.
 */
package com.ryg.dynamicload.internal;

import android.content.pm.PackageInfo;

public class DLPluginPackage {

    public final String packageName;
    public final String defaultActivity;
    public final PackageInfo packageInfo;

    public DLPluginPackage(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
        this.packageName = packageInfo.packageName;
        this.defaultActivity = packageInfo.activities != null && packageInfo.activities.length > 0
                ? packageInfo.activities[0].name : null;
    }
}
