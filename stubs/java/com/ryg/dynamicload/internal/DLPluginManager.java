/*
 * Stand-in for the DL plug-in framework (dl-lib.jar, served by no registry): only the members this
 * project calls. On a device the framework loads the plug-in's dex with its own class loader; this
 * stand-in reads the APK's package info and takes the plug-in's classes from the app's class loader.
 * getPluginActivityFullPath and performStartActivityForResult are private, as in the framework.
 */
package com.ryg.dynamicload.internal;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.ryg.utils.DLUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One app-wide instance keeps loaded plug-in packages by package name and the services it created
 * by class name. loadApk must run before getPackage or startPluginService finds a package;
 * startPluginService creates and starts each class once, returning 1, or 0 when the package is
 * missing, the class already runs or creation fails.
 */
public class DLPluginManager {

    private static DLPluginManager instance;

    private final Context context;

    private final Map<String, DLPluginPackage> packages = new HashMap<String, DLPluginPackage>();
    private final Map<String, Service> services = new HashMap<String, Service>();

    public static synchronized DLPluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new DLPluginManager(context.getApplicationContext());
        }
        return instance;
    }

    private DLPluginManager(Context context) {
        this.context = context;
    }

    public void clear() {
        packages.clear();
    }

    public DLPluginPackage loadApk(String dexPath) {
        PackageInfo packageInfo = DLUtils.getPackageInfo(context, dexPath);
        if (packageInfo == null) {
            return null;
        }
        DLPluginPackage pluginPackage = new DLPluginPackage(packageInfo);
        packages.put(pluginPackage.packageName, pluginPackage);
        return pluginPackage;
    }

    public DLPluginPackage getPackage(String packageName) {
        return packages.get(packageName);
    }

    private String getPluginActivityFullPath(DLIntent dlIntent, DLPluginPackage pluginPackage) {
        String className = dlIntent.getPluginClass();
        if (className == null) {
            className = pluginPackage.defaultActivity;
        }
        if (className != null && className.startsWith(".")) {
            className = dlIntent.getPluginPackage() + className;
        }
        return className;
    }

    private void performStartActivityForResult(Context context, DLIntent dlIntent, int requestCode) {
        Log.d("DLPluginManager", "launch " + dlIntent.getStringExtra("extra.class"));
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(dlIntent, requestCode);
        } else {
            context.startActivity(dlIntent);
        }
    }

    public int startPluginService(Context context, DLIntent dlIntent) {
        String className = dlIntent.getPluginClass();
        if (getPackage(dlIntent.getPluginPackage()) == null || services.containsKey(className)) {
            return 0;
        }
        try {
            Service service = (Service) Class.forName(className).newInstance();
            service.onCreate();
            service.onStartCommand(dlIntent, 0, 0);
            services.put(className, service);
            return 1;
        } catch (Exception e) {
            Log.e("DLPluginManager", "startPluginService " + className, e);
            return 0;
        }
    }

    public int stopPluginService(Context context, DLIntent dlIntent) {
        Service service = services.remove(dlIntent.getPluginClass());
        if (service == null) {
            return 0;
        }
        service.onDestroy();
        return 1;
    }
}
