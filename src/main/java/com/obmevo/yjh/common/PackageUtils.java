/*
 * Resets one component of this app to its manifest enabled state, given its class name;
 * DONT_KILL_APP keeps the running process alive during the change.
 */
package com.obmevo.yjh.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    /**
     * 把组件的启用状态恢复为清单中的状态
     */
    public static void setComponentDefault(Context context, String className) {
        ComponentName component = new ComponentName(context.getPackageName(), className);
        context.getPackageManager().setComponentEnabledSetting(component,
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
    }
}
