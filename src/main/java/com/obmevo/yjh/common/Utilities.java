/*
 * Small app-wide helpers: the update server address and a short toast.
 */
package com.obmevo.yjh.common;

import android.content.Context;
import android.widget.Toast;

import com.jh.phone.R;
import com.obmevo.util.PreferenceUtil;
import com.obmevo.yjh.MyApplication;

public class Utilities {

    /**
     * 升级服务器地址：设置项 update_server，默认取字符串资源
     */
    public static String getIPAddress() {
        // A value saved under update_server wins; the string resource is used only when none is
        // stored.
        return PreferenceUtil.getInstance().getString("update_server",
                MyApplication.application.getString(R.string.update_server));
    }

    public static void showToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
