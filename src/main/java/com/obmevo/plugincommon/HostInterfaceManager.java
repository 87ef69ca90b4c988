/*
 * Holds one process-wide host registration in a static field: the host calls setHostApplicationItf
 * at startup, and plugin code reads its Application and shared map through getHostApplicationItf,
 * which returns null until then.
 */
package com.obmevo.plugincommon;

import android.app.Application;

import java.util.Map;

/**
 * 宿主与插件之间的接口：宿主注册自己，插件通过它取得宿主的 Application 和全局数据
 */
public class HostInterfaceManager {

    public interface HostApplicationItf {
        Application getApplication();

        Map<String, Object> getGlobalMap();
    }

    private static HostApplicationItf hostApplicationItf;

    public static HostApplicationItf getHostApplicationItf() {
        return hostApplicationItf;
    }

    public static void setHostApplicationItf(HostApplicationItf itf) {
        hostApplicationItf = itf;
    }
}
