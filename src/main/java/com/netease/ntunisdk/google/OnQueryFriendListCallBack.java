/*
 * Receives a friend query's accounts, or null, together with the caller's tag.
 */
package com.netease.ntunisdk.google;

import com.netease.ntunisdk.base.AccountInfo;

import java.util.List;

/**
 * Answer of Api.queryFriendList; callType is handed back as the caller gave it.
 */
public interface OnQueryFriendListCallBack {
    void onFinish(List<AccountInfo> data, int callType);
}
