/*
 * Stand-in for the DL plug-in framework (dl-lib.jar, served by no registry): what a plug-in activity
 * gets from the proxy activity that shows it: the proxy itself (its screen) and its lifecycle.
 */
package com.ryg.dynamicload;

import android.app.Activity;
import android.os.Bundle;

import com.ryg.dynamicload.internal.DLPluginPackage;

public interface DLPlugin {

    void attach(Activity proxyActivity, DLPluginPackage pluginPackage);

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onDestroy();
}
