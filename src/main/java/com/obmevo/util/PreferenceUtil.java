package com.obmevo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferenceUtil {
    private String packageName = "";
    private static PreferenceUtil preference;
    private SharedPreferences sharedPreference;
    private static final String SWITCHTIME = "switchTime";
    private static final String PASSWORD = "password";
    private static final String IS_LOGIN = "loginstaus";
    private static final String USER_NOTIFY = "usernotify";
    private static final String IS_SAVE_PWD = "isSavePwd";
    private static final String IS_GOTOTEST = "isgototest";
    private static final String SOMNEONE_COUNT = "someoneCount";

    private static final String EXCEPTION_STARTTIME = "startTime";
    private static final String EXCEPTION_ENDTIME = "endTime";
    private static final String EXCEPTION_TIMENUM = "timesNum";

    private static final String EXCEPTION_ISOPEN = "exceptionIsOpen";

    private static final int MONITORING_NUMBER = 2;

    public static PreferenceUtil getInstance() {
        return preference;
    }

    public static void initPreference(Context context, String packageName) {
        if (preference == null) {
            preference = new PreferenceUtil(context, packageName);
        }
    }

    public PreferenceUtil(Context paramContext, String packageName) {
        this.packageName = packageName;
        sharedPreference = paramContext.getSharedPreferences(this.packageName, 0);
        preference = this; // LocalFilePreference.decrept() writes through getInstance()
        if (LocalFilePreference.hasIniFile(packageName)) {
            LocalFilePreference.moveToSharedPreferences(paramContext, packageName, this);
            LocalFilePreference.deleteIniFile(packageName);
        }
    }

    public void setSomneoneCount(int number) {
        Editor editor = sharedPreference.edit();
        editor.putInt(SOMNEONE_COUNT, number);
        editor.commit();
    }


    public int getSomneoneCount() {
        return sharedPreference.getInt(SOMNEONE_COUNT, 0);
    }

    /**
     * 清空SharePreference数据
     */
    public void clearSharePreference() {
        if (sharedPreference != null) {
            Editor editor = sharedPreference.edit();

            editor.clear();
            editor.commit();
        }

    }

    public void setExceptionStartTime(long time) {
        Editor editor = sharedPreference.edit();
        editor.putLong(EXCEPTION_STARTTIME, time);
        editor.commit();
    }

    public void setExceptionIsOpen(boolean isOpen) {
        Editor editor = sharedPreference.edit();
        editor.putBoolean(EXCEPTION_ISOPEN, isOpen);
        editor.commit();
    }

    public boolean getExceptionIsOpen() {
        boolean isOpen = sharedPreference.getBoolean(EXCEPTION_ISOPEN, false);
        return isOpen;
    }


    public long getExceptionStartTime() {
        long time = sharedPreference.getLong(EXCEPTION_STARTTIME, 0);
        return time;
    }

    public void setExceptionEndTime(long time) {
        Editor editor = sharedPreference.edit();
        editor.putLong(EXCEPTION_ENDTIME, time);
        editor.commit();
    }

    public long getExceptionEndTime() {
        long time = sharedPreference.getLong(EXCEPTION_ENDTIME, 0);
        return time;
    }

    public int getExceptionTimesNum() {
        int time = sharedPreference.getInt(EXCEPTION_TIMENUM, MONITORING_NUMBER);
        return time;
    }

    public void setExceptionTimesNum(int time) {
        Editor editor = sharedPreference.edit();
        editor.putInt(EXCEPTION_TIMENUM, time);
        editor.commit();
    }

    public boolean getIsGotoTest() {
        boolean time = sharedPreference.getBoolean(IS_GOTOTEST, false);
        return time;
    }

    public void setIsGotoTest(boolean time) {
        Editor editor = sharedPreference.edit();
        editor.putBoolean(IS_GOTOTEST, time);
        editor.commit();
    }


    public boolean getIsLogin() {
        boolean isLogin = sharedPreference.getBoolean(IS_LOGIN, false);
        return isLogin;
    }

    public void setIsLogin(boolean isLogin) {
        Editor editor = sharedPreference.edit();
        editor.putBoolean(IS_LOGIN, isLogin);
        editor.commit();
        if (!isLogin) {
            remove("userme");
        }
    }

    public int getSwitchTime() {
        int time = sharedPreference.getInt(SWITCHTIME, 5000) / 1000;
        return time;
    }

    public void setSwitchTime(int time) {
        Editor editor = sharedPreference.edit();
        editor.putInt(SWITCHTIME, time * 1000);
        editor.commit();
    }

    public String getPassword() {
        String pwd = sharedPreference.getString(PASSWORD, "");
        return pwd;
    }

    public void SetPassword(String pwd) {
        Editor editor = sharedPreference.edit();
        editor.putString(PASSWORD, pwd);
        editor.commit();
    }


    public boolean IsSavePwd() {
        boolean isSavePwd = sharedPreference.getBoolean(IS_SAVE_PWD, false);
        return isSavePwd;
    }

    public void SetIsSavePwd(Boolean isSavePwd) {
        Editor editor = sharedPreference.edit();
        editor.putBoolean(IS_SAVE_PWD, isSavePwd);
        editor.commit();
    }

    public String getTime(String name) {
        String ime = sharedPreference.getString(name, "");
        return ime;
    }


    public String getDevID() {
        String timeStr = sharedPreference.getString("devid", "");
        return timeStr;
    }

    public void setDevID(String devid) {
        Editor editor = sharedPreference.edit();
        editor.putString("devid", devid);
        editor.commit();
    }

    public String getIdentity() {
        String timeStr = sharedPreference.getString("identity", "");
        return timeStr;
    }

    public boolean getAutoanswer() {
        boolean timeStr = sharedPreference.getBoolean("autoanswer", true);
        return timeStr;
    }

    public int getAutoanswernum() {
        int timeStr = sharedPreference.getInt("autoanswernum", 3);
        return timeStr;
    }

    public boolean getCallringring() {
        boolean timeStr = sharedPreference.getBoolean("callringing", true);
        return timeStr;
    }


    public void setIdentify(String identify) {
        Editor editor = sharedPreference.edit();
        editor.putString("identity", identify);
        editor.commit();
    }

    public void setPassword(String pwd) {
        Editor editor = sharedPreference.edit();
        editor.putString("password", pwd);
        editor.commit();
    }


    public String getManagerCode() {
        String pwd = sharedPreference.getString("managercode", "");
        return pwd;
    }

    public void setManagerCode(String pwd) {
        Editor editor = sharedPreference.edit();
        editor.putString("managercode", pwd);
        editor.commit();
    }


    public void setAutoanswernum(int num) {
        Editor editor = sharedPreference.edit();
        editor.putInt("autoanswernum", num);
        editor.commit();
    }

    public void setCallringring(boolean ring) {
        Editor editor = sharedPreference.edit();
        editor.putBoolean("callringing", ring);
        editor.commit();
    }

    public void setAutoanswer(boolean bl) {
        Editor editor = sharedPreference.edit();
        editor.putBoolean("autoanswer", bl);
        editor.commit();
    }

    public String getFriendlist() {
        String timeStr = sharedPreference.getString("friendlst", "");
        return timeStr;
    }

    public void setFriendlst(String friendlist) {
        Editor editor = sharedPreference.edit();
        editor.putString("friendlst", friendlist);
        editor.commit();
    }

    public boolean getIsFirstStart() {
        boolean isFirstStart = sharedPreference.getBoolean("firststart", true);
        return isFirstStart;
    }

    public void setFirstStart(boolean b) {
        Editor editor = sharedPreference.edit();
        editor.putBoolean("firststart", b);
        editor.commit();
    }

    public void removeBluetoothMac() {
        Editor editor = sharedPreference.edit();
        editor.remove("bluetoothMac");
        editor.commit();
    }


    @SuppressWarnings("finally")
    public int getVersionNum1() {
        int versionNum1 = 0;
        try {
            versionNum1 = sharedPreference.getInt("VersionNum1", 0);
        } catch (Exception e) {
            e.printStackTrace();
            // 旧版本以字符串保存，转换为int后重新保存
            String tempStr = sharedPreference.getString("VersionNum1", "0");
            versionNum1 = Integer.valueOf(tempStr);
            Editor editor = sharedPreference.edit();
            editor.remove("VersionNum1");
            editor.putInt("VersionNum1", versionNum1);
            editor.commit();
        }
        return versionNum1;
    }


    @SuppressWarnings("finally")
    public int getVersionNum2() {
        int versionNum2 = 0;
        try {
            versionNum2 = sharedPreference.getInt("VersionNum2", 0);
        } catch (Exception e) {
            e.printStackTrace();
            // 旧版本以字符串保存，转换为int后重新保存
            String tempStr = sharedPreference.getString("VersionNum2", "0");
            versionNum2 = Integer.valueOf(tempStr);
            Editor editor = sharedPreference.edit();
            editor.remove("VersionNum2");
            editor.putInt("VersionNum2", versionNum2);
            editor.commit();
        }
        return versionNum2;
    }


    public void setVersionNum1(int versionNum) {
        Editor editor = sharedPreference.edit();
        editor.putInt("VersionNum1", versionNum);
        editor.commit();
    }

    public void setVersionNum2(int versionNum) {
        Editor editor = sharedPreference.edit();
        editor.putInt("VersionNum2", versionNum);
        editor.commit();
    }

    public void setExitNomal(boolean b) {
        Editor editor = sharedPreference.edit();
        editor.putBoolean("exitNormal", b);
        editor.commit();
    }

    public boolean getExitNormal() {
        boolean exitNormal = sharedPreference.getBoolean("exitNormal", true);
        return exitNormal;
    }


    public String getBluetoothMac() {
        String bluetoothMac = sharedPreference.getString("bluetoothMac", "");
        return bluetoothMac;
    }

    public void setBluetoothMac(String value) {
        Editor editor = sharedPreference.edit();
        editor.putString("bluetoothMac", value);
        editor.commit();
    }


    public void setDevSN(String serial) {
        Editor editor = sharedPreference.edit();
        editor.putString("sn", serial);
        editor.commit();
    }

    public String getDevSN() {
        String devsn = sharedPreference.getString("sn", "");
        return devsn;
    }


    public String getString(String key, String defaultValue) {
        return sharedPreference.getString(key, defaultValue);
    }

    public void remove(String key) {
        Editor editor = sharedPreference.edit();
        editor.remove(key);
        editor.commit();
    }

    public void setString(String key, String value) {
        Editor editor = sharedPreference.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreference.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        Editor editor = sharedPreference.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public int getInt(String key, int defaultValue) {
        return sharedPreference.getInt(key, defaultValue);
    }

    public void setInt(String key, int value) {
        Editor editor = sharedPreference.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public long getLong(String key, long defaultValue) {
        return sharedPreference.getLong(key, defaultValue);
    }

    public void setLong(String key, long value) {
        Editor editor = sharedPreference.edit();
        editor.putLong(key, value);
        editor.commit();
    }


}
