package com.netease.ntunisdk.modules.canary.unipack;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 2131558441;

        private string() {}
    }

}
