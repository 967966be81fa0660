package com.netease.ntunisdk.modules.applicationlifecycle;

public final class R {
    private R() {}

    public static final class string {
        public static final int app_name = 2131558441;
        public static final int button_testA = 2131558442;
        public static final int hello_world = 2131558455;

        private string() {}
    }

}
