/*
 * Wraps one private SharedPreferences file, named after the package name given at initialization,
 * behind typed getters and setters for app settings and generic key-based accessors.
 * initPreference builds the shared instance once and getInstance returns it, so getInstance yields
 * null until initPreference or the constructor has run. On construction, an ini file that
 * LocalFilePreference finds for the package is copied into the preferences and then deleted. Every
 * setter opens its own Editor and calls commit, which writes synchronously on the calling thread.
 * Getters return a fixed default when a key is absent.
 */
package com.obmevo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferenceUtil {
    private String packageName = "";
    private static PreferenceUtil preference;
    private SharedPreferences sharedPreference;
    /**
     * Stored in milliseconds; getSwitchTime and setSwitchTime convert to and from seconds.
     */
    private static final String SWITCHTIME = "switchTime";
    /**
     * setPassword writes the same literal key, so SetPassword and setPassword overwrite each
     * other.
     */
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

    /**
     * Default returned by getExceptionTimesNum when EXCEPTION_TIMENUM has never been written.
     */
    private static final int MONITORING_NUMBER = 2;

    /**
     * Returns null until initPreference or the constructor has run; WakeLockMgr dereferences the
     * result directly.
     */
    public static PreferenceUtil getInstance() {
        return preference;
    }

    /**
     * Creates the instance only on the first call; later calls keep the first instance even if
     * they pass a different packageName.
     */
    public static void initPreference(Context context, String packageName) {
        if (preference == null) {
            preference = new PreferenceUtil(context, packageName);
        }
    }

    /**
     * Opens the file named packageName in MODE_PRIVATE and registers itself as the shared
     * instance, so calling the constructor directly replaces whatever initPreference created.
     */
    public PreferenceUtil(Context context, String packageName) {
        this.packageName = packageName;
        sharedPreference = context.getSharedPreferences(this.packageName, Context.MODE_PRIVATE);
        // This assignment must therefore stay before the migration below.
        preference = this; // LocalFilePreference.decrept() writes through getInstance()
        // Copy runs before delete, so an exception during the copy leaves the ini file in place
        // for the next construction.
        if (LocalFilePreference.hasIniFile(packageName)) {
            LocalFilePreference.moveToSharedPreferences(context, packageName, this);
            LocalFilePreference.deleteIniFile(packageName);
        }
    }

    public void setSomneoneCount(int number) {
        Editor editor = sharedPreference.edit();
        editor.putInt(SOMNEONE_COUNT, number);
        editor.commit();
    }


    /**
     * Returns 0 until setSomneoneCount has been called.
     */
    public int getSomneoneCount() {
        return sharedPreference.getInt(SOMNEONE_COUNT, 0);
    }

    /**
     * 清空SharePreference数据
     */
    public void clearSharePreference() {
        // clear removes every key, including migrated values and the login and password entries.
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
        return sharedPreference.getBoolean(EXCEPTION_ISOPEN, false);
    }


    public long getExceptionStartTime() {
        return sharedPreference.getLong(EXCEPTION_STARTTIME, 0);
    }

    public void setExceptionEndTime(long time) {
        Editor editor = sharedPreference.edit();
        editor.putLong(EXCEPTION_ENDTIME, time);
        editor.commit();
    }

    public long getExceptionEndTime() {
        return sharedPreference.getLong(EXCEPTION_ENDTIME, 0);
    }

    public int getExceptionTimesNum() {
        // Falls back to MONITORING_NUMBER (2) when no count has been stored.
        return sharedPreference.getInt(EXCEPTION_TIMENUM, MONITORING_NUMBER);
    }

    public void setExceptionTimesNum(int timesNum) {
        Editor editor = sharedPreference.edit();
        editor.putInt(EXCEPTION_TIMENUM, timesNum);
        editor.commit();
    }

    public boolean getIsGotoTest() {
        return sharedPreference.getBoolean(IS_GOTOTEST, false);
    }

    public void setIsGotoTest(boolean isGotoTest) {
        Editor editor = sharedPreference.edit();
        editor.putBoolean(IS_GOTOTEST, isGotoTest);
        editor.commit();
    }


    public boolean getIsLogin() {
        return sharedPreference.getBoolean(IS_LOGIN, false);
    }

    public void setIsLogin(boolean isLogin) {
        Editor editor = sharedPreference.edit();
        editor.putBoolean(IS_LOGIN, isLogin);
        editor.commit();
        // Logging out also drops the "userme" entry through remove, a second commit; logging in
        // leaves that entry untouched.
        if (!isLogin) {
            remove("userme");
        }
    }

    public int getSwitchTime() {
        // Stored in milliseconds and returned in whole seconds: the default 5000 gives 5. A raw
        // 2500 written with setInt gives 2, because integer division truncates.
        return sharedPreference.getInt(SWITCHTIME, 5000) / 1000;
    }

    public void setSwitchTime(int time) {
        Editor editor = sharedPreference.edit();
        // The conversion is int arithmetic, so values above 2147483 seconds overflow.
        editor.putInt(SWITCHTIME, time * 1000);
        editor.commit();
    }

    public String getPassword() {
        return sharedPreference.getString(PASSWORD, "");
    }

    /**
     * Writes the same key as setPassword further down; both names reach one stored value.
     */
    public void SetPassword(String pwd) {
        Editor editor = sharedPreference.edit();
        editor.putString(PASSWORD, pwd);
        editor.commit();
    }


    public boolean IsSavePwd() {
        return sharedPreference.getBoolean(IS_SAVE_PWD, false);
    }

    public void SetIsSavePwd(Boolean isSavePwd) {
        Editor editor = sharedPreference.edit();
        editor.putBoolean(IS_SAVE_PWD, isSavePwd);
        editor.commit();
    }

    /**
     * Reads any string key with an empty default; a key holding another type makes
     * SharedPreferences throw ClassCastException.
     */
    public String getTime(String name) {
        return sharedPreference.getString(name, "");
    }


    public String getDevID() {
        return sharedPreference.getString("devid", "");
    }

    public void setDevID(String devid) {
        Editor editor = sharedPreference.edit();
        editor.putString("devid", devid);
        editor.commit();
    }

    public String getIdentity() {
        return sharedPreference.getString("identity", "");
    }

    /**
     * Auto-answer defaults to on, with a count of 3, until setAutoanswer or setAutoanswernum write
     * a value.
     */
    public boolean getAutoanswer() {
        return sharedPreference.getBoolean("autoanswer", true);
    }

    public int getAutoanswernum() {
        return sharedPreference.getInt("autoanswernum", 3);
    }

    public boolean getCallringring() {
        return sharedPreference.getBoolean("callringing", true);
    }


    /**
     * Writes the "identity" key that getIdentity reads.
     */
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
        return sharedPreference.getString("managercode", "");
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

    /**
     * The key is spelled "friendlst" here and in setFriendlst, so both must change together.
     */
    public String getFriendlist() {
        return sharedPreference.getString("friendlst", "");
    }

    public void setFriendlst(String friendlist) {
        Editor editor = sharedPreference.edit();
        editor.putString("friendlst", friendlist);
        editor.commit();
    }

    /**
     * Returns true until setFirstStart(false) has been written.
     */
    public boolean getIsFirstStart() {
        return sharedPreference.getBoolean("firststart", true);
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
        // getInt throws ClassCastException when the key holds a String. The catch then parses that
        // string and rewrites it as an int, so later calls take the plain path. Example: a stored
        // "3" returns 3 and is saved back as int 3. A string that is not a decimal integer makes
        // Integer.valueOf throw NumberFormatException out of this method.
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
        // Same read-and-convert logic as getVersionNum1, applied to the VersionNum2 key.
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

    /**
     * Pairs with getExitNormal, which reports true when nothing has been written.
     */
    public void setExitNomal(boolean b) {
        Editor editor = sharedPreference.edit();
        editor.putBoolean("exitNormal", b);
        editor.commit();
    }

    public boolean getExitNormal() {
        return sharedPreference.getBoolean("exitNormal", true);
    }


    public String getBluetoothMac() {
        return sharedPreference.getString("bluetoothMac", "");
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
        return sharedPreference.getString("sn", "");
    }


    /**
     * The generic accessors share the file with the typed ones, so they can read or overwrite
     * those keys; getString("password", "") returns the same value as getPassword(). WakeLockMgr
     * reads "noble", "usbconneted" and "BrightscreenWay" through getString, so those keys must be
     * written with setString.
     */
    public String getString(String key, String defaultValue) {
        return sharedPreference.getString(key, defaultValue);
    }

    /**
     * Removing an absent key leaves the stored data unchanged.
     */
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

    /**
     * Throws ClassCastException if the key holds a non-int value, such as a String written with
     * setString.
     */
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
