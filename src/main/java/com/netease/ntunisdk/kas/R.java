package com.netease.ntunisdk.kas;

public final class R {
    private R() {

    }

    public static final class string {

        private string() {

        }

        public static final int unikas_message = 0x7f0d01de;

        public static final int unikas_title = 0x7f0d01df;

    }

    public static final class raw {
        private raw() {

        }

        public static final int orbit = 0x7f120000;
    }
}
