/*
 * Stand-in for the substitute plug-in (another program, packed as assets/plugin/substitute.apk):
 * its launch activity, which only shows and logs that it ran.
 */
package com.obmevo.plugin.substitute;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.ryg.dynamicload.DLPlugin;
import com.ryg.dynamicload.internal.DLPluginPackage;

public class MainActivity implements DLPlugin {

    private Activity proxy;
    private DLPluginPackage pluginPackage;

    @Override
    public void attach(Activity proxyActivity, DLPluginPackage pluginPackage) {
        this.proxy = proxyActivity;
        this.pluginPackage = pluginPackage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TextView text = new TextView(proxy);
        text.setText("Substitute plug-in " + pluginPackage.packageInfo.versionName);
        proxy.setContentView(text);
        Log.i("plugin", "substitute plug-in screen shown");
    }

    @Override
    public void onResume() {
        Log.i("plugin", "substitute plug-in resumed");
    }

    @Override
    public void onDestroy() {
        Log.i("plugin", "substitute plug-in closed");
    }
}
