// Stand-in for the host SDK core (not rebuilt here): the share request a game hands a channel.
package com.netease.ntunisdk.base;

public class ShareInfo {
    private int shareChannel;

    public int getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(int shareChannel) {
        this.shareChannel = shareChannel;
    }
}
