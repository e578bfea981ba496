package com.milavan.ntms.lib.xmap;

public final class R {
    public static final class drawable{
        public static final int appxmap_curi_position = 2130837615;
        public static final int appxmap_pos_flag_checked = 2130837616;
        public static final int appxmap_pos_flag_normal = 2130837617;
        public static final int icon_target_location = 2130837892;
    }

    public static final class string {
        public static final int app_id = 2131230764;

        /**
         * 默认的语音合成声音
         */
        public static final int preference_default_tts_role = 2131231164;
        public static final int preference_default_tts_pitch = 2131231163;
        public static final int preference_default_tts_speed = 2131231165;
        public static final int preference_default_tts_volume = 2131231166;
        public static final int preference_dialog_title_tts_speed = 2131231167;
        public static final int preference_dialog_title_tts_volume = 2131231168;
        public static final int preference_key_tts_pitch = 2131231169;
        public static final int preference_key_tts_speed = 2131231170;
        public static final int preference_key_tts_volume = 2131231171;
        public static final int preference_title_tts_pitch = 2131231172;
        public static final int preference_title_tts_speed = 2131231173;
        public static final int preference_title_tts_volume = 2131231174;
        public static final int intell_bd_title = 2131231030;
    }
}
