/*
 * Picks and remembers the folder that holds plugins, under internal files storage or, when that
 * lacks space, an app folder on mounted external storage.
 */
package com.obmevo.yjh.common;

import android.os.Environment;

import com.jh.phone.R;
import com.obmevo.util.PreferenceUtil;
import com.obmevo.yjh.MyApplication;

import java.io.File;

public class FolderGetter {

    /**
     * 插件目录：内部存储空间不足 needSize 时改用外部存储；选定后记在 plugin_folder 中
     */
    public static String getPluginFolder(long needSize) {
        String folder = PreferenceUtil.getInstance().getString("plugin_folder", "");
        // The saved choice is kept only while the folder's parent still has needSize bytes free;
        // otherwise a new base is chosen.
        if (folder.equals("") || new File(folder).getParentFile().getUsableSpace() < needSize) {
            File base = MyApplication.application.getFilesDir();
            // Internal storage is kept even when short if external storage is not mounted.
            if (base.getUsableSpace() < needSize
                    && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                base = new File(Environment.getExternalStorageDirectory(),
                        MyApplication.application.getString(R.string.FolderName));
                base.mkdirs();
            }
            folder = new File(base, "plugin").getAbsolutePath();
            PreferenceUtil.getInstance().setString("plugin_folder", folder);
        }
        return folder;
    }
}
