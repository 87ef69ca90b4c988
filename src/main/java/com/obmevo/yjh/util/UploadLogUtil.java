/*
 * Uploads the app's log files and ini files to an FTP server on a background thread. Each file
 * becomes one call to Ftp.ftpUpload, each with its own connection, under a name built from the
 * user identity, the app version and the local file name. A Handler on the main looper shows a
 * toast when the upload starts (message 1) and another when both folders are done (message 2).
 */
package com.obmevo.yjh.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.jh.phone.R;
import com.obmevo.util.LocalFilePreference;
import com.obmevo.util.PreferenceUtil;
import com.obmevo.yjh.MyApplication;
import com.obmevo.yjh.common.Utilities;

import java.io.File;

public class UploadLogUtil{

    public static void  uploadLog(final Activity activity)
    {
        // The Handler is bound to the main looper so that the worker thread can trigger toasts
        // through it.
        final Handler handler = new  Handler(MyApplication.application.getMainLooper())  {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch(msg.what){
                    case 1:
                        // The activity may be null, in which case no toast is shown.
                        if(activity != null) {
                            Utilities.showToast(MyApplication.application.getString(R.string.begin_uploadlog), activity);
                        }
                        break;
                    case 2:
                        if(activity != null) {
                            Utilities.showToast(MyApplication.application.getString(R.string.end_uploadlog), activity);
                        }
                        break;
                }
            }
        };
        // The identity is read once on the calling thread, before the worker starts.
        final String phoneNo =  PreferenceUtil.getInstance().getIdentity();
        Thread upload = new Thread(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
                Ftp ftpUtil = new Ftp();

                File localFolder = MyApplication.application.getLogFileDir();
                //上传日志
                String ftpDir = "";
                // Host and port come from preferences, falling back to built-in defaults.
                String ftpHost = PreferenceUtil.getInstance().getString("log_ftp_host", "203.0.113.20");
                String ftpPort = PreferenceUtil.getInstance().getString("log_ftp_port", "21");

                String FolderName = null;
                try {
                    FolderName = MyApplication.application.getString(R.string.FolderName);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                // Falls back to "qmzn" when the resource is missing or empty.
                if(FolderName == null || FolderName.equals("")){
                    FolderName = "qmzn";
                }
                File inifilelocalFolder = LocalFilePreference.getIniFileDir(FolderName);

                PackageManager manager = MyApplication.application.getPackageManager();
                String version = "";
                try {
                    PackageInfo info = manager.getPackageInfo(MyApplication.application.getPackageName(), 0);
                    // Drops the last dot-separated part of the version name, for example "2.3.1"
                    // becomes "2.3".
                    version = info.versionName.substring(0,info.versionName.lastIndexOf("."));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                for(File file : localFolder.listFiles())
                {
                    // Example: identity "138", version "2.3" and file "app.log" give remote name
                    // "U_138_2.3_app.log", read locally from localFolder + "/app.log".
                    String fileName =  "U_"+ phoneNo+"_"+version+"_"+file.getName();
                    // The "1"/"0" result is not checked, so a failed file does not stop the
                    // remaining uploads.
                    ftpUtil.ftpUpload(ftpHost, ftpPort, "ftp_log_user", "FTP_PASSWORD", ftpDir, localFolder, "/"+file.getName(), fileName);
                }
                for(File file : inifilelocalFolder.listFiles())
                {
                    String fileName =  "U_"+ phoneNo+"_"+version+"_"+file.getName();
                    ftpUtil.ftpUpload(ftpHost, ftpPort, "ftp_log_user", "FTP_PASSWORD", ftpDir, inifilelocalFolder, "/"+file.getName(), fileName);
                }
                // The end toast is posted after both loops finish, whatever the individual upload
                // results were.
                handler.sendEmptyMessage(2);
            }
        });
        upload.start();
    }
}
