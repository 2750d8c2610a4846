package com.telvevio.toutiao;

public final class R {
    private R() {}

    public static final class xml {
        public static final int file_paths = 0x7f0f0000;
        private xml() {}
    }

    public static final class string {
        public static final int app_name = 0x7f0c001d;
        private string() {}
    }
}
