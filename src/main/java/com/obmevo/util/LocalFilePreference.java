/*
 * Keeps string settings in a ConcurrentHashMap mirrored to qm.ini, a UTF-8 text file of key=value
 * lines ending in CRLF. The constructor loads that file, or on first run seeds the map from the
 * "qmzn" SharedPreferences, then prunes a few entries and rewrites the file from the map. Put
 * methods update the map and then append a line or, for some keys, rewrite the file; getters read
 * only the map. moveToSharedPreferences copies a freshly loaded map into a PreferenceUtil and then
 * runs decrept.
 */
package com.obmevo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 类似Preference功能 只是将数据存储在文本里
 * 
 */
public class LocalFilePreference {
    /**
     * Every constructor sets this, so it holds the most recent instance's context. getIniFileDir
     * reads it only when external storage is not mounted, so static callers need an instance built
     * first.
     */
    private static Context cxt = null;
    private String iniPath;
    private PrintWriter printWriter;
    /**
     * A zero-length array used only as a monitor. Because it is static, it serializes construction
     * and all file writes across every instance.
     */
    private static int[] lock = new int[0];
    /**
     * The in-memory copy of all entries. Getters never read the file, so between rewrites this map
     * is the source of truth.
     */
    private Map<String, String> cacheMap = new ConcurrentHashMap<String, String>();
    //有异常情况记录的key
    private static final String EXCEPTION_ISOPEN = "exceptionIsOpen";
    private static final String EXCEPTION_STARTTIME = "startTime";
    private static final String EXCEPTION_ENDTIME = "endTime";
    private static final String EXCEPTION_TIMENUM = "timesNum";
    private static final String IS_LOGIN = "loginstaus";
    private static final String IS_GOTOTEST = "isgototest";
    private static final String IS_SAVE_PWD = "isSavePwd";
    private static final String SOMNEONE_COUNT = "someoneCount";
    private static final String SWITCHTIME = "switchTime";
    private static final String PASSWORD = "password";
    private static final String USER_NOTIFY = "usernotify";

    public LocalFilePreference(Context cxt, String projectPath) {
        synchronized (lock) {
            LocalFilePreference.cxt = cxt;
            iniPath = LocalFilePreference.getIniFileDir(projectPath).getAbsolutePath() + File.separator + "qm.ini";
            Log.i("LocalFilePreference", "iniPath=" + iniPath);
            // 先将ini读入到cacheMap中
            File iniFile = new File(iniPath);
            // A file over 2 * 1024 * 1024 = 2,097,152 bytes is deleted before loading. exists()
            // then fails and the map is seeded from SharedPreferences instead.
            if (iniFile.length() > 2 * 1024 * 1024) {
                iniFile.delete();
            }
            if (iniFile.exists()) {
                try {
                    InputStream in = new FileInputStream(iniFile);
                    if (in != null) {
                        // The whole file is read in one call into a buffer sized by available().
                        // An empty file reads nothing, which leaves datas empty and the map
                        // unchanged.
                        byte[] buffer = new byte[in.available()];
                        int readBytes = in.read(buffer);
                        String[] datas = new String[0];
                        if (readBytes > 0) {
                            String iniContent = new String(buffer, "UTF8");
                            datas = iniContent.split("\r\n");
                        }
                        for (String data : datas) {
                            // Splitting at the first '=' lets values contain '=': "k = a=b" gives
                            // key "k" and value "a=b" after trimming. idx > 0 skips lines without
                            // '=' and lines with an empty key. When earlier appends repeated a
                            // key, its last line wins.
                            int idx = data.indexOf('=');
                            if (idx > 0) {
                                String key = data.substring(0, idx);
                                String value = data.substring(idx + 1);
                                this.cacheMap.put(key.trim(), value.trim());
                            }
                        }
                        in.close();
                    }
                } catch (Exception e) {
                    Log.i("LocalFilePreference", e.getMessage());
                }
            } else {
                // 如果ini文件不存在，就将share preference中的数据读入
                try {
                    iniFile.createNewFile();

                    // 将sharePreference中的数据，拷贝到ini中
                    SharedPreferences sharedPreferences = cxt.getSharedPreferences("qmzn", Context.MODE_PRIVATE);
                    Map<String, ?> prefData = sharedPreferences.getAll();

                    for (String key : prefData.keySet()) {
                        String value = prefData.get(key).toString().trim();
                        // These seven keys go through Tea.encrypt before caching. decrept later
                        // applies Tea.decrypt to the same keys, except selfriend, which it clears.
                        if (key.equals("password") || key.equals("friendlst") || key.equals("selfriend")
                                || key.equals("userme") || key.equals("devid")
                                || key.equals("server_public_key") || key.equals("client_private_key")) {
                            value = Tea.encrypt(value);
                        }
                        this.cacheMap.put(key.trim(), value);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Two entries are dropped before the dump: a plugin_folder containing "qmzn", and a
            // userme longer than 4096 characters.
            String plugin_folder = this.cacheMap.get("plugin_folder");
            if (plugin_folder != null && plugin_folder.contains("qmzn")) {
                this.cacheMap.remove("plugin_folder");
            }
            String userme = this.cacheMap.get("userme");
            if (userme != null && userme.length() > 4096) { // userme的值过大，则丢弃userme
                this.cacheMap.remove("userme");
            }
            // Rewriting from the map leaves one line per key, which collapses duplicates from
            // earlier appends and persists the pruning above. On first run this is what writes the
            // seeded preferences into the new file.
            this.dumpToFile();
        }
    }

    /**
     * Appends one line under the shared lock without replacing an existing key's line, so loading
     * relies on later lines overriding earlier ones. CRLF inside info becomes LF to keep it on one
     * line: "a\r\nb" is stored as "a\nb\r\n" and reloads as "a\nb".
     */
    private void writeToFile(String info) {
        synchronized (lock) {
            try {
                FileWriter fileWriter = new FileWriter(this.iniPath, true);
                try {
                    String data = info.replace("\r\n", "\n") + "\r\n";
                    fileWriter.write(data);
                } finally {
                    fileWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When external storage is mounted this picks <external storage>/<projectPath>/cfg, otherwise
     * <files dir>/<projectPath>/cfg from the static context. Either way it creates the directory
     * if it does not exist.
     */
    public static File getIniFileDir(String projectPath) {
        File iniPath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            iniPath = new File(Environment.getExternalStorageDirectory(),
                    "/" + projectPath + "/cfg");

            if (!iniPath.exists()) {
                iniPath.mkdirs();
            }
        } else {
            iniPath = new File(LocalFilePreference.cxt.getFilesDir()
                    .getAbsolutePath(), "/" + projectPath + "/cfg");

            if (!iniPath.exists()) {
                iniPath.mkdirs();
            }
        }
        return iniPath;
    }

    /**
     * Like putLong, putBoolean and most putString calls, this updates the map and then appends a
     * line. The file can therefore hold several lines for one key until the next full rewrite.
     */
    public void putInt(String key, int value) {
        this.cacheMap.put(key, value + "");
        this.writeToFile(key + "=" + value);
    }

    /**
     * Returns defValue when the key is absent or its text is not an int; for "abc" it logs the
     * parse error and yields defValue.
     */
    public int getInt(String key, int defValue) {
        String temp = this.cacheMap.get(key);
        int ret = defValue;
        if (temp != null) {
            try {
                ret = Integer.parseInt(temp);
            } catch (Exception e) {
                Log.e("LocalFilePreference", e.getMessage());
            }
        }
        return ret;
    }

    public void putLong(String key, long value) {
        this.cacheMap.put(key, value + "");
        this.writeToFile(key + "=" + value);
    }

    public void putBoolean(String key, boolean value) {
        this.cacheMap.put(key, value + "");
        this.writeToFile(key + "=" + value);
    }

    /**
     * Boolean.parseBoolean never throws and is true only for "true" in any case. A stored "yes"
     * therefore returns false, not defValue.
     */
    public boolean getBoolean(String key, boolean defValue) {
        String temp = this.cacheMap.get(key);
        boolean ret = defValue;
        if (temp != null) {
            try {
                ret = Boolean.parseBoolean(temp);
            } catch (Exception e) {
                Log.e("LocalFilePreference", e.getMessage());
            }
        }
        return ret;
    }

    public long getLong(String key, int defValue) {
        String temp = this.cacheMap.get(key);
        long ret = defValue;
        if (temp != null) {
            try {
                ret = Long.parseLong(temp);
            } catch (Exception e) {
                Log.e("LocalFilePreference", e.getMessage());
            }
        }
        return ret;
    }

    public String getString(String key, String defValue) {
        String ret = this.cacheMap.get(key);
        if (ret == null) {
            ret = defValue;
        }
        return ret;
    }

    /**
     * value + "" stores a null value as the text "null". friendlst and userme trigger a full
     * rewrite instead of an append, so the file keeps a single line for them.
     */
    public void putString(String key, String value) {
        this.cacheMap.put(key, value + "");
        if (key.equals("friendlst") || key.equals("userme")) {
            this.dumpToFile();
        } else {
            this.writeToFile(key + "=" + value);
        }
    }

    public void remove(String key) {
        this.cacheMap.remove(key);
        this.dumpToFile();// 删除一个key后需要将Map重新写入ini
    }

    /**
     * Builds the whole content from the map and overwrites the file, since FileOutputStream
     * without append truncates. Line order follows map iteration, not insertion, and an empty map
     * leaves an empty file.
     */
    private void dumpToFile() {
        synchronized (lock) {
            File iniFile = new File(this.iniPath);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(iniFile);
                try {
                    String info = "";
                    for (String key : this.cacheMap.keySet()) {
                        info += key + "=" + this.cacheMap.get(key) + "\r\n";
                    }

                    fileOutputStream.write(info.getBytes("UTF8"));
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean hasIniFile(String projectPath) {
        File iniPath = LocalFilePreference.getIniFileDir(projectPath);
        String idenFile = iniPath.getAbsolutePath() + File.separator + "qm.ini";
        File iniFile = new File(idenFile);
        if (iniFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 将内存cacheMap的数据存储到SharePreference中
     * 
     * @param context
     */
    public static void moveToSharedPreferences(Context context, String projectPath, PreferenceUtil preferenceUtil) {
        LocalFilePreference localFilePreference = new LocalFilePreference(context, projectPath);
        localFilePreference.dumpToPreference(preferenceUtil);
    }

    /**
     * 解密敏感字段
     */
    public static void decrept() {
        // Each field has its own try, so one failing call does not stop the rest. All reads and
        // writes go through the PreferenceUtil singleton, and selfriend is set to an empty string
        // rather than decrypted.
        try {
            PreferenceUtil.getInstance().setString(PASSWORD,
                    Tea.decrypt(PreferenceUtil.getInstance().getPassword()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            PreferenceUtil.getInstance().setString("friendlst",
                    Tea.decrypt(PreferenceUtil.getInstance().getFriendlist()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            PreferenceUtil.getInstance().setString("selfriend", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            PreferenceUtil.getInstance().setString("userme",
                    Tea.decrypt(PreferenceUtil.getInstance().getString("userme", "")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            PreferenceUtil.getInstance().setString("devid",
                    Tea.decrypt(PreferenceUtil.getInstance().getString("devid", "")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            PreferenceUtil.getInstance().setString("server_public_key",
                    Tea.decrypt(PreferenceUtil.getInstance().getString("server_public_key", "")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            PreferenceUtil.getInstance().setString("client_private_key",
                    Tea.decrypt(PreferenceUtil.getInstance().getString("client_private_key", "")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 将内存中Map的数据存储到SharePreference中
    private void dumpToPreference(PreferenceUtil preferenceUtil) {
        // Six known keys are parsed as numbers. Other values equal to "true" or "false" in any
        // case become booleans, and the rest become strings. A parse failure skips only that key:
        // "switchTime=abc" is logged and later keys are still copied.
        for (String key : this.cacheMap.keySet()) {
            try {
                if (key.equals(SOMNEONE_COUNT)) {
                    preferenceUtil.setSomneoneCount(Integer.parseInt(this.cacheMap.get(key)));
                } else if (key.equals(EXCEPTION_STARTTIME)) {
                    preferenceUtil.setExceptionStartTime(Long.parseLong(this.cacheMap.get(key)));
                } else if (key.equals(EXCEPTION_ENDTIME)) {
                    preferenceUtil.setExceptionEndTime(Long.parseLong(this.cacheMap.get(key)));
                } else if (key.equals(EXCEPTION_TIMENUM)) {
                    preferenceUtil.setExceptionTimesNum(Integer.parseInt(this.cacheMap.get(key)));
                } else if (key.equals(SWITCHTIME)) {
                    preferenceUtil.setSwitchTime(Integer.parseInt(this.cacheMap.get(key)));
                }else if (key.equals("autoanswernum")) {
                    preferenceUtil.setAutoanswernum(Integer.parseInt(this.cacheMap.get(key)));
                } else {
                    if (this.cacheMap.get(key).equalsIgnoreCase("false") || this.cacheMap.get(key).equalsIgnoreCase("true")) {
                        preferenceUtil.setBoolean(key, Boolean.parseBoolean(this.cacheMap.get(key)));
                    } else {
                        preferenceUtil.setString(key, this.cacheMap.get(key));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        LocalFilePreference.decrept();
    }

    /**
     * Does nothing when the file is absent. Through getIniFileDir it may still create the cfg
     * directory.
     */
    public static void deleteIniFile(String projectPath) {
        File iniPath = LocalFilePreference.getIniFileDir(projectPath);
        String idenFile = iniPath.getAbsolutePath() + File.separator + "qm.ini";
        File iniFile = new File(idenFile);
        if (iniFile.exists()) {
            iniFile.delete();
        }
    }
}
