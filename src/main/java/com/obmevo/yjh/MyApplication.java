/*
 * Host application that registers itself as the process-wide HostInterfaceManager host, then sets
 * up preferences and an appending log file on creation. It also tracks open activities. addLog
 * writes to logcat and the file. exit finishes every tracked activity, closes the log and can kill
 * the process. reStartForce schedules a relaunch through AlarmManager and then calls exit.
 */
package com.obmevo.yjh;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.jh.phone.R;
import com.obmevo.plugincommon.HostInterfaceManager;
import com.obmevo.util.LocalFilePreference;
import com.obmevo.util.PreferenceUtil;
import com.obmevo.util.TimeUtil;
import com.obmevo.yjh.ui.substitute.SubstituteStart;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 宿主 Application：插件通过 HostInterfaceManager 取得它
 */
public class MyApplication extends Application implements HostInterfaceManager.HostApplicationItf {

    /**
     * Set at the start of onCreate; null before the application is created.
     */
    public static MyApplication application;

    public PrintWriter printWriter;
    public List<Activity> activityList = new LinkedList<Activity>();
    /**
     * Returned by reference from getGlobalMap, so the host and plugins share and change one map.
     */
    private final Map<String, Object> globalMap = new HashMap<String, Object>();
    private String pluginPakageName;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        HostInterfaceManager.setHostApplicationItf(this);
        PreferenceUtil.initPreference(this, getString(R.string.FolderName));
        createLogPrintWriter();
    }

    @Override
    public Application getApplication() {
        return this;
    }

    @Override
    public Map<String, Object> getGlobalMap() {
        return globalMap;
    }

    // 日志文件目录：与 ini 目录同级的 log 目录
    public File getLogFileDir() {
        // The log folder sits beside the ini folder, under the same parent, and is created when
        // missing.
        File dir = new File(LocalFilePreference.getIniFileDir(getString(R.string.FolderName)).getParentFile(), "log");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public void createLogPrintWriter() {
        try {
            File logFile = new File(getLogFileDir(), TimeUtil.getFileName() + ".log");
            // Opens in append mode with auto-flush on println, so a reopened name keeps earlier
            // lines and each line reaches the file at once; on failure addLog writes to logcat
            // only.
            printWriter = new PrintWriter(new FileWriter(logFile, true), true);
        } catch (IOException e) {
            Log.e("main", "createLogPrintWriter:" + e.getMessage());
        }
    }

    public void addLog(String log) {
        Log.i("main", log);
        // Read once into a local so an exit that nulls the field cannot cause a null dereference
        // between the check and the write.
        PrintWriter writer = printWriter;
        if (writer != null) {
            writer.println(TimeUtil.getDateEN() + " " + log);
        }
    }

    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public void finishAll() {
        // Iterates over a copy, so removeActivity calls made while activities finish cannot break
        // the loop.
        for (Activity activity : new LinkedList<Activity>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    // 退出：关闭所有界面和日志，killProcess 为 true 时结束进程
    public void exit(boolean killProcess) {
        addLog("exit:" + killProcess);
        finishAll();
        // Closed and nulled so later addLog calls reach logcat only.
        if (printWriter != null) {
            printWriter.close();
            printWriter = null;
        }
        if (killProcess) {
            Process.killProcess(Process.myPid());
        }
    }

    // 延时 delay 毫秒后由系统重新打开启动界面，然后结束本进程
    public void reStartForce(long delay) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // FLAG_CANCEL_CURRENT replaces any earlier pending restart intent with request code 0.
        PendingIntent restart = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake a sleeping device; the alarm outlives this
        // process, which exit(true) then ends.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delay, restart);
        exit(true);
    }

    // 1：插件已启动
    public int getAppStatus() {
        return SubstituteStart.mContext != null ? 1 : 0;
    }

    public String getPluginPakageName() {
        return pluginPakageName;
    }

    public void setPluginPakageName(String pluginPakageName) {
        this.pluginPakageName = pluginPakageName;
    }
}
