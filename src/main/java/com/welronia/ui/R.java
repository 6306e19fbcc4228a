package com.welronia.ui;

public final class R {
    public static final class anim {
        public static final int voice_from_icon = 2130772026;
        public static final int voice_to_icon = 2130772027;
    }
    public static final class attr {
        public static final int bigEmojiconRows = 2130968635;
        public static final int chat_border_color = 2130968653;
        public static final int chat_border_width = 2130968654;
        public static final int chat_press_alpha = 2130968655;
        public static final int chat_press_color = 2130968656;
        public static final int chat_radius = 2130968657;
        public static final int chat_shape_type = 2130968658;
        public static final int ctsListInitialLetterBg = 2130968693;
        public static final int ctsListInitialLetterColor = 2130968694;
        public static final int ctsListPrimaryTextColor = 2130968695;
        public static final int ctsListPrimaryTextSize = 2130968696;
        public static final int ctsListShowSiderBar = 2130968697;
        public static final int cvsListPrimaryTextColor = 2130968699;
        public static final int cvsListPrimaryTextSize = 2130968700;
        public static final int cvsListSecondaryTextColor = 2130968701;
        public static final int cvsListSecondaryTextSize = 2130968702;
        public static final int cvsListTimeTextColor = 2130968703;
        public static final int cvsListTimeTextSize = 2130968704;
        public static final int emojiconColumns = 2130968741;
        public static final int msgListMyBubbleBackground = 2130968922;
        public static final int msgListOtherBubbleBackground = 2130968923;
        public static final int msgListShowUserAvatar = 2130968924;
        public static final int msgListShowUserNick = 2130968925;
        public static final int numColumns = 2130968933;
        public static final int switchCloseImage = 2130969023;
        public static final int switchOpenImage = 2130969025;
        public static final int switchStatus = 2130969027;
        public static final int titleBarBackground = 2130969066;
        public static final int titleBarLeftImage = 2130969067;
        public static final int titleBarRightImage = 2130969068;
        public static final int titleBarTitle = 2130969069;
        public static final int ui_border_color = 2130969086;
        public static final int ui_border_width = 2130969087;
        public static final int ui_press_alpha = 2130969088;
        public static final int ui_press_color = 2130969089;
        public static final int ui_radius = 2130969090;
        public static final int ui_shape_type = 2130969091;
    }
    public static final class color {
        public static final int emoj_tab_nomal = 2131099780;
        public static final int emoj_tab_selected = 2131099781;
        public static final int gray_normal = 2131099785;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165260;
        public static final int activity_vertical_margin = 2131165261;
        public static final int call_button_padding_left = 2131165262;
        public static final int call_button_padding_right = 2131165263;
        public static final int call_button_padding_vertical = 2131165264;
        public static final int chat_nick_margin_left = 2131165265;
        public static final int chat_nick_text_size = 2131165266;
        public static final int field_margin_right = 2131165313;
        public static final int field_textsize = 2131165314;
        public static final int height_row_weixin = 2131165318;
        public static final int height_top_bar = 2131165319;
        public static final int image_thumbnail_size = 2131165379;
        public static final int image_thumbnail_spacing = 2131165380;
        public static final int margin_chat_activity = 2131165387;
        public static final int padding_search_bar = 2131165403;
        public static final int sidebar_text_size = 2131165404;
        public static final int size_avatar = 2131165405;
    }
    public static final class drawable {
        public static final int chat_add_btn_img = 2131230840;
        public static final int chat_add_btn_nor = 2131230841;
        public static final int chat_add_btn_pre = 2131230842;
        public static final int chat_bg_colour = 2131230844;
        public static final int chat_bg_white = 2131230845;
        public static final int chat_default_image = 2131230847;
        public static final int chat_defult_avatar = 2131230848;
        public static final int chat_emoj_chose_img = 2131230849;
        public static final int chat_emoj_normal = 2131230851;
        public static final int chat_file_normal = 2131230852;
        public static final int chat_file_pressed = 2131230853;
        public static final int chat_file_selector = 2131230854;
        public static final int chat_from_bg = 2131230855;
        public static final int chat_from_bg_focused = 2131230856;
        public static final int chat_from_bg_normal = 2131230857;
        public static final int chat_from_voice_playing = 2131230858;
        public static final int chat_from_voice_playing_f1 = 2131230859;
        public static final int chat_from_voice_playing_f2 = 2131230860;
        public static final int chat_from_voice_playing_f3 = 2131230861;
        public static final int chat_image_normal = 2131230864;
        public static final int chat_image_pressed = 2131230865;
        public static final int chat_image_selector = 2131230866;
        public static final int chat_input_bar_bg_active = 2131230867;
        public static final int chat_input_bar_bg_normal = 2131230868;
        public static final int chat_item_file = 2131230870;
        public static final int chat_keyboard_bg = 2131230871;
        public static final int chat_keyboard_btn = 2131230872;
        public static final int chat_keyboard_btn_normal = 2131230873;
        public static final int chat_keyboard_btn_pressed = 2131230874;
        public static final int chat_location_msg = 2131230876;
        public static final int chat_location_normal = 2131230877;
        public static final int chat_location_pressed = 2131230878;
        public static final int chat_location_selector = 2131230879;
        public static final int chat_msg_state_fail_resend = 2131230881;
        public static final int chat_msg_state_fail_resend_pressed = 2131230882;
        public static final int chat_msg_state_failed_resend = 2131230883;
        public static final int chat_pic_normal = 2131230885;
        public static final int chat_pic_pressed = 2131230886;
        public static final int chat_pic_selector = 2131230887;
        public static final int chat_press_speak_bg = 2131230888;
        public static final int chat_recording_hint_bg = 2131230889;
        public static final int chat_recording_text_hint_bg = 2131230890;
        public static final int chat_send_btn_selector = 2131230891;
        public static final int chat_timestampe_bg = 2131230892;
        public static final int chat_to_bg = 2131230893;
        public static final int chat_to_bg_focused = 2131230894;
        public static final int chat_to_bg_normal = 2131230895;
        public static final int chat_to_voice_playing = 2131230896;
        public static final int chat_to_voice_playing_f1 = 2131230897;
        public static final int chat_to_voice_playing_f2 = 2131230898;
        public static final int chat_to_voice_playing_f3 = 2131230899;
        public static final int chat_voice_add = 2131230900;
        public static final int chat_voice_btn_normal = 2131230901;
        public static final int chat_voice_btn_pressed = 2131230902;
        public static final int chat_voice_record = 2131230907;
        public static final int chat_voice_unread = 2131230908;
        public static final int ease_record_animate_01 = 2131230986;
        public static final int ease_record_animate_02 = 2131230987;
        public static final int ease_record_animate_03 = 2131230988;
        public static final int ease_record_animate_04 = 2131230989;
        public static final int ease_record_animate_05 = 2131230990;
        public static final int ease_record_animate_06 = 2131230991;
        public static final int ease_record_animate_07 = 2131230992;
        public static final int ease_record_animate_08 = 2131230993;
        public static final int ease_record_animate_09 = 2131230994;
        public static final int ease_record_animate_10 = 2131230995;
        public static final int ease_record_animate_11 = 2131230996;
        public static final int ease_record_animate_12 = 2131230997;
        public static final int ease_record_animate_13 = 2131230998;
        public static final int ease_record_animate_14 = 2131230999;
        public static final int ee_1 = 2131231000;
        public static final int ee_10 = 2131231001;
        public static final int ee_11 = 2131231002;
        public static final int ee_12 = 2131231003;
        public static final int ee_13 = 2131231004;
        public static final int ee_14 = 2131231005;
        public static final int ee_15 = 2131231006;
        public static final int ee_16 = 2131231007;
        public static final int ee_17 = 2131231008;
        public static final int ee_18 = 2131231009;
        public static final int ee_19 = 2131231010;
        public static final int ee_2 = 2131231011;
        public static final int ee_20 = 2131231012;
        public static final int ee_21 = 2131231013;
        public static final int ee_22 = 2131231014;
        public static final int ee_23 = 2131231015;
        public static final int ee_24 = 2131231016;
        public static final int ee_25 = 2131231017;
        public static final int ee_26 = 2131231018;
        public static final int ee_27 = 2131231019;
        public static final int ee_28 = 2131231020;
        public static final int ee_29 = 2131231021;
        public static final int ee_3 = 2131231022;
        public static final int ee_30 = 2131231023;
        public static final int ee_31 = 2131231024;
        public static final int ee_32 = 2131231025;
        public static final int ee_33 = 2131231026;
        public static final int ee_34 = 2131231027;
        public static final int ee_35 = 2131231028;
        public static final int ee_4 = 2131231029;
        public static final int ee_5 = 2131231030;
        public static final int ee_6 = 2131231031;
        public static final int ee_7 = 2131231032;
        public static final int ee_8 = 2131231033;
        public static final int ee_9 = 2131231034;
        public static final int emoj_default_expression = 2131231035;
        public static final int emoj_delete_expression = 2131231036;
        public static final int emoj_dot_selected = 2131231037;
        public static final int emoj_dot_unselected = 2131231038;
        public static final int extend_camera_btn = 2131231039;
        public static final int extend_location_btn = 2131231040;
        public static final int extend_pic_btn = 2131231041;
        public static final int face_delete = 2131231042;
        public static final int loading = 2131231613;
        public static final int msg_state_fail_resend = 2131231637;
        public static final int msg_state_fail_resend_pressed = 2131231638;
        public static final int msg_state_failed_resend = 2131231639;
        public static final int voice_record_animate_01 = 2131231753;
        public static final int voice_record_animate_02 = 2131231754;
        public static final int voice_record_animate_03 = 2131231755;
        public static final int voice_record_animate_04 = 2131231756;
        public static final int voice_record_animate_05 = 2131231757;
        public static final int voice_record_animate_06 = 2131231758;
        public static final int voice_record_animate_07 = 2131231759;
        public static final int voice_record_animate_08 = 2131231760;
        public static final int voice_record_animate_09 = 2131231761;
        public static final int voice_record_animate_10 = 2131231762;
        public static final int voice_record_animate_11 = 2131231763;
        public static final int voice_record_animate_12 = 2131231764;
        public static final int voice_record_animate_13 = 2131231765;
        public static final int voice_record_animate_14 = 2131231766;
    }
    public static final class id {
        public static final int bubble = 2131296567;
        public static final int chat_keyboard_btn = 2131296614;
        public static final int chat_menu_container = 2131296618;
        public static final int chat_voice_btn = 2131296625;
        public static final int close = 2131296637;
        public static final int edittext_layout = 2131296810;
        public static final int emo_span = 2131296813;
        public static final int extend_menu = 2131296849;
        public static final int extend_menu_container = 2131296850;
        public static final int gridview = 2131296971;
        public static final int image = 2131297035;
        public static final int indicator_view = 2131297062;
        public static final int iv_expression = 2131297317;
        public static final int iv_face_checked = 2131297318;
        public static final int iv_face_normal = 2131297319;
        public static final int iv_icon = 2131297320;
        public static final int iv_unread_voice = 2131297321;
        public static final int iv_userhead = 2131297322;
        public static final int iv_voice = 2131297323;
        public static final int ll_face_container = 2131297446;
        public static final int ll_loading = 2131297447;
        public static final int mic_image = 2131297475;
        public static final int more_btn = 2131297511;
        public static final int msg_status = 2131297516;
        public static final int none = 2131297534;
        public static final int open = 2131297545;
        public static final int pager_view = 2131297547;
        public static final int percentage = 2131297565;
        public static final int press_to_speak_btn = 2131297609;
        public static final int primary_menu = 2131297611;
        public static final int progress_bar = 2131297613;
        public static final int recording_hint = 2131297654;
        public static final int rectangle = 2131297655;
        public static final int rl_bottom = 2131297718;
        public static final int rl_face = 2131297719;
        public static final int round = 2131297735;
        public static final int scroll_view = 2131297845;
        public static final int send_btn = 2131297884;
        public static final int send_message_et = 2131297885;
        public static final int tab_bar = 2131297948;
        public static final int tab_container = 2131297949;
        public static final int text = 2131297951;
        public static final int timestamp = 2131297976;
        public static final int tv_ack = 2131298007;
        public static final int tv_chatcontent = 2131298009;
        public static final int tv_delivered = 2131298012;
        public static final int tv_file_name = 2131298014;
        public static final int tv_file_size = 2131298015;
        public static final int tv_file_state = 2131298016;
        public static final int tv_length = 2131298021;
        public static final int tv_location = 2131298028;
        public static final int tv_name = 2131298030;
        public static final int tv_userid = 2131298051;
    }
    public static final class layout {
        public static final int bigexpression_row_received = 2131427445;
        public static final int bigexpression_row_sent = 2131427446;
        public static final int chat_input_menu = 2131427447;
        public static final int chat_menu_item = 2131427448;
        public static final int chat_primary_menu = 2131427449;
        public static final int chat_voice_recorder = 2131427450;
        public static final int emoj_expression_gridview = 2131427485;
        public static final int emoj_row_big_expression = 2131427486;
        public static final int emoj_row_expression = 2131427487;
        public static final int emoj_scroll_tab_item = 2131427488;
        public static final int emoj_tab_bar = 2131427489;
        public static final int emojicon = 2131427490;
        public static final int emojicon_tab_bar = 2131427491;
        public static final int file_row_received = 2131427492;
        public static final int file_row_sent = 2131427493;
        public static final int location_row_received = 2131427751;
        public static final int location_row_sent = 2131427752;
        public static final int message_row_received = 2131427753;
        public static final int message_row_sent = 2131427754;
        public static final int picture_row_received = 2131427770;
        public static final int picture_row_sent = 2131427771;
        public static final int voice_row_received = 2131427781;
        public static final int voice_row_sent = 2131427782;
    }
    public static final class string {
        public static final int Have_downloaded = 2131558400;
        public static final int Is_download_voice_click_later = 2131558401;
        public static final int Recording_without_permission = 2131558402;
        public static final int The_recording_time_is_too_short = 2131558403;
        public static final int attach_file = 2131558443;
        public static final int attach_location = 2131558444;
        public static final int attach_picture = 2131558445;
        public static final int attach_smile = 2131558446;
        public static final int attach_take_pic = 2131558447;
        public static final int attach_video = 2131558448;
        public static final int attach_video_call = 2131558449;
        public static final int attach_voice_call = 2131558450;
        public static final int back = 2131558451;
        public static final int button_send = 2131558453;
        public static final int chat_press_talk = 2131558456;
        public static final int move_up_to_cancel = 2131558697;
        public static final int not_download = 2131558700;
        public static final int release_to_cancel = 2131558716;
        public static final int save = 2131558724;
        public static final int text_ack_msg = 2131558822;
        public static final int text_delivered_msg = 2131558823;
        public static final int user_card = 2131558827;
    }
    public static final class style {
        public static final int chat_content_date_style = 2131624331;
        public static final int chat_room_menu_item_splitter = 2131624332;
        public static final int chat_room_menu_item_text_style = 2131624333;
        public static final int chat_room_menu_item_wrapper = 2131624334;
        public static final int chat_text_date_style = 2131624335;
        public static final int chat_text_name_style = 2131624336;
    }
    public static final class styleable {
        public static final int[] ChatExtendMenu;
        public static final int ChatExtendMenu_numColumns = 0;
        public static final int[] ChatImageView;
        public static final int ChatImageView_chat_border_color = 0;
        public static final int ChatImageView_chat_border_width = 1;
        public static final int ChatImageView_chat_press_alpha = 2;
        public static final int ChatImageView_chat_press_color = 3;
        public static final int ChatImageView_chat_radius = 4;
        public static final int ChatImageView_chat_shape_type = 5;
        public static final int[] ChatMessageList;
        public static final int ChatMessageList_msgListMyBubbleBackground = 0;
        public static final int ChatMessageList_msgListOtherBubbleBackground = 1;
        public static final int ChatMessageList_msgListShowUserAvatar = 2;
        public static final int ChatMessageList_msgListShowUserNick = 3;
        public static final int[] ContactList;
        public static final int ContactList_ctsListInitialLetterBg = 0;
        public static final int ContactList_ctsListInitialLetterColor = 1;
        public static final int ContactList_ctsListPrimaryTextColor = 2;
        public static final int ContactList_ctsListPrimaryTextSize = 3;
        public static final int ContactList_ctsListShowSiderBar = 4;
        public static final int[] ConversationList;
        public static final int ConversationList_cvsListPrimaryTextColor = 0;
        public static final int ConversationList_cvsListPrimaryTextSize = 1;
        public static final int ConversationList_cvsListSecondaryTextColor = 2;
        public static final int ConversationList_cvsListSecondaryTextSize = 3;
        public static final int ConversationList_cvsListTimeTextColor = 4;
        public static final int ConversationList_cvsListTimeTextSize = 5;
        public static final int[] EmojiconMenu;
        public static final int EmojiconMenu_bigEmojiconRows = 0;
        public static final int EmojiconMenu_emojiconColumns = 1;
        public static final int[] SwitchButton;
        public static final int SwitchButton_switchCloseImage = 0;
        public static final int SwitchButton_switchOpenImage = 1;
        public static final int SwitchButton_switchStatus = 2;
        public static final int[] TitleBar;
        public static final int TitleBar_titleBarBackground = 0;
        public static final int TitleBar_titleBarLeftImage = 1;
        public static final int TitleBar_titleBarRightImage = 2;
        public static final int TitleBar_titleBarTitle = 3;
        public static final int[] UiImageView;
        public static final int UiImageView_ui_border_color = 0;
        public static final int UiImageView_ui_border_width = 1;
        public static final int UiImageView_ui_press_alpha = 2;
        public static final int UiImageView_ui_press_color = 3;
        public static final int UiImageView_ui_radius = 4;
        public static final int UiImageView_ui_shape_type = 5;

        static {
            ChatExtendMenu = new int[] {
                2130968933
            };
            ChatImageView = new int[] {
                2130968653, 2130968654, 2130968655, 2130968656, 2130968657, 2130968658
            };
            ChatMessageList = new int[] {
                2130968922, 2130968923, 2130968924, 2130968925
            };
            ContactList = new int[] {
                2130968693, 2130968694, 2130968695, 2130968696, 2130968697
            };
            ConversationList = new int[] {
                2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704
            };
            EmojiconMenu = new int[] {
                2130968635, 2130968741
            };
            SwitchButton = new int[] {
                2130969023, 2130969025, 2130969027
            };
            TitleBar = new int[] {
                2130969066, 2130969067, 2130969068, 2130969069
            };
            UiImageView = new int[] {
                2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969091
            };
        }
    }
}
