/*
 * Holds fixed string constants for a cloud-game integration, read as static values.
 */
package com.netease.ntunisdk.external.protocol.plugins;

public class Const {
    public static final String DOUYIN_CLOUD_GAME_APP_ID = "";
    public static final String DOUYIN_CLOUD_GAME_APP_CHANNEL = "g112naxx1na@google_play";
}
