/*
 * Holds integer constants that code passes to Android resource lookups as ids. UgoPiwikTracker
 * reads PiwikSiteID through Resources.getInteger to get its site id. The other constants in Config
 * are declared here but are not read by the code shown alongside them.
 */
package com.ixdavel.ife.tracking.trackers.piwik;

/**
 * Integer resource ids.
 */
public final class ResourceIds {
    /**
     * Each constant is an id, not the configured value itself. The value comes from getInteger at
     * run time, so editing a constant here changes which resource is read, not the number that is
     * returned. Each constant holds a different value, so two names never resolve to the same
     * resource.
     */
    public static final class Config {
        public static final int abc_config_activityDefaultDur = 0x7f0a0001;
        public static final int abc_config_activityShortDur = 0x7f0a0002;
        public static final int anim_slideshow_slide_ms = 0x7f0a0003;
        public static final int app_bar_elevation_anim_duration = 0x7f0a0004;
        public static final int bottom_sheet_slide_duration = 0x7f0a0005;
        public static final int button_disabled_alpha = 0x7f0a0006;
        public static final int cancel_button_image_alpha = 0x7f0a0007;
        public static final int chips_max_lines = 0x7f0a0008;
        public static final int config_tooltipAnimTime = 0x7f0a0009;
        public static final int default_circle_indicator_orientation = 0x7f0a000a;
        public static final int default_title_indicator_footer_indicator_style = 0x7f0a000b;
        public static final int default_title_indicator_line_position = 0x7f0a000c;
        public static final int default_underline_indicator_fade_delay = 0x7f0a000d;
        public static final int default_underline_indicator_fade_length = 0x7f0a000e;
        public static final int design_snackbar_text_max_lines = 0x7f0a000f;
        public static final int flight_pull_period_ms = 0x7f0a0010;
        public static final int hide_password_duration = 0x7f0a0012;
        public static final int highlight_auto_paging_delay_ms = 0x7f0a0013;
        public static final int infinite_1dp_autoscroll_period_ms = 0x7f0a0014;
        /**
         * Read once in the UgoPiwikTracker constructor and reused for every tracker it builds
         * later.
         */
        public static final int PiwikSiteID = 0x7f0a0000;
        public static final int show_password_duration = 0x7f0a0019;
        public static final int splashscreen_delay_ms = 0x7f0a001a;
        public static final int status_bar_notification_info_maxnum = 0x7f0a001b;
        public static final int welcome_delay_before_paging_ms = 0x7f0a001c;
        public static final int welcome_paging_period_ms = 0x7f0a001d;
    }
}
