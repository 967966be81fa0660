// Stand-in for the host SDK's modules framework (not rebuilt here): its log switch, read by ModulesManager.
package com.netease.ntunisdk.modules.base.utils;

public class LogModule {
    public static boolean isDebug = false;
}
