/*
 * Installs, loads and launches the plugin APK substitute.apk through DLPluginManager. init returns
 * at once while mContext is set. Otherwise it makes sure a usable APK is in the plugin folder,
 * copying the bundled asset when there is none or isNewApk asks for it. It then records host and
 * plugin versions in the global map and preferences, loads the APK and starts the plugin's
 * InitPluginService. start calls init, then opens the plugin's entry activity inside
 * SafeDLProxyActivity, reaching two non-public DLPluginManager methods by reflection. A failure in
 * init resets mContext to null, so the next call retries.
 */
package com.obmevo.yjh.ui.substitute;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.obmevo.util.FileUtils;
import com.obmevo.util.PreferenceUtil;
import com.obmevo.yjh.MyApplication;
import com.obmevo.yjh.common.FolderGetter;
import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.dynamicload.internal.DLPluginPackage;
import com.ryg.utils.DLUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SubstituteStart {

    /**
     * Non-null once init has begun and not failed; SafeDLProxyActivity refuses to start while it
     * is null.
     */
    public static Context mContext;

    public static void init(Context base) {
        if (mContext != null) {
            return;
        } else {
            MyApplication.application.addLog("init SubstituteStart");
            mContext = base;
        }
        try {
            // Passes 5 * 1024 * 1024 = 5242880, while start passes 0 to the same folder lookup.
            String pluginFolder = FolderGetter.getPluginFolder(1024 * 1024 * 5);
            Log.d("main", "pluginFolder:" + pluginFolder);
            File pfold = new File(pluginFolder);
            if (!pfold.exists()) {
                pfold.mkdir();
            }
            File pluginApk = new File(pluginFolder + "/substitute.apk");
            File bak_pluginApk = new File(pluginFolder + "/bak.apk");
            // With no APK yet, the bundled one is copied; if the copy still is not there, init
            // fails by clearing mContext.
            if (!pluginApk.exists()) {
                MyApplication.application.addLog("no plugin,use assets plugin");
                FileUtils.copyAssetFileToFiles(mContext, "plugin/substitute.apk", pluginFolder + "/substitute.apk");
                pluginApk = new File(pluginFolder + "/substitute.apk");
                if (!pluginApk.exists()) {
                    mContext = null;
                    return;
                }
            } else if (isNewApk(pluginApk.getAbsolutePath(), bak_pluginApk.getAbsolutePath())) {
                MyApplication.application.addLog("use assets plugin");
                FileUtils.copyAssetFileToFiles(mContext, "plugin/substitute.apk", pluginFolder + "/substitute.apk");
                pluginApk = new File(pluginFolder + "/substitute.apk");
                if (!pluginApk.exists()) {
                    mContext = null;
                    return;
                }
            }
            getMainVersion();
            getPluginVersion(pluginApk.getAbsolutePath());
            // plugin_verion is set by getPluginVersion just above and must exist before this
            // toString. When it differs from the stored plugin_ver, e.g. stored "12" and current
            // 13, the preference becomes "13" and is_new_plugin is set true.
            if (!PreferenceUtil.getInstance().getString("plugin_ver", "").equals(MyApplication.application.getGlobalMap().get("plugin_verion").toString())) {
                PreferenceUtil.getInstance().setString("plugin_ver", MyApplication.application.getGlobalMap().get("plugin_verion").toString());
                PreferenceUtil.getInstance().setBoolean("is_new_plugin", true);
                MyApplication.application.addLog("new plugin:" + MyApplication.application.getGlobalMap().get("plugin_verion").toString());
            }
            //加载APK
            DLPluginManager.getInstance(mContext).clear();
            // Loaded right after clearing the manager. The package name read next is the one
            // SafeDLProxyActivity and stop use.
            DLPluginManager.getInstance(mContext).loadApk(pluginApk.getAbsolutePath());
            PackageInfo packageInfo = DLUtils.getPackageInfo(mContext, pluginApk.getAbsolutePath());
            MyApplication.application.setPluginPakageName(packageInfo.packageName);
            //初始化插件服务
            DLIntent subIntent = new DLIntent(MyApplication.application.getPluginPakageName(), "com.obmevo.plugin.substitute.InitPluginService");
            // Starting InitPluginService is the last step, so any earlier exception leaves it
            // unstarted and mContext null.
            DLPluginManager.getInstance(mContext).startPluginService(mContext, subIntent);

        } catch (Exception e) {
            MyApplication.application.addLog("init SubstituteStart failed:" + e);
            mContext = null;
            return;
        } finally {
            // Runs on every path out of the try, including early returns and failures. The
            // exception_in_10m value that isNewApk read during this call is therefore cleared
            // afterwards.
            PreferenceUtil.getInstance().setBoolean("exception_in_10m",false);
        }
    }

    /**
     * Stores the host's versionName under main_verion_str; a lookup failure only prints the stack
     * trace.
     */
    private static void getMainVersion() {
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            MyApplication.application.getGlobalMap().put("main_verion_str", packageInfo.versionName);
            MyApplication.application.addLog("main_verion_str:" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * plugin_verion becomes the larger of the APK's versionCode and the exception_plugin_ver
     * preference, with ties taking the APK value; e.g. preference "15" with code 12 gives 15. A
     * non-numeric preference throws NumberFormatException, which init's catch treats as a failed
     * init.
     */
    private static void getPluginVersion(String apk) {
        PackageManager pm = mContext.getPackageManager();
        int flags = PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES;
        PackageInfo pluginInfo = pm.getPackageArchiveInfo(apk, flags);
        MyApplication.application.getGlobalMap().put("plugin_verion_str", pluginInfo.versionName);
        MyApplication.application.addLog("plugin_verion_str:" + pluginInfo.versionName);
        int wrongVer = Integer.parseInt(PreferenceUtil.getInstance().getString("exception_plugin_ver", "0"));
        if (wrongVer > pluginInfo.versionCode){
            MyApplication.application.addLog("wrongVer:" + wrongVer);
            MyApplication.application.getGlobalMap().put("plugin_verion", wrongVer);
        }else {
            MyApplication.application.addLog("plugin_verion:" + pluginInfo.versionCode);
            MyApplication.application.getGlobalMap().put("plugin_verion", pluginInfo.versionCode);
        }
    }

    /**
     * init receives the application, not base, and returns at once after a successful earlier
     * call. base is used only to read the package and start the proxy, and the APK path must match
     * the one init prepared.
     */
    public static void start(Context base) {
        MyApplication.application.addLog("start SubstituteStart");
        init(MyApplication.application);
        String pluginFolder = FolderGetter.getPluginFolder(0);
        File pfold = new File(pluginFolder);
        if (!pfold.exists()) {
            pfold.mkdir();
        }
        File pluginApk = new File(pluginFolder + "/substitute.apk");
        PackageInfo packageInfo = DLUtils.getPackageInfo(base, pluginApk.getAbsolutePath());
        DLIntent startIntent  = new DLIntent(packageInfo.packageName);
        startSafeProxy(base, startIntent, -1);
    }

    /**
     * A true result means init should overwrite substitute.apk with the bundled copy. An
     * unreadable APK, or exception_in_10m set, first tries restoring bak.apk over it by deleting
     * and renaming; with no backup, or an unreadable restored file, the answer is true. A readable
     * APK is still replaced when the host package name does not start with the plugin's, or when
     * the host versionCode is higher, e.g. host 20 against plugin 18.
     */
    private static boolean isNewApk(String apk, String bak) {
        PackageInfo pluginInfo = mContext.getPackageManager().getPackageArchiveInfo(apk, PackageManager.GET_ACTIVITIES
                | PackageManager.GET_SERVICES);
        if (null == pluginInfo || PreferenceUtil.getInstance().getBoolean("exception_in_10m", false)) {
            File pluginApk = new File(apk);
            File bakpluginApk = new File(bak);
            if (!bakpluginApk.exists()) {
                return true;
            } else {
                pluginApk.delete();
                bakpluginApk.renameTo(pluginApk);
                pluginInfo = mContext.getPackageManager().getPackageArchiveInfo(apk, PackageManager.GET_ACTIVITIES
                        | PackageManager.GET_SERVICES);
                if (null == pluginInfo) {
                    return true;
                }
            }
        }
        if (!mContext.getPackageName().startsWith(pluginInfo.packageName)) {
            return true;
        }
        try {
            PackageInfo hostInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            if (hostInfo.versionCode > pluginInfo.versionCode) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns its argument unchanged; the lookups it performs do not affect the result.
     */
    private static String getNewVersionApk(String apk) {
        PackageInfo pluginInfo =   mContext.getPackageManager().getPackageArchiveInfo(apk,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        try {
            PackageInfo hostInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return apk;
    }

    /**
     * An empty package name throws, and a package not loaded into DLPluginManager returns without
     * starting anything. Otherwise the intent is redirected to SafeDLProxyActivity with the plugin
     * class and package as extras, plus NEW_TASK because the caller may pass a non-activity
     * context.
     */
    private static void startSafeProxy(Context context, DLIntent intent, int requestCode) {
        String packageName = intent.getPluginPackage();
        if (TextUtils.isEmpty(packageName)) {
            throw new NullPointerException("disallow null packageName.");
        }
        DLPluginPackage pluginPackage = DLPluginManager.getInstance(context).getPackage(packageName);
        if(null == pluginPackage){
            return;
        }
        final String className = getPluginActivityFullPath(context, intent, pluginPackage);
        intent.putExtra("extra.class", className);
        intent.putExtra("extra.package", packageName);
        intent.setClass(mContext, SafeDLProxyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.d("main", "performStartActivityForResult");
        performStartActivityForResult(context, intent, requestCode);
    }

    /**
     * Calls DLPluginManager's declared method by reflection. The caught exceptions are only
     * logged, so on failure no activity starts and the caller is not told.
     */
    private static void performStartActivityForResult(Context context, DLIntent intent,int requestCode) {
        DLPluginManager dlPluginManager = DLPluginManager.getInstance(context);
            try {
                Class dlpc = dlPluginManager.getClass();
                Method me = dlpc.getDeclaredMethod("performStartActivityForResult", Context.class,DLIntent.class,int.class);
                me.setAccessible(true);
                me.invoke(dlPluginManager, context,intent,requestCode);
                Log.d("main", "performStartActivityForResult end");
            } catch (IllegalAccessException e) {
                Log.e("main", "IllegalAccessException");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
    }

    /**
     * Resolves the activity class through DLPluginManager's declared method by reflection; any
     * reflection failure returns null, which is then stored as extra.class.
     */
    private static String getPluginActivityFullPath(Context context,DLIntent intent,DLPluginPackage pluginPackage ) {
        DLPluginManager dlPluginManager = DLPluginManager.getInstance(context);
        try {
            Class dlpc = dlPluginManager.getClass();
            Method me = dlpc.getDeclaredMethod("getPluginActivityFullPath", DLIntent.class,DLPluginPackage.class);
            me.setAccessible(true);
            return  (String)me.invoke(dlPluginManager, intent,pluginPackage);
        } catch (IllegalAccessException e) {
            Log.e("main", "IllegalAccessException");
            return  null;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return  null;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return  null;
        }
    }

    /**
     * Stops the InitPluginService that init started, using the currently stored plugin package
     * name.
     */
    public static void stop(Context context){
        //stop init plugin service
        DLIntent subIntent = new DLIntent(MyApplication.application.getPluginPakageName(), "com.obmevo.plugin.substitute.InitPluginService");
        DLPluginManager.getInstance(context).stopPluginService(context,subIntent);
    }
}
