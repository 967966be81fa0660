// Stand-in for the host SDK's modules framework (not rebuilt here): the callback a module's answer goes to.
package com.netease.ntunisdk.modules.api;

public interface ModulesCallback {
    /** A module's answer (json) to a request that the caller named source sent to moduleName. */
    void extendFuncCallback(String source, String moduleName, String json);
}
