/*
 * Stand-in for the DL plug-in framework (dl-lib.jar, served by no registry): the host activity that
 * shows a plug-in activity. It creates the class named by "extra.class" (the app's class loader stands
 * in for the plug-in's dex) and hands it this activity's screen and lifecycle.
 */
package com.ryg.dynamicload;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.dynamicload.internal.DLPluginPackage;

public class DLProxyActivity extends Activity {

    protected DLPlugin mRemoteActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getIntent().getStringExtra("extra.package");
        String className = getIntent().getStringExtra("extra.class");
        DLPluginPackage pluginPackage = DLPluginManager.getInstance(this).getPackage(packageName);
        if (pluginPackage == null) {
            Log.e("DLProxyActivity", "plug-in not loaded: " + packageName);
            finish();
            return;
        }
        if (className == null) {
            className = pluginPackage.defaultActivity;
        }
        try {
            mRemoteActivity = (DLPlugin) Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.e("DLProxyActivity", "cannot create " + className, e);
            finish();
            return;
        }
        mRemoteActivity.attach(this, pluginPackage);
        mRemoteActivity.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mRemoteActivity != null) {
            mRemoteActivity.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (mRemoteActivity != null) {
            mRemoteActivity.onDestroy();
        }
        super.onDestroy();
    }
}
