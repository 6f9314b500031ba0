package com.briridor.virtuososdk;

public final class R {

    public static final class integer {
        public static final int debug_version_code = 2131361799;
        public static final int default_version_code = 2131361805;
        public static final int release_version_code = 2131361819;
    }

    public static final class string {
        public static final int debug_build_date = 2131558518;
        public static final int debug_build_version = 2131558519;
        public static final int debug_comment = 2131558520;
        public static final int debug_full_version = 2131558521;
        public static final int debug_prerelease_number = 2131558522;
        public static final int debug_version = 2131558523;
        public static final int default_builde_date = 2131558525;
        public static final int default_build_version = 2131558524;
        public static final int default_comment = 2131558526;
        public static final int default_full_version = 2131558527;
        public static final int default_prerelease_number = 2131558528;
        public static final int default_version = 2131558529;
        public static final int release_build_date = 2131558626;
        public static final int release_build_version = 2131558627;
        public static final int release_comment = 2131558628;
        public static final int release_full_version = 2131558629;
        public static final int release_prerelease_number = 2131558630;
        public static final int release_version = 2131558631;
    }
}
