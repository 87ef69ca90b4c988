package com.obmevo.plugincommon;

public class PluginCommon {
    // 启动模式："yjh.phone" 或 "yjh.device"，由 LogoActivity 按包名设置
    public static String start_mode = "";
}
