package com.mirono.playback;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int pb_channellist_channel_bg=0x7f020001;
        public static final int pb_channellist_channel_focus=0x7f020002;
        public static final int pb_channellist_channel_playing_arrow=0x7f020003;
        public static final int pb_channellist_date_bg=0x7f020004;
        public static final int pb_channellist_program_bg=0x7f020005;
        public static final int pb_channellist_program_date_bg=0x7f020006;
        public static final int pb_channellist_program_focus=0x7f020007;
        public static final int pb_channellist_program_line=0x7f020008;
        public static final int pb_channellist_shadow_1=0x7f020009;
        public static final int pb_channellist_shadow_2=0x7f02000a;
        public static final int pb_channellist_shadow_3=0x7f02000b;
        public static final int pb_channellist_shadow_4=0x7f02000c;
        public static final int pb_channellist_shadow_5=0x7f02000d;
        public static final int pb_channellist_shadow_6=0x7f02000e;
        public static final int pb_channellist_shadow_7=0x7f02000f;
        public static final int pb_channellist_shadow_8=0x7f020010;
        public static final int pb_channellist_shadow_9=0x7f020011;
        public static final int pb_controller_back=0x7f020012;
        public static final int pb_controller_backward=0x7f020013;
        public static final int pb_controller_bg=0x7f020014;
        public static final int pb_controller_forward=0x7f020015;
        public static final int pb_controller_hint_bg=0x7f020016;
        public static final int pb_controller_next=0x7f020017;
        public static final int pb_controller_pause=0x7f020018;
        public static final int pb_controller_previous=0x7f020019;
        public static final int pb_controller_search=0x7f02001a;
        public static final int pb_date_btn_next_focus=0x7f02001b;
        public static final int pb_date_btn_next_unfocus=0x7f02001c;
        public static final int pb_date_btn_pre_focus=0x7f02001d;
        public static final int pb_date_btn_pre_unfocus=0x7f02001e;
        public static final int pb_dialog_bg=0x7f02001f;
        public static final int pb_dialog_btn_focus=0x7f020020;
        public static final int pb_dialog_btn_unfocus=0x7f020021;
        public static final int pb_main_bg=0x7f020022;
        public static final int pb_play_finish_button_focus=0x7f020023;
        public static final int pb_play_finish_button_unfocus=0x7f020024;
        public static final int pb_play_finish_exit_focus=0x7f020025;
        public static final int pb_play_finish_exit_unfocus=0x7f020026;
        public static final int pb_play_finish_line=0x7f020027;
        public static final int pb_play_finish_movie_bg=0x7f020028;
        public static final int pb_play_finish_movie_item_default=0x7f020029;
        public static final int pb_play_finish_movie_item_focus=0x7f02002a;
        public static final int pb_play_finish_movie_item_unfocus=0x7f02002b;
        public static final int pb_play_finish_next_focus=0x7f02002c;
        public static final int pb_play_finish_next_unfocus=0x7f02002d;
        public static final int pb_play_finish_replay_focus=0x7f02002e;
        public static final int pb_play_finish_replay_unfocus=0x7f02002f;
        public static final int pb_playerview_focus=0x7f020030;
        public static final int pb_playerview_pause=0x7f020031;
        public static final int pb_playerview_unfocus=0x7f020032;
        public static final int pb_progressbar_bg=0x7f020033;
        public static final int pb_progressbar_wait=0x7f020034;
        public static final int pb_progressbar_wait_ico=0x7f020035;
        public static final int pb_recommend_focus=0x7f020036;
        public static final int pb_recommend_search_tips=0x7f020037;
        public static final int pb_recommend_search_tips_longpress=0x7f020038;
        public static final int pb_recommend_title=0x7f020039;
        public static final int pb_recommend_title_line=0x7f02003a;
        public static final int pb_search_bg=0x7f02003b;
        public static final int pb_search_input_bg=0x7f02003c;
        public static final int pb_search_keyboard_focus=0x7f02003d;
        public static final int pb_search_keyboard_normal=0x7f02003e;
        public static final int pb_search_next_img=0x7f02003f;
        public static final int pb_search_previous_img=0x7f020040;
        public static final int pb_toast_bg=0x7f020041;
        public static final int seekbar_drawable=0x7f020042;
        public static final int seekbar_point=0x7f020043;
        public static final int seekbar_progress=0x7f020044;
        public static final int seekbar_thumb=0x7f020045;
        public static final int seekbar_total=0x7f020046;
    }
    public static final class id {
        public static final int ProgressBar=0x7f080002;
        public static final int action_settings=0x7f08000a;
        public static final int bt1=0x7f080005;
        public static final int bt2=0x7f080007;
        public static final int fasong=0x7f080000;
        public static final int hint=0x7f080003;
        public static final int layout_progress=0x7f080001;
        public static final int negativeButton=0x7f080008;
        public static final int positiveButton=0x7f080006;
        public static final int progressBar=0x7f080009;
        public static final int title=0x7f080004;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int cs_progress_dialog=0x7f030001;
        public static final int dialog=0x7f030002;
        public static final int seekbar=0x7f030003;
        public static final int mirono_webview_process=0x7f030004;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int aboutInfo=0x7f05001f;
        public static final int action_settings=0x7f050001;
        public static final int app_name=0x7f050000;
        public static final int cancel=0x7f050007;
        public static final int common_access_net_fail=0x7f05002b;
        public static final int common_ok_button=0x7f05002c;
        public static final int download_over=0x7f050008;
        public static final int download_update=0x7f050009;
        public static final int download_mirono_epg=0x7f05000a;
        public static final int fasong=0x7f050002;
        public static final int feedBacdInfoText=0x7f050022;
        public static final int file_not_found=0x7f05000e;
        public static final int force_upgrade_str=0x7f050011;
        public static final int getFeedBackTypeBtn=0x7f05001d;
        public static final int getfeedBacdText=0x7f050021;
        public static final int gotoAbout=0x7f05001b;
        public static final int gotoDownload=0x7f05001c;
        public static final int gotoGetFeedBack=0x7f05001a;
        public static final int gotoHelp=0x7f050016;
        public static final int gotoReportException=0x7f050019;
        public static final int gotoReportLocalInfo=0x7f050018;
        public static final int gotoReportUp=0x7f050017;
        public static final int hello=0x7f050029;
        public static final int hello_world=0x7f050025;
        public static final int helpInfo=0x7f050012;
        public static final int hintInfo=0x7f050003;
        public static final int install_alert_str=0x7f05000c;
        public static final int install_update=0x7f05000b;
        public static final int menu_settings=0x7f050013;
        public static final int net_exception=0x7f05002d;
        public static final int ok=0x7f050006;
        public static final int player_buffer_hint=0x7f05002a;
        public static final int saveFeedBackInfo=0x7f050023;
        public static final int saveFeedBackInfoBtn=0x7f05001e;
        public static final int server_conn_error=0x7f05000d;
        public static final int server_stop_str=0x7f05000f;
        public static final int title_activity_feed_back=0x7f050026;
        public static final int title_activity_feed_back_info=0x7f050027;
        public static final int title_activity_report_exception=0x7f050028;
        public static final int title_activity_report_upgrade_info=0x7f050024;
        public static final int title_activity_show_about=0x7f050014;
        public static final int title_activity_show_help=0x7f050015;
        public static final int updateResult=0x7f050020;
        public static final int update_message=0x7f050005;
        public static final int update_str=0x7f050004;
        public static final int user_cancelled_str=0x7f050010;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
        public static final int progressDialog=0x7f060003;
        public static final int searchDialog=0x7f060002;
        public static final int seekBar=0x7f060004;
    }
}
