/*
 * Stand-in for the DL plug-in framework (dl-lib.jar, served by no registry): only the members this
 * project calls. An intent that names a plug-in package and, optionally, a class inside it.
 */
package com.ryg.dynamicload.internal;

import android.content.Intent;

public class DLIntent extends Intent {

    private final String pluginPackage;
    private final String pluginClass;

    public DLIntent(String pluginPackage) {
        this(pluginPackage, null);
    }

    public DLIntent(String pluginPackage, String pluginClass) {
        this.pluginPackage = pluginPackage;
        this.pluginClass = pluginClass;
    }

    public String getPluginPackage() {
        return pluginPackage;
    }

    public String getPluginClass() {
        return pluginClass;
    }
}
