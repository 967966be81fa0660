// Stand-in for the host SDK core (not rebuilt here): a player account as friend lists report it.
package com.netease.ntunisdk.base;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfo {
    private String accountId = "";
    private String nickname = "";

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public static JSONObject obj2Json(AccountInfo info) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("accountId", info.accountId);
        json.put("nickname", info.nickname);
        return json;
    }
}
