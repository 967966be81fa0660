// Stand-in for the host SDK core (not rebuilt here): told the init code of a channel.
package com.netease.ntunisdk.base;

public interface OnFinishInitListener {
    void finishInit(int code);
}
