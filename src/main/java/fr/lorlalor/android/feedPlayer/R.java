package fr.lorlalor.android.feedPlayer;

public final class R {
    private R() {}
    public static final class color {
        private color() {}
        public static int fond_ecran = 2131034203;
        public static int fond_liste = 2131034204;
        public static int translucent_blue = 2131035073;
    }
    public static final class dimen {
        private dimen() {}
        public static int pad_left = 2131100764;
        public static int pad_left_group = 2131100765;
        public static int txtband = 2131100774;
    }
    public static final class drawable {
        private drawable() {}
        public static int antenne = 2131165303;
        public static int bg_progress_dialog = 2131165306;
        public static int group_indicator = 2131165320;
        public static int ic_dialog_alert = 2131165330;
        public static int ic_expand_less = 2131165331;
        public static int ic_expand_more = 2131165333;
        public static int icon = 2131165345;
        public static int l1 = 2131165346;
        public static int l2 = 2131165347;
        public static int l3 = 2131165348;
        public static int l4 = 2131165349;
        public static int l5 = 2131165350;
        public static int l6 = 2131165351;
        public static int lettre_64 = 2131165352;
        public static int splashscreen = 2131165485;
    }
    public static final class id {
        private id() {}
        public static int TVGroup = 2131230734;
        public static int cityTitle = 2131230843;
        public static int expandableView = 2131230913;
        public static int freq = 2131230930;
        public static int imageView1 = 2131230957;
        public static int limage = 2131230974;
        public static int main_layout = 2131230981;
        public static int name = 2131231045;
        public static int no_info_message = 2131231061;
        public static int radio_info = 2131231112;
        public static int radio_logo = 2131231113;
        public static int section_radio = 2131231145;
        public static int section_site = 2131231146;
        public static int site_info = 2131231157;
    }
    public static final class layout {
        private layout() {}
        public static int activity_radio_details = 2131427356;
        public static int dialog_progress = 2131427373;
        public static int group_child = 2131427374;
        public static int group_row = 2131427375;
        public static int main = 2131427389;
        public static int splashscreen = 2131427445;
    }
    public static final class string {
        private string() {}
        public static int GOOGLE_MAPS_API_KEY = 2131623936;
        public static int app_name = 2131623965;
        public static int description = 2131623989;
        public static int signal = 2131624129;
    }
    public static final class style {
        private style() {}
        public static int MyAlertDialogTheme = 2131689811;
        public static int MyTheme = 2131689812;
        public static int SplashScreen = 2131689981;
        public static int windowTitleBackgroundStyle = 2131690988;
        public static int windowTitleStyle = 2131690989;
    }
    public static final class xml {
        private xml() {}
        public static int style = 2131820549;
    }
}
