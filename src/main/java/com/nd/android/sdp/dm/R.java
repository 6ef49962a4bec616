package com.nd.android.sdp.dm;

public final class R {
    public static final class drawable {
        public static final int downloadmanager_ic_block = 2130838138;
        public static final int downloadmanager_ic_pause = 2130838139;

        public drawable() {
        }
    }

    public static final class string {
        public static final int downloadmanager_cancel = 2131230765;
        public static final int downloadmanager_download_complete_content = 2131230766;
        public static final int downloadmanager_download_complete_title = 2131230767;
        public static final int downloadmanager_download_failed_content = 2131230768;
        public static final int downloadmanager_download_failed_title = 2131230769;
        public static final int downloadmanager_downloading = 2131230770;
        public static final int downloadmanager_pause = 2131230771;

        public string() {
        }
    }
}
