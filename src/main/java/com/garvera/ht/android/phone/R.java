package com.garvera.ht.android.phone;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
    	/**
    	 *一些默认的动画
    	 */
        public static final int alpha_action=0x7f040000;
        public static final int in_left=0x7f040001;
        public static final int in_right=0x7f040002;
        public static final int out_left=0x7f040003;
        public static final int out_right=0x7f040004;
        /**
    	 *主框架画面切换动画
    	 */
        public static final int push_left_in=0x7f040005;
        public static final int push_left_out=0x7f040006;
        public static final int push_right_in=0x7f040007;
        public static final int push_right_out=0x7f040008;
        public static final int scale_action=0x7f040009;
    }
    public static final class array {
        public static final int savepaths=0x7f070000;
        public static final int BornTag=0x7f070001;
        public static final int faceArray=0x7f070002;
        public static final int StarTag=0x7f070003;
        public static final int UserState=0x7f070004;
        public static final int Sex=0x7f070005;
        public static final int Skin=0x7f070006;
        public static final int Authentication=0x7f070008;
        public static final int ShowType=0x7f070007;
        public static final int sex=0x7f070009;
        public static final int login_type=0x7f07000a;
        public static final int call_type=0x7f07000b;
        public static final int chatlog_func=0x7f07000c;
        public static final int sms_operation_type=0x7f07000d;
        public static final int sms_operation_type_send=0x7f07000e;
        public static final int sms_operation_type_receive=0x7f07000f;
        public static final int setting_video_quality=0x7f070010;
        public static final int setting_video_quality_value=0x7f070011;
        public static final int sms_operation_image_pick=0x7f070012;
        public static final int record_chat_clear=0x7f070013;
        public static final int record_call_clear=0x7f070014;
    }
    public static final class attr {

    /**
     *自定义控件控件属性
     */
        public static final int Inside_Interval=0x7f010007;
        public static final int Paint_Color=0x7f010005;
        public static final int Paint_Width=0x7f010004;
        public static final int Show_Bottom=0x7f010006;
        public static final int fill=0x7f010003;
        public static final int max=0x7f010002;
        public static final int key=0x7f010000;
        public static final int value=0x7f010001;
    }
    public static final class color {
        /**
         *颜色的支持
         */
        public static final int noneColor=0x7f080000;
        public static final int text_color_black=0x7f080001;
        public static final int text_color_white=0x7f080002;
        public static final int text_color_gray=0x7f080003;
        public static final int text_color_green=0x7f080004;
        public static final int text_color_blue=0x7f080005;
        public static final int text_color_red=0x7f080006;
        public static final int message_content_color_history=0x7f080007;
        public static final int message_content_color_self=0x7f080008;
        public static final int message_content_color_friend=0x7f080009;
    }
    public static final class dimen {
        public static final int add_btn_text_size=0x7f090000;
        public static final int register_item_height=0x7f090001;
        public static final int call_nickname_view_offset=0x7f090002;
        public static final int call_nickname_text_size=0x7f090003;

        /**
         * 控件的规格 
         */
        public static final int im_contact_widget_width=0x7f090004;
        public static final int im_contact_widget_list_width=0x7f090005;
        public static final int personinfo_text_size=0x7f090006;
        public static final int call_video_button_space=0x7f090007;
        public static final int call_video_local_width_big=0x7f090008;
        public static final int call_video_local_height_big=0x7f090009;
        public static final int call_video_local_width_small=0x7f09000a;
        public static final int call_video_local_height_small=0x7f09000b;
        public static final int call_video_romote_layout_maigin=0x7f09000c;

        public static final int loading_text_layoutbottom=0x7f09000d;
        public static final int loading_textsize=0x7f09000e;
        
        public static final int text_size_small=0x7f09000f;
        public static final int text_size_small_ex=0x7f090010;
        public static final int text_size_middle_ex=0x7f090011;
        public static final int text_size_middle=0x7f090012;
        public static final int text_size_large=0x7f090013;
        public static final int text_size_largest=0x7f090014;
        
        public static final int contact_head_size=0x7f090015;
        public static final int weibo_head_size=0x7f090016;
        public static final int chat_head_size=0x7f090017;
        
        public static final int person_info_head_size=0x7f090018;
        public static final int weibo_pic_size=0x7f090019;
        public static final int chat_choice_height=0x7f09001a;
        public static final int chat_item_divide_height=0x7f09001b;
       
    }
    public static final class drawable {
        public static final int arrow_down=0x7f020000;
        public static final int back_normal=0x7f020001;
        public static final int back_pressed=0x7f020002;
        public static final int background=0x7f020003;
        public static final int background_chat_receive=0x7f020004;
        public static final int background_chat_send=0x7f020005;
        public static final int background_comment=0x7f020006;
        public static final int background_comment_input=0x7f020007;
        public static final int background_login=0x7f020008;
        public static final int background_msg_tips=0x7f020009;
        public static final int background_msg_titlebar=0x7f02000a;
        public static final int background_register_input=0x7f02000b;
        public static final int background_remember_pwd=0x7f02000c;
        public static final int background_titlebar=0x7f02000d;
        public static final int background_titlebar_chat=0x7f02000e;
        public static final int background_upload_contact=0x7f02000f;
        public static final int background_weibo_detail_arrow=0x7f020010;
        public static final int background_weibo_edit=0x7f020011;
        public static final int background_weibo_repost=0x7f020012;
        public static final int bg_bottom=0x7f020013;
        public static final int bg_btn_clip_normal=0x7f020014;
        public static final int bg_btn_clip_press=0x7f020015;
        public static final int bg_btn_save_back_normal=0x7f020016;
        public static final int bg_btn_save_back_press=0x7f020017;
        public static final int bg_btn_save_back_selector=0x7f020018;
        public static final int bg_chat_item_from=0x7f020019;
        public static final int bg_chat_item_to=0x7f02001a;
        public static final int bg_clip_bar_normal=0x7f02001b;
        public static final int bg_clip_bar_press=0x7f02001c;
        public static final int bg_clip_bottom=0x7f02001d;
        public static final int bg_drop_down=0x7f02001e;
        public static final int bg_input_box=0x7f02001f;
        public static final int bg_input_focus=0x7f020020;
        public static final int bg_input_normal=0x7f020021;
        public static final int bg_rdo_normal=0x7f020022;
        public static final int bg_rdo_press=0x7f020023;
        public static final int bg_rdo_selector=0x7f020024;
        public static final int bg_time_divide=0x7f020025;
        public static final int bind_account=0x7f020026;
        public static final int btn_back=0x7f020027;
        public static final int btn_call=0x7f020028;
        public static final int btn_call_normal=0x7f020029;
        public static final int btn_call_pressed=0x7f02002a;
        public static final int btn_callin=0x7f02002b;
        public static final int btn_callin_down=0x7f02002c;
        public static final int btn_callin_up=0x7f02002d;
        public static final int btn_chat_face=0x7f02002e;
        public static final int btn_chat_send=0x7f02002f;
        public static final int btn_chat_to_audio_call=0x7f020030;
        public static final int btn_chat_to_video_call=0x7f020031;
        public static final int btn_checked=0x7f020032;
        public static final int btn_clip=0x7f020033;
        public static final int btn_clip_audio=0x7f020034;
        public static final int btn_clip_audio_normal=0x7f020035;
        public static final int btn_clip_audio_pressed=0x7f020036;
        public static final int btn_clip_bar=0x7f020037;
        public static final int btn_clip_chat=0x7f020038;
        public static final int btn_clip_chat_normal=0x7f020039;
        public static final int btn_clip_chat_pressed=0x7f02003a;
        public static final int btn_clip_face=0x7f02003b;
        public static final int btn_clip_face_normal=0x7f02003c;
        public static final int btn_clip_face_pressed=0x7f02003d;
        public static final int btn_clip_item=0x7f02003e;
        public static final int btn_clip_item_normal=0x7f02003f;
        public static final int btn_clip_item_pressed=0x7f020040;
        public static final int btn_clip_picture=0x7f020041;
        public static final int btn_clip_picture_normal=0x7f020042;
        public static final int btn_clip_picture_pressed=0x7f020043;
        public static final int btn_clip_video=0x7f020044;
        public static final int btn_clip_video_normal=0x7f020045;
        public static final int btn_clip_video_pressed=0x7f020046;
        public static final int btn_comment=0x7f020047;
        public static final int btn_comment_commite=0x7f020048;
        public static final int btn_contact_checkbox=0x7f020049;
        public static final int btn_friendlist_update=0x7f02004a;
        public static final int btn_im_search_bg_1=0x7f02004b;
        public static final int btn_im_search_bg_2=0x7f02004c;
        public static final int btn_list_item=0x7f02004d;
        public static final int btn_login=0x7f02004e;
        public static final int btn_login_choice=0x7f02004f;
        public static final int btn_login_register=0x7f020050;
        public static final int btn_menu_icon_friend=0x7f020051;
        public static final int btn_menu_icon_more=0x7f020052;
        public static final int btn_menu_icon_msg=0x7f020053;
        public static final int btn_menu_icon_weibo=0x7f020054;
        public static final int btn_msg_call=0x7f020055;
        public static final int btn_msg_chat=0x7f020056;
        public static final int btn_offline_chat=0x7f020057;
        public static final int btn_online_chat=0x7f020058;
        public static final int btn_pause_audio=0x7f020059;
        public static final int btn_play_audio_receive=0x7f02005a;
        public static final int btn_play_audio_send=0x7f02005b;
        public static final int btn_play_image=0x7f02005c;
        public static final int btn_play_video=0x7f02005d;
        public static final int btn_repost=0x7f02005e;
        public static final int btn_stop_audio_receive=0x7f02005f;
        public static final int btn_stop_audio_send=0x7f020060;
        public static final int btn_upload_contact=0x7f020061;
        public static final int btn_video_break=0x7f020062;
        public static final int btn_video_common=0x7f020063;
        public static final int btn_weibo_at=0x7f020064;
        public static final int btn_weibo_checked=0x7f020065;
        public static final int btn_weibo_edit=0x7f020066;
        public static final int btn_weibo_edit_camera=0x7f020067;
        public static final int btn_weibo_edit_face=0x7f020068;
        public static final int btn_weibo_edit_file=0x7f020069;
        public static final int btn_weibo_edit_topic=0x7f02006a;
        public static final int btn_weibo_face=0x7f02006b;
        public static final int btn_weibo_info=0x7f02006c;
        public static final int btn_weibo_invite=0x7f02006d;
        public static final int btn_weibo_return=0x7f02006e;
        public static final int btn_weibo_to_chat=0x7f02006f;
        public static final int btn_weibo_to_speak=0x7f020070;
        public static final int btn_weibo_video=0x7f020071;
       
        public static final int button_login_normal=0x7f020072;
        public static final int button_login_pressed=0x7f020073;
        public static final int call_audio_logo=0x7f020074;
        public static final int call_break_indicate=0x7f020075;
        public static final int call_camera_indicate=0x7f020076;
        public static final int call_speaker_open=0x7f020077;
        public static final int call_title_bar=0x7f020078;
        public static final int call_video_background=0x7f020079;
        public static final int call_video_break=0x7f02007a;
        public static final int call_video_button_break=0x7f02007b;
        public static final int call_video_button_break_pressed=0x7f02007c;
        public static final int call_video_button_common=0x7f02007d;
        public static final int call_video_button_common_pressed=0x7f02007e;
        public static final int call_video_camera=0x7f02007f;
        public static final int call_video_divide_vertical=0x7f020080;
        public static final int call_volumn_indicate=0x7f020081;
        public static final int camera_switch=0x7f020082;
        public static final int camera_switch_normal=0x7f020083;
        public static final int camera_switch_pressed=0x7f020084;
        public static final int chat_choice_divide=0x7f020085;
        public static final int chat_content_input=0x7f020086;
        public static final int chat_control_bg=0x7f020087;
        public static final int chat_divide=0x7f020088;
        public static final int chat_face_01=0x7f020089;
        public static final int chat_face_02=0x7f02008a;
        public static final int chat_face_03=0x7f02008b;
        public static final int chat_face_04=0x7f02008c;
        public static final int chat_face_05=0x7f02008d;
        public static final int chat_face_06=0x7f02008e;
        public static final int chat_face_07=0x7f02008f;
        public static final int chat_face_08=0x7f020090;
        public static final int chat_face_09=0x7f020091;
        public static final int chat_face_10=0x7f020092;
        public static final int chat_face_11=0x7f020093;
        public static final int chat_face_12=0x7f020094;
        public static final int chat_face_13=0x7f020095;
        public static final int chat_face_14=0x7f020096;
        public static final int chat_face_15=0x7f020097;
        public static final int chat_face_16=0x7f020098;
        public static final int chat_face_17=0x7f020099;
        public static final int chat_face_18=0x7f02009a;
        public static final int chat_face_19=0x7f02009b;
        public static final int chat_face_20=0x7f02009c;
        public static final int chat_face_normal=0x7f02009d;
        public static final int chat_face_pressed=0x7f02009e;
        public static final int chat_item_receive_normal=0x7f02009f;
        public static final int chat_item_receive_pressed=0x7f0200a0;
        public static final int chat_item_send_normal=0x7f0200a1;
        public static final int chat_item_send_pressed=0x7f0200a2;
        public static final int chat_logo=0x7f0200a3;
        public static final int chat_send_normal=0x7f0200a4;
        public static final int chat_send_pressed=0x7f0200a5;
        public static final int chat_to_audio_normal=0x7f0200a6;
        public static final int chat_to_audio_pressed=0x7f0200a7;
        public static final int chat_to_video_normal=0x7f0200a8;
        public static final int chat_to_video_pressed=0x7f0200a9;
        public static final int chat_video_icon_play=0x7f0200aa;
        public static final int checkbox_normal=0x7f0200ab;
        public static final int checkbox_pressed=0x7f0200ac;
        public static final int checked_login_bg_1=0x7f0200ad;
        public static final int checked_login_bg_1_ex=0x7f0200ae;
        public static final int checked_login_bg_2=0x7f0200af;
        public static final int checked_login_bg_2_ex=0x7f0200b0;
        public static final int clip_divide=0x7f0200b1;
        public static final int comment_check_normal=0x7f0200b2;
        public static final int comment_check_pressed=0x7f0200b3;
        public static final int comment_commite_normal=0x7f0200b4;
        public static final int comment_commite_pressed=0x7f0200b5;
        public static final int comment_logo=0x7f0200b6;
        public static final int comment_normal=0x7f0200b7;
        public static final int comment_pressed=0x7f0200b8;
        public static final int contact_checkbox_normal=0x7f0200b9;
        public static final int contact_checkbox_pressed=0x7f0200ba;
        public static final int contact_list_item_bg_selected=0x7f0200bb;
        public static final int edit_im_search_bg=0x7f0200bc;
        public static final int edit_login_bg=0x7f0200bd;
        public static final int exit=0x7f0200be;
        public static final int export_contact=0x7f0200bf;
        public static final int flow_count=0x7f0200c0;
        public static final int friendlist_update=0x7f0200c1;
        public static final int friendlist_update_pressed=0x7f0200c2;
        public static final int hand_free=0x7f0200c3;
        public static final int ht_callin_body=0x7f0200c4;
        public static final int ht_callin_bottom=0x7f0200c5;
        public static final int ht_callin_title=0x7f0200c6;
        public static final int ht_content_background=0x7f0200c7;
        public static final int ht_logo_care_togather=0x7f0200c8;
        public static final int ht_logo_setup_im=0x7f0200c9;
        public static final int ht_volumn_seekbar_style=0x7f0200ca;
        public static final int icon=0x7f0200cb;
        public static final int icon_im_weibo_1=0x7f0200cc;
        public static final int icon_im_weibo_2=0x7f0200cd;
        public static final int icon_state_hide=0x7f0200ce;
        public static final int icon_state_leave=0x7f0200cf;
        public static final int icon_state_leaveoff=0x7f0200d0;
        public static final int icon_state_online=0x7f0200d1;
        public static final int im_btn_search_selector=0x7f0200d2;
        public static final int im_main_contact_list_bg=0x7f0200d3;
        public static final int im_state_online=0x7f0200d4;
        public static final int image_item_default=0x7f0200d5;
        public static final int img_default_head=0x7f0200d6;
        public static final int img_frame=0x7f0200d7;
        public static final int img_im_chat_face_bg=0x7f0200d8;
        public static final int img_im_content_blue=0x7f0200d9;
        public static final int img_im_content_white=0x7f0200da;
        public static final int img_im_search_bg=0x7f0200db;
        public static final int img_login_line_bg=0x7f0200dc;
        public static final int img_login_logo=0x7f0200dd;
        public static final int img_login_mid_bg=0x7f0200de;
        public static final int img_login_mid_bg_ex=0x7f0200df;
        public static final int indicate_audio_call_in=0x7f0200e0;
        public static final int indicate_audio_call_out=0x7f0200e1;
        public static final int indicate_video_call_in=0x7f0200e2;
        public static final int indicate_video_call_out=0x7f0200e3;
        public static final int input_selector=0x7f0200e4;
        public static final int list_divide=0x7f0200e5;
        public static final int list_item_normal=0x7f0200e6;
        public static final int list_item_pressed=0x7f0200e7;
        public static final int list_switch_bg=0x7f0200e8;
        public static final int loading=0x7f0200e9;
        public static final int login_input_acount_bg=0x7f0200ea;
        public static final int login_input_bg=0x7f0200eb;
        public static final int login_input_pw_bg=0x7f0200ec;
        public static final int login_normal=0x7f0200ed;
        public static final int login_phone_logo=0x7f0200ee;
        public static final int login_pressed=0x7f0200ef;
        public static final int login_sina_logo=0x7f0200f0;
        public static final int main_bg=0x7f0200f1;
        public static final int menu_bg=0x7f0200f2;
        public static final int menu_divide=0x7f0200f3;
        public static final int menu_icon_friend=0x7f0200f4;
        public static final int menu_icon_friend_selected=0x7f0200f5;
        public static final int menu_icon_more=0x7f0200f6;
        public static final int menu_icon_more_selected=0x7f0200f7;
        public static final int menu_icon_msg=0x7f0200f8;
        public static final int menu_icon_msg_selected=0x7f0200f9;
        public static final int menu_icon_weibo=0x7f0200fa;
        public static final int menu_icon_weibo_selected=0x7f0200fb;
        public static final int menu_selected=0x7f0200fc;
        public static final int mic=0x7f0200fd;
        public static final int modify_pwd=0x7f0200fe;
        public static final int msg_call_logo=0x7f0200ff;
        public static final int msg_call_normal=0x7f020100;
        public static final int msg_call_pressed=0x7f020101;
        public static final int msg_chat_logo=0x7f020102;
        public static final int msg_chat_normal=0x7f020103;
        public static final int msg_chat_pressed=0x7f020104;
        public static final int msg_divide=0x7f020105;
        public static final int msg_selected=0x7f020106;
        public static final int msg_title_indicate=0x7f020107;
        public static final int msg_title_indicate_null=0x7f020108;
        public static final int msg_unselected=0x7f020109;
        public static final int offline_chat_normal=0x7f02010a;
        public static final int offline_chat_pressed=0x7f02010b;
        public static final int online_chat_normal=0x7f02010c;
        public static final int online_chat_pressed=0x7f02010d;
        public static final int person_info=0x7f02010e;
        public static final int play_audio_logo=0x7f02010f;
        public static final int preview_background=0x7f020110;
        public static final int record_audio_logo=0x7f020111;
        public static final int record_background=0x7f020112;
        public static final int record_call=0x7f020113;
        public static final int record_chat=0x7f020114;
        public static final int register_normal=0x7f020115;
        public static final int register_pressed=0x7f020116;
        public static final int repost_logo=0x7f020117;
        public static final int repost_normal=0x7f020118;
        public static final int repost_pressed=0x7f020119;
        public static final int return_normal=0x7f02011a;
        public static final int return_pressed=0x7f02011b;
        public static final int setting=0x7f02011c;
        public static final int switch_account=0x7f02011d;
        public static final int temp_friend_pic=0x7f02011e;
        public static final int upload_contact_normal=0x7f02011f;
        public static final int upload_contact_pressed=0x7f020120;
        public static final int video_item_default=0x7f020121;
        public static final int weibo_at_normal=0x7f020122;
        public static final int weibo_at_pressed=0x7f020123;
        public static final int weibo_divide=0x7f020124;
        public static final int weibo_edit_camera_normal=0x7f020125;
        public static final int weibo_edit_camera_pressed=0x7f020126;
        public static final int weibo_edit_divide=0x7f020127;
        public static final int weibo_edit_face_normal=0x7f020128;
        public static final int weibo_edit_face_pressed=0x7f020129;
        public static final int weibo_edit_file_normal=0x7f02012a;
        public static final int weibo_edit_file_pressed=0x7f02012b;
        public static final int weibo_edit_normal=0x7f02012c;
        public static final int weibo_edit_pressed=0x7f02012d;
        public static final int weibo_edit_topic_normal=0x7f02012e;
        public static final int weibo_edit_topic_pressed=0x7f02012f;
        public static final int weibo_face_normal=0x7f020130;
        public static final int weibo_face_pressed=0x7f020131;
        public static final int weibo_have_picture=0x7f020132;
        public static final int weibo_info_normal=0x7f020133;
        public static final int weibo_info_pressed=0x7f020134;
        public static final int weibo_invite_logo=0x7f020135;
        public static final int weibo_invite_normal=0x7f020136;
        public static final int weibo_invite_pressed=0x7f020137;
        public static final int weibo_list_divide=0x7f020138;
        public static final int weibo_speaker_normal=0x7f020139;
        public static final int weibo_speaker_pressed=0x7f02013a;
        public static final int weibo_to_chat_normal=0x7f02013b;
        public static final int weibo_to_chat_pressed=0x7f02013c;
        public static final int weibo_video_normal=0x7f02013d;
        public static final int weibo_video_pressed=0x7f02013e;
        public static final int transparent_background=0x7f02013f;
    }

    public static final class id {
        public static final int back=0x7f0c0082;
        public static final int bind_account=0x7f0c000e;
        public static final int btn_av_clip=0x7f0c001e;
        public static final int btn_chat_item_play=0x7f0c002f;
        public static final int btn_chat_item_stop=0x7f0c0030;
        public static final int btn_chat_send=0x7f0c0020;
        public static final int btn_follower=0x7f0c00a7;
        public static final int btn_friend=0x7f0c00a8;
        public static final int btn_list_refresh=0x7f0c003b;
        public static final int btn_receive_call=0x7f0c0050;
        public static final int btn_record_audio=0x7f0c0021;
        public static final int btn_reject_call=0x7f0c0051;
        public static final int btn_status=0x7f0c00a9;
        public static final int btn_weibo_comment=0x7f0c0094;
        public static final int btn_weibo_edit=0x7f0c003a;
        public static final int btn_weibo_face=0x7f0c0093;
        public static final int btn_weibo_single_list_at=0x7f0c00b6;
        public static final int btn_weibo_single_list_invite=0x7f0c00b9;
        public static final int btn_weibo_single_list_speaker=0x7f0c00b8;
        public static final int btn_weibo_single_list_video=0x7f0c00ba;
        public static final int button_friend=0x7f0c0062;
        public static final int button_more=0x7f0c0066;
        public static final int button_msg=0x7f0c0064;
        public static final int button_weibo=0x7f0c0063;
        public static final int call_audio_title=0x7f0c000f;
        public static final int call_in_head=0x7f0c004e;
        public static final int call_in_name=0x7f0c004f;
        public static final int call_video_divide_vertical=0x7f0c0016;
        public static final int call_video_local=0x7f0c0019;
        public static final int call_video_remote=0x7f0c0014;
        public static final int call_video_state=0x7f0c0015;
        public static final int call_video_title=0x7f0c0018;
        public static final int chat_item_content=0x7f0c002a;
        public static final int chat_item_head=0x7f0c002d;
        public static final int chat_item_image=0x7f0c002c;
        public static final int chat_item_play_icon=0x7f0c002e;
        public static final int chat_item_state=0x7f0c002b;
        public static final int chk_remeber=0x7f0c0059;
        public static final int ck_full=0x7f0c008c;
        public static final int ck_send_weibo=0x7f0c0092;
        public static final int clip_audio=0x7f0c0023;
        public static final int clip_image=0x7f0c0025;
        public static final int clip_video=0x7f0c0024;
        public static final int clip_view=0x7f0c0022;
        public static final int comment_content=0x7f0c0033;
        public static final int comment_nickname=0x7f0c0031;
        public static final int comment_time=0x7f0c0032;
        public static final int contact_choice_checked_full=0x7f0c0035;
        public static final int contact_choice_item_checked=0x7f0c0038;
        public static final int contact_choice_item_name=0x7f0c0036;
        public static final int contact_choice_item_number=0x7f0c0037;
        public static final int contact_choice_list=0x7f0c0034;
        public static final int content_friend_list=0x7f0c0039;
        public static final int content_record=0x7f0c006e;
        public static final int ed_comment_content=0x7f0c0091;
        public static final int ed_message_content=0x7f0c001f;
        public static final int ed_weibo_edit=0x7f0c0097;
        public static final int et_account=0x7f0c0057;
        public static final int et_confirm_pwd=0x7f0c000d;
        public static final int et_phone_pwd=0x7f0c000c;
        public static final int et_pwd=0x7f0c0058;
        public static final int et_weibo_account=0x7f0c0007;
        public static final int et_weibo_pwd=0x7f0c000a;
        public static final int export_contact=0x7f0c006b;
        public static final int face=0x7f0c0027;
        public static final int flow_count=0x7f0c0069;
        public static final int flow_last_Total=0x7f0c003f;
        public static final int flow_last_down=0x7f0c003e;
        public static final int flow_last_up=0x7f0c003d;
        public static final int flow_total=0x7f0c0042;
        public static final int flow_total_down=0x7f0c0041;
        public static final int flow_total_up=0x7f0c0040;
        public static final int form=0x7f0c0002;
        public static final int friend_detail_signature=0x7f0c0045;
        public static final int friend_detail_username=0x7f0c0044;
        public static final int friend_head=0x7f0c0043;
        public static final int head_pic=0x7f0c0078;
        public static final int ht_chat=0x7f0c001b;
        public static final int im_chat_item_divide=0x7f0c0029;
        public static final int iv_comment=0x7f0c00b0;
        public static final int iv_edit_img=0x7f0c0098;
        public static final int iv_have_image=0x7f0c009a;
        public static final int iv_im_friend_state_ex=0x7f0c004c;
        public static final int iv_im_head_img=0x7f0c0049;
        public static final int iv_mic=0x7f0c0010;
        public static final int iv_msg_head=0x7f0c0072;
        public static final int iv_msg_type=0x7f0c0075;
        public static final int iv_picture=0x7f0c00ae;
        public static final int iv_preview=0x7f0c0080;
        public static final int iv_repost=0x7f0c00af;
        public static final int iv_repost_picture=0x7f0c00ad;
        public static final int iv_video_mic=0x7f0c001a;
        public static final int iv_waiting=0x7f0c0081;
        public static final int iv_weibo_item_detail_head=0x7f0c009f;
        public static final int iv_weibo_single_list_divide=0x7f0c00b7;
        public static final int layout_bind_phone=0x7f0c000b;
        public static final int layout_bind_weibo=0x7f0c0004;
        public static final int layout_call_video=0x7f0c0013;
        public static final int layout_call_video_control=0x7f0c0017;
        public static final int layout_main_root=0x7f0c0048;
        public static final int layout_menu=0x7f0c0061;
        public static final int layout_preview_root=0x7f0c005b;
        public static final int layout_repost=0x7f0c00aa;
        public static final int layout_single_list=0x7f0c00b1;
        public static final int layout_weibo_single_list_menu=0x7f0c00b5;
        public static final int list_chat_content=0x7f0c001d;
        public static final int list_face=0x7f0c0028;
        public static final int loading=0x7f0c0053;
        public static final int login_choise=0x7f0c005a;
        public static final int login_register=0x7f0c0056;
        public static final int login_title=0x7f0c0055;
        public static final int lvDataset=0x7f0c0012;
        public static final int lv_friend_list=0x7f0c003c;
        public static final int lv_msg_list=0x7f0c0071;
        public static final int lv_weibo_comment_list=0x7f0c0096;
        public static final int lv_weibo_single_list=0x7f0c00b4;
        public static final int lv_weibo_square_list=0x7f0c0090;
        public static final int media_preview_img=0x7f0c005e;
        public static final int media_preview_logo=0x7f0c005f;
        public static final int media_preview_surface=0x7f0c005c;
        public static final int media_preview_time=0x7f0c0060;
        public static final int media_preview_waiting=0x7f0c005d;
        public static final int more=0x7f0c0067;
        public static final int msg_call=0x7f0c0070;
        public static final int msg_chat=0x7f0c006f;
        public static final int nick_name=0x7f0c007c;
        public static final int pb_volumn_seekbar=0x7f0c0046;
        public static final int pb_weibo_list_operation_more=0x7f0c00a2;
        public static final int pb_weibo_list_operation_refresh=0x7f0c00a3;
        public static final int person_info_id=0x7f0c0079;
        public static final int person_info_mobile=0x7f0c007a;
        public static final int person_info_nick_name=0x7f0c007d;
        public static final int person_info_sign_info=0x7f0c007f;
        public static final int person_info_weibo=0x7f0c007b;
        public static final int record_audio_time=0x7f0c0001;
        public static final int record_video_surface=0x7f0c008f;
        public static final int record_video_time=0x7f0c008e;
        public static final int register=0x7f0c0083;
        public static final int register_back=0x7f0c0084;
        public static final int register_login=0x7f0c0086;
        public static final int register_phone_number=0x7f0c0088;
        public static final int register_pwd=0x7f0c0089;
        public static final int register_repwd=0x7f0c008a;
        public static final int register_title=0x7f0c0085;
        public static final int register_upload=0x7f0c008b;
        public static final int register_upload_list=0x7f0c008d;
        public static final int register_viewflipper=0x7f0c0087;
        public static final int row_account=0x7f0c0005;
        public static final int row_pwd=0x7f0c0008;
        public static final int setting_id_exit=0x7f0c006d;
        public static final int setting_id_person_info=0x7f0c0068;
        public static final int setting_id_setting=0x7f0c006a;
        public static final int sign_info=0x7f0c007e;
        public static final int switch_account=0x7f0c006c;
        public static final int text_call_in_type=0x7f0c004d;
        public static final int tv_account=0x7f0c0006;
        public static final int tv_chat_title=0x7f0c001c;
        public static final int tv_city=0x7f0c00a4;
        public static final int tv_content=0x7f0c0000;
        public static final int tv_friend_info=0x7f0c004b;
        public static final int tv_friend_name=0x7f0c004a;
        public static final int tv_gender=0x7f0c00a5;
        public static final int tv_left_count=0x7f0c0095;
        public static final int tv_loading=0x7f0c0054;
        public static final int tv_mic=0x7f0c0011;
        public static final int tv_msg_date=0x7f0c0074;
        public static final int tv_msg_msg=0x7f0c0077;
        public static final int tv_msg_person_name=0x7f0c0073;
        public static final int tv_msg_unread_count=0x7f0c0076;
        public static final int tv_nickname=0x7f0c0099;
        public static final int tv_pwd=0x7f0c0009;
        public static final int tv_repost_comment=0x7f0c00ac;
        public static final int tv_repost_content=0x7f0c009c;
        public static final int tv_repost_count=0x7f0c00ab;
        public static final int tv_sigiture=0x7f0c00a6;
        public static final int tv_time=0x7f0c009b;
        public static final int tv_title=0x7f0c0003;
        public static final int tv_unread_count=0x7f0c0065;
        public static final int tv_weibo_item_detail_content=0x7f0c00a1;
        public static final int tv_weibo_item_detail_nickname=0x7f0c00a0;
        public static final int txt_call_volumn=0x7f0c0047;
        public static final int txt_im_waiting_msg=0x7f0c0052;
        public static final int weibo_item_detail=0x7f0c009d;
        public static final int weibo_item_detail_to_chat=0x7f0c009e;
        public static final int weibo_single_list_title=0x7f0c00b2;
        public static final int weibo_single_list_to_chat=0x7f0c00b3;
        public static final int words=0x7f0c0026;
    }
    public static final class layout {
    	
    	/**
    	 * activity单个界面
    	 */
        public static final int activity=0x7f030000;
        /**
         * 录制音频功能时的布局
         */
        public static final int audio_record=0x7f030001;
        
        /**
         *  绑定账号功能 
         */
        public static final int bind_account=0x7f030002;
        /**
         * 单个声音聊天布局
         */
        public static final int call_audio_single=0x7f030003;
        /**
         * 通话记录
         */
        public static final int call_log =0x7f030004;
        /**
         *  单个视频聊天布局
         */
        public static final int call_video_single=0x7f030005;
        /**
         *聊天 布局 
         */
        public static final int chat=0x7f030006;
        /**
         *剪切单位选择布局
         */
        public static final int chat_clip_choice=0x7f030007;
        /**
         *表情选择条目布局
         */
        public static final int chat_face_choice=0x7f030008;
        /**
         * 聊天项分割
         */
        public static final int chat_item_divide=0x7f030009;
        /**
         *图片
         */
        public static final int chat_item_from_image=0x7f03000a;
        /**
         * 文本
         */
        public static final int chat_item_from_text=0x7f03000b;
        /**
         * 视频
         */
        public static final int chat_item_from_video=0x7f03000c;
        /**
         * 音频
         */
        public static final int chat_item_from_voice=0x7f03000d;
        /**
         *图片发送
         */
        public static final int chat_item_to_image=0x7f03000e;
        /**
         * 文字发送
         */
        public static final int chat_item_to_text=0x7f03000f;
        /**
         * 视频发送
         */
        public static final int chat_item_to_video=0x7f030010;
        /**
         * 音频发送
         */
        public static final int chat_item_to_voice=0x7f030011;
        /**
         *具体评论内容条目
         */
        public static final int comment_item=0x7f030012;
        /**
         *联系人选择界面
         */
        public static final int contact_choice=0x7f030013;
        /**
         *联系人条目
         */
        public static final int contact_choice_item=0x7f030014;
        public static final int contact_list =0x7f030015;
        public static final int flow_info=0x7f030016;
        public static final int ht_friend_detail=0x7f030017;
        public static final int ht_volumn_control=0x7f030018;
        /**
         *即时聊天的主体界面布局
         */
        public static final int im=0x7f030019;
        public static final int im_friend_list_item=0x7f03001a;
        public static final int im_layout_call_in =0x7f03001b;
        public static final int im_waiting_dialog =0x7f03001c;
        public static final int loading=0x7f03001d;
        /**
         * 登录功能
         */
        public static final int login=0x7f03001e;
        public static final int login_choice=0x7f03001f;
        public static final int media_preview=0x7f030020;
        public static final int menu=0x7f030021;
        /**
         *更多功能
         */
        public static final int more=0x7f030022;
        public static final int msg=0x7f030023;
        public static final int msg_list_item_call =0x7f030024;
        public static final int msg_list_item_chat=0x7f030025;
        public static final int person_info=0x7f030026;
        public static final int picturepreview=0x7f030027;
        
        /**
         * 用户注册功能面板 
         */
        public static final int register=0x7f030028;
        public static final int video_record=0x7f030029;
        /**
         * 微博功能
         */
        public static final int weibo=0x7f03002a;
        /**
         * 微博评论项
         */
        public static final int weibo_comment=0x7f03002b;
        /**
         * 微博编辑功能区
         */
        public static final int weibo_edit=0x7f03002c;
        /**
         * 微博条目
         */
        public static final int weibo_item=0x7f03002d;
        public static final int weibo_item_detail=0x7f03002e;
        public static final int weibo_list_operation_more=0x7f03002f;
        public static final int weibo_list_operation_refresh=0x7f030030;
        public static final int weibo_person_info=0x7f030031;
        public static final int weibo_repost=0x7f030032;
        public static final int weibo_single_item_detail=0x7f030033;
        public static final int weibo_single_list=0x7f030034;
    }
    public static final class raw {
        public static final int calling=0x7f060000;
        public static final int message=0x7f060001;
    }
    public static final class string {
        public static final int app_name=0x7f0a0000;
        public static final int version=0x7f0a0001;
        public static final int version_code=0x7f0a0002;
        public static final int version_tips=0x7f0a0003;
        public static final int server_tips=0x7f0a0004;
        public static final int server_tips_lost_connection=0x7f0a0005;
        public static final int onLogin=0x7f0a0006;
        public static final int loading_tips=0x7f0a0007;
        public static final int loading_timeout_title=0x7f0a0008;
        public static final int loading_timeout=0x7f0a0009;
        public static final int login_choice_weibo=0x7f0a000a;
        public static final int login_choice_phone=0x7f0a000b;
        public static final int back=0x7f0a000c;
        public static final int register=0x7f0a000d;
        public static final int login_input_weibo_tips=0x7f0a000e;
        public static final int login_input_phone_tips=0x7f0a000f;
        public static final int login_input_pwd_tips=0x7f0a0010;
        public static final int login_remember_pwd=0x7f0a0011;
        public static final int login_to_login=0x7f0a0012;
        public static final int error_auto_login_title=0x7f0a0013;
        public static final int menu_setting_net=0x7f0a0014;
        public static final int menu_change_account=0x7f0a0015;
        public static final int menu_auto_login_exit=0x7f0a0016;
        public static final int register_login=0x7f0a0017;
        public static final int register_register=0x7f0a0018;
        public static final int register_title=0x7f0a0019;
        public static final int register_pwd_tips=0x7f0a001a;
        public static final int register_pwd=0x7f0a001b;
        public static final int register_ensure_pwd=0x7f0a001c;
        public static final int register_success_tips=0x7f0a001d;
        public static final int register_upload_title=0x7f0a001e;
        public static final int register_upload_jump=0x7f0a001f;
        public static final int register_upload_select_all=0x7f0a0020;
        public static final int register_upload=0x7f0a0021;
        public static final int call_title_audio=0x7f0a0022;
        public static final int call_title_video=0x7f0a0023;
        public static final int call_choice=0x7f0a0024;
        public static final int receive_call=0x7f0a0025;
        public static final int reject_call=0x7f0a0026;
        public static final int call_in_audio=0x7f0a0027;
        public static final int call_in_video=0x7f0a0028;
        public static final int calling_time_value=0x7f0a0029;
        public static final int call_alert_leave_audio_conf=0x7f0a002a;
        public static final int call_alert_leave_video_conf=0x7f0a002b;
        public static final int call_exit_yes=0x7f0a002c;
        public static final int call_exit_no=0x7f0a002d;
        public static final int btn_call_volumn=0x7f0a002e;
        public static final int btn_call_break=0x7f0a002f;
        public static final int btn_call_open_video=0x7f0a0030;
        public static final int btn_call_close_video=0x7f0a0031;
        public static final int call_error_user_offline=0x7f0a0032;
        public static final int call_error_timeout=0x7f0a0033;
        public static final int call_error_user_busy=0x7f0a0034;
        public static final int call_error_user_file_busy=0x7f0a0035;
        public static final int call_error_user_reject=0x7f0a0036;
        public static final int call_error_user_reject_video=0x7f0a0037;
        public static final int call_error_user_call_data_break=0x7f0a0038;
        public static final int call_error_net_disconnected=0x7f0a0039;
        public static final int call_error_break=0x7f0a003a;
        public static final int call_btn_redial=0x7f0a003b;
        public static final int call_btn_exit=0x7f0a003c;
        public static final int call_volumn_title=0x7f0a003d;
        public static final int call_no_im=0x7f0a003e;
        public static final int call_no_im_sms=0x7f0a003f;
        public static final int call_ask=0x7f0a0040;
        public static final int call_ask_success=0x7f0a0041;
        public static final int call_ask_failed=0x7f0a0042;
        public static final int call_cancel=0x7f0a0043;
        public static final int call_no_im_phone_ask=0x7f0a0044;
        public static final int tip_remote_video_connecting=0x7f0a0045;
        public static final int tip_remote_video_close=0x7f0a0046;
        public static final int tip_remote_video_dialing=0x7f0a0047;
        public static final int tip_have_good_net=0x7f0a0048;
        public static final int tip_have_bad_net=0x7f0a0049;
        public static final int chat_self_talk_title=0x7f0a004a;
        public static final int chat_send_error_empty=0x7f0a004b;
        public static final int chat_send_content_hint=0x7f0a004c;
        public static final int chat_unread_format=0x7f0a004d;
        public static final int chat_face_base=0x7f0a004e;
        public static final int chat_face_base_2=0x7f0a004f;
        public static final int chat_tell_title=0x7f0a0050;
        public static final int chat_tell_content=0x7f0a0051;
        public static final int chat_tell_button=0x7f0a0052;
        public static final int check_new_version=0x7f0a0053;
        public static final int version_update=0x7f0a0054;
        public static final int version_downloading=0x7f0a0055;
        public static final int formate_has_new_version=0x7f0a0056;
        public static final int yes=0x7f0a0057;
        public static final int skip=0x7f0a0058;
        public static final int exit=0x7f0a0059;
        public static final int ok=0x7f0a005a;
        public static final int cancel=0x7f0a005b;
        public static final int install_failed=0x7f0a005c;
        public static final int tip_sdcard_space_not_enough=0x7f0a005d;
        public static final int update_failed=0x7f0a005e;
        public static final int tip_net_disconnected=0x7f0a005f;
        public static final int tip_server_no_response=0x7f0a0060;
        public static final int tip_server_break_off=0x7f0a0061;
        public static final int tip_MessageHeader_error=0x7f0a0062;
        public static final int contact_name_unknow=0x7f0a0063;
        public static final int contact_choice_full=0x7f0a0064;
        public static final int show_error_cue=0x7f0a0065;
        public static final int login_login_info=0x7f0a0066;
        public static final int login_phone_num=0x7f0a0067;
        public static final int login_weibo_num=0x7f0a0068;
        public static final int login_pswd=0x7f0a0069;
        public static final int login_find_pswd=0x7f0a006a;
        public static final int login_login=0x7f0a006b;
        public static final int login_cancel=0x7f0a006c;
        public static final int login_register=0x7f0a006d;
        public static final int phone_registered=0x7f0a006e;
        public static final int login_find=0x7f0a006f;
        public static final int login_remem_pswd=0x7f0a0070;
        public static final int login_type=0x7f0a0071;
        public static final int login_type_phone=0x7f0a0072;
        public static final int login_type_weibo=0x7f0a0073;
        public static final int register_phone=0x7f0a0074;
        public static final int register_re_pswd=0x7f0a0075;
        public static final int register_pswd=0x7f0a0076;
        public static final int register_dialog_info_1=0x7f0a0077;
        public static final int register_dialog_info_2=0x7f0a0078;
        public static final int register_ok=0x7f0a0079;
        public static final int register_cancel=0x7f0a007a;
        public static final int login_error_net=0x7f0a007b;
        public static final int login_error_account_null=0x7f0a007c;
        public static final int login_error_account_nine=0x7f0a007d;
        public static final int login_error_password_null=0x7f0a007e;
        public static final int login_error_account_failed=0x7f0a007f;
        public static final int login_error_login_failed=0x7f0a0080;
        public static final int login_error_timeout=0x7f0a0081;
        public static final int login_error_invaliduser=0x7f0a0082;
        public static final int login_error_useralradylogin=0x7f0a0083;
        public static final int address_list_exporting=0x7f0a0084;
        public static final int register_error_pwsd_null=0x7f0a0085;
        public static final int register_error_repwsd_null=0x7f0a0086;
        public static final int register_error_length=0x7f0a0087;
        public static final int register_error_pwsd_differ=0x7f0a0088;
        public static final int register_failed_info=0x7f0a0089;
        public static final int phone_registered_failed=0x7f0a008a;
        public static final int phone_getting_failed=0x7f0a008b;
        public static final int phone_send_sms_failed=0x7f0a008c;
        public static final int phone_send_sms_exception=0x7f0a008d;
        public static final int phone_send_sms_failed1=0x7f0a008e;
        public static final int address_list_exporting_failed=0x7f0a008f;
        public static final int address_list_exporting_none=0x7f0a0090;
        public static final int register_send_sms_info=0x7f0a0091;
        public static final int upload_log=0x7f0a0092;
        public static final int not_upload_log=0x7f0a0093;
        public static final int catch_exception=0x7f0a0094;
        public static final int upload_log_tip=0x7f0a0095;
        public static final int login_type_select=0x7f0a0096;
        public static final int login_type_weibo_cue =0x7f0a0097;
        public static final int login_type_phone_cue =0x7f0a0098;
        public static final int title_setting=0x7f0a0099;
        public static final int person_info=0x7f0a009a;
        public static final int modify_pwd=0x7f0a009b;
        public static final int bind_account=0x7f0a009c;
        public static final int setting=0x7f0a009d;
        public static final int unbind_account=0x7f0a009e;
        public static final int modify_head_pic=0x7f0a009f;
        public static final int export_contact=0x7f0a00a0;
        public static final int switch_account=0x7f0a00a1;
        public static final int flow_count=0x7f0a00a2;
        public static final int colon=0x7f0a00a3;
        public static final int id=0x7f0a00a4;
        public static final int mobile=0x7f0a00a5;
        public static final int weibo=0x7f0a00a6;
        public static final int nick_name=0x7f0a00a7;
        public static final int sign_info=0x7f0a00a8;
        public static final int save=0x7f0a00a9;
        public static final int unspport_function=0x7f0a00aa;
        public static final int unbind_account_success=0x7f0a00ab;
        public static final int unbind_account_failed=0x7f0a00ac;
        public static final int confirm_unbind=0x7f0a00ad;
        public static final int upload_al_need=0x7f0a00ae;
        public static final int setting_video_quality_key=0x7f0a00af;
        public static final int setting_video_quality_title=0x7f0a00b0;
        public static final int setting_video_quality_tips=0x7f0a00b1;
        public static final int setting_video_quality_choice=0x7f0a00b2;
        public static final int record_chat=0x7f0a00b3;
        public static final int record_call=0x7f0a00b4;
        public static final int today=0x7f0a00b5;
        public static final int delete_recent_title=0x7f0a00b6;
        public static final int delete_recent_msg=0x7f0a00b7;
        public static final int delete_recent_chat=0x7f0a00b8;
        public static final int date_month_date=0x7f0a00b9;
        public static final int duration_second=0x7f0a00ba;
        public static final int msg_type_face=0x7f0a00bb;
        public static final int msg_type_pictute=0x7f0a00bc;
        public static final int msg_type_audio=0x7f0a00bd;
        public static final int msg_type_video=0x7f0a00be;
        public static final int im_content_weibo=0x7f0a00bf;
        public static final int im_search_friend=0x7f0a00c0;
        public static final int menu_exit=0x7f0a00c1;
        public static final int tip_exit_query=0x7f0a00c2;
        public static final int tip_switch_account=0x7f0a00c3;
        public static final int on_updating=0x7f0a00c4;
        public static final int sync_friend_list=0x7f0a00c5;
        public static final int sync_friend_list_failed=0x7f0a00c6;
        public static final int run_in_background=0x7f0a00c7;
        public static final int btn_ok=0x7f0a00c8;
        public static final int net_break=0x7f0a00c9;
        public static final int net_break_tips=0x7f0a00ca;
        public static final int offline_by_net_break=0x7f0a00cb;
        public static final int online_successful=0x7f0a00cc;
        public static final int online_failed=0x7f0a00cd;
        public static final int export_title=0x7f0a00ce;
        public static final int export_ok=0x7f0a00cf;
        public static final int export_back=0x7f0a00d0;
        public static final int export_cue_info=0x7f0a00d1;
        public static final int account_type=0x7f0a00d2;
        public static final int weibo_account=0x7f0a00d3;
        public static final int mobile_account=0x7f0a00d4;
        public static final int pwd=0x7f0a00d5;
        public static final int weibo_account_noconon=0x7f0a00d6;
        public static final int mobile_account_noconon=0x7f0a00d7;
        public static final int bind_account_exit_no_weibo=0x7f0a00d8;
        public static final int bind_account_exit_no_phone=0x7f0a00d9;
        public static final int bind_account_success=0x7f0a00da;
        public static final int bind_account_failed=0x7f0a00db;
        public static final int bind_account_send_error=0x7f0a00dc;
        public static final int bind_account_rec_error=0x7f0a00dd;
        public static final int bind_account_exist=0x7f0a00de;
        public static final int bind_weibo_exist=0x7f0a00df;
        public static final int bind_phone=0x7f0a00e0;
        public static final int bind_weibo=0x7f0a00e1;
        public static final int pwd_digits=0x7f0a00e2;
        public static final int pwd_length_error=0x7f0a00e3;
        public static final int confirm_bind_phone=0x7f0a00e4;
        public static final int no_sim_error=0x7f0a00e5;
        public static final int upload_tip=0x7f0a00e6;
        public static final int upload=0x7f0a00e7;
        public static final int upload_cancel=0x7f0a00e8;
        public static final int upload_al=0x7f0a00e9;
        public static final int not_upload=0x7f0a00ea;
        public static final int uploading=0x7f0a00eb;
        public static final int upload_end=0x7f0a00ec;
        public static final int upload_end_and_loginauto=0x7f0a00ed;
        public static final int export_cue_info_dialog=0x7f0a00ee;
        public static final int cur_pwd=0x7f0a00ef;
        public static final int new_pwd=0x7f0a00f0;
        public static final int confirm_pwd=0x7f0a00f1;
        public static final int pwd_not_same=0x7f0a00f2;
        public static final int modify_ok=0x7f0a00f3;
        public static final int menu_friendlist=0x7f0a00f4;
        public static final int menu_weibo=0x7f0a00f5;
        public static final int menu_msg=0x7f0a00f6;
        public static final int menu_more=0x7f0a00f7;
        public static final int menu_title_friendlist=0x7f0a00f8;
        public static final int menu_title_weibo=0x7f0a00f9;
        public static final int menu_title_msg=0x7f0a00fa;
        public static final int menu_title_more=0x7f0a00fb;
        public static final int menu_title_chat=0x7f0a00fc;
        public static final int title_chatlog=0x7f0a00fd;
        public static final int title_calllog=0x7f0a00fe;
        public static final int page_tip=0x7f0a00ff;
        public static final int title_chatedfriend=0x7f0a0100;
        public static final int detail_title=0x7f0a0101;
        public static final int detail_username =0x7f0a0102;
        public static final int detail_nickname =0x7f0a0103;
        public static final int detail_phone_number=0x7f0a0104;
        public static final int detail_weibo_number=0x7f0a0105;
        public static final int detail_signature=0x7f0a0106;
        public static final int detail_weibo=0x7f0a0107;
        public static final int detail_no_weibo_update=0x7f0a0108;
        public static final int detail_weibo_date=0x7f0a0109;
        public static final int detail_weibo_repost=0x7f0a010a;
        public static final int detail_weibo_comment=0x7f0a010b;
        public static final int flow_last_up=0x7f0a010c;
        public static final int flow_last_down=0x7f0a010d;
        public static final int flow_last_Total=0x7f0a010e;
        public static final int flow_total_up=0x7f0a010f;
        public static final int flow_total_down=0x7f0a0110;
        public static final int flow_total=0x7f0a0111;
        public static final int flow_units=0x7f0a0112;
        public static final int flow_clear=0x7f0a0113;
        public static final int flow_close=0x7f0a0114;
        public static final int operation_timeout=0x7f0a0115;
        public static final int update_timeout=0x7f0a0116;
        public static final int call_time=0x7f0a0117;
        public static final int call_time_minutes =0x7f0a0118;
        public static final int call_time_seconds=0x7f0a0119;
        public static final int chat_send=0x7f0a011a;
        public static final int record_start=0x7f0a011b;
        public static final int record_stop=0x7f0a011c;
        public static final int play_start=0x7f0a011d;
        public static final int play_stop=0x7f0a011e;
        public static final int send_av=0x7f0a011f;
        public static final int time_count=0x7f0a0120;
        public static final int audio_clip_send_success=0x7f0a0121;
        public static final int video_clip_send_success=0x7f0a0122;
        public static final int video_clip=0x7f0a0123;
        public static final int audio_clip=0x7f0a0124;
        public static final int image_clip=0x7f0a0125;
        public static final int face_clip=0x7f0a0126;
        public static final int words=0x7f0a0127;
        public static final int record_audio=0x7f0a0128;
        public static final int record_video=0x7f0a0129;
        public static final int record_sd_card_check_failed=0x7f0a012a;
        public static final int record_failed=0x7f0a012b;
        public static final int record_beyond_time_limit=0x7f0a012c;
        public static final int record_beyond_time_too_short=0x7f0a012d;
        public static final int play_tips=0x7f0a012e;
        public static final int send_failed=0x7f0a012f;
        public static final int send_sending=0x7f0a0130;
        public static final int download_failed=0x7f0a0131;
        public static final int download_downloading=0x7f0a0132;
        public static final int clip_image_pick_title=0x7f0a0133;
        public static final int clip_copy_failed=0x7f0a0134;
        public static final int clip_not_supported=0x7f0a0135;
        public static final int preview_close=0x7f0a0136;
        public static final int preview_failed=0x7f0a0137;
        public static final int preview_media_failed=0x7f0a0138;
        public static final int preview_waiting=0x7f0a0139;
        public static final int hint_sina_weibo=0x7f0a013a;
        public static final int hint_phone=0x7f0a013b;
        public static final int hint_pwd=0x7f0a013c;
        public static final int btn_mic=0x7f0a013d;
        public static final int hand_free=0x7f0a013e;
        public static final int mic=0x7f0a013f;
        public static final int distance_divide=0x7f0a0140;
        public static final int distance_unit_m=0x7f0a0141;
        public static final int distance_unit_km=0x7f0a0142;
        public static final int distance_in_150_meters=0x7f0a0143;
        public static final int weibo_speraker=0x7f0a0144;
        public static final int weibo_invite=0x7f0a0145;
        public static final int weibo_update=0x7f0a0146;
        public static final int weibo_more=0x7f0a0147;
        public static final int time_tips_second=0x7f0a0148;
        public static final int time_tips_minutes=0x7f0a0149;
        public static final int time_tips_hour=0x7f0a014a;
        public static final int time_tips_normal=0x7f0a014b;
        public static final int weibo_repost_nickname=0x7f0a014c;
        public static final int comment_send_weibo_tips=0x7f0a014d;
        public static final int repost_send_weibo_tips=0x7f0a014e;
        public static final int weibo_edit_left_count=0x7f0a014f;
        public static final int weibo_comment_tips=0x7f0a0150;
        public static final int weibo_repost_tips=0x7f0a0151;
        public static final int comment_send=0x7f0a0152;
        public static final int comment_going=0x7f0a0153;
        public static final int comment_successful=0x7f0a0154;
        public static final int comment_failed=0x7f0a0155;
        public static final int repost_send=0x7f0a0156;
        public static final int repost_going=0x7f0a0157;
        public static final int repost_tips=0x7f0a0158;
        public static final int repost_successful=0x7f0a0159;
        public static final int repost_failed=0x7f0a015a;
        public static final int error_edit_empty=0x7f0a015b;
        public static final int error_edit_save=0x7f0a015c;
        public static final int error_file_unsupport=0x7f0a015d;
        public static final int error_edit_picture_too_large=0x7f0a015e;
        public static final int error_send_picture=0x7f0a015f;
        public static final int weibo_send_going=0x7f0a0160;
        public static final int weibo_send_successful=0x7f0a0161;
        public static final int weibo_send_failed=0x7f0a0162;
        public static final int weibo_edit_title=0x7f0a0163;
        public static final int weibo_edit_commit=0x7f0a0164;
        public static final int weibo_edit_tips=0x7f0a0165;
        public static final int weibo_edit_picture_tips=0x7f0a0166;
        public static final int weibo_invite_tips=0x7f0a0167;
        public static final int weibo_geting=0x7f0a0168;
        public static final int weibo_person_info=0x7f0a0169;
        public static final int weibo_person_info_follower=0x7f0a016a;
        public static final int weibo_person_info_concern=0x7f0a016b;
        public static final int weibo_person_info_weibo=0x7f0a016c;
        public static final int weibo_person_info_signature=0x7f0a016d;
        public static final int weibo_person_info_male=0x7f0a016e;
        public static final int weibo_person_info_female=0x7f0a016f;
        public static final int weibo_activity_title=0x7f0a0170;
        public static final int weibo_activity_tips=0x7f0a0171;
        public static final int weibo_activity_accept=0x7f0a0172;
        public static final int weibo_activity_drop=0x7f0a0173;
        public static final int weibo_share_tips=0x7f0a0174;
    }
    public static final class style {
        public static final int im_dialog=0x7f0b0000;
        public static final int NoBackground=0x7f0b0001;
        public static final int gray_20_text=0x7f0b0002;
        public static final int gray_25_text=0x7f0b0003;
        public static final int gray_18_text=0x7f0b0004;
        public static final int gray_14_text=0x7f0b0005;
        public static final int black_30_text=0x7f0b0006;
        public static final int black_25_text=0x7f0b0007;
        public static final int black_24_text=0x7f0b0008;
        public static final int black_20_text=0x7f0b0009;
        public static final int black_18_text=0x7f0b000a;
        public static final int black_16_text=0x7f0b000b;
        public static final int black_14_text=0x7f0b000c;
        public static final int red_20_text=0x7f0b000d;
        public static final int red_18_text=0x7f0b000e;
        public static final int white_25_text=0x7f0b000f;
        public static final int white_20_text=0x7f0b0010;
        public static final int white_18_text=0x7f0b0011;
        public static final int white_16_text=0x7f0b0012;
        public static final int white_14_text=0x7f0b0013;
        public static final int white_9_text=0x7f0b0014;
        public static final int parent_style=0x7f0b0015;
        public static final int login_edit=0x7f0b0016;
        public static final int register_edit=0x7f0b0017;
        public static final int login_text=0x7f0b0018;
        public static final int register_text=0x7f0b0019;
        public static final int btn_login=0x7f0b001a;
        public static final int setting_item=0x7f0b001b;
        public static final int person_info_item=0x7f0b001c;
        public static final int person_info_textview=0x7f0b001d;
        public static final int btn_save_back=0x7f0b001e;
        public static final int person_info_input_box=0x7f0b001f;
        public static final int im_menu_item=0x7f0b0020;
        public static final int rdo_account_type=0x7f0b0021;
        public static final int friend_detail_type=0x7f0b0022;
        public static final int ky_dialog=0x7f0b0023;
        public static final int menu_tab_text_style=0x7f0b0024;
        public static final int dialog=0x7f0b0025;
        public static final int setting=0x7f0b0026;
    }
    
    public static final class styleable {
        public static final int[] garvera={0x7f010000,0x7f010001};
        
        public static final int[] RoundProgressBar={0x7f010002,0x7f010003,0x7f010004,0x7f010005,0x7f010006,0x7f010007};
        public static final int RoundProgressBar_max=0;
        public static final int RoundProgressBar_fill=1;
        public static final int RoundProgressBar_Paint_Width=2;
        public static final int RoundProgressBar_Paint_Color=3;
        public static final int RoundProgressBar_Show_Bottom=4;
        public static final int RoundProgressBar_Inside_Interval=5;
        public static final int garvera_key=0;
        public static final int garvera_value=1;
 }
    public static final class xml {
        public static final int setting=0x7f050000;
    }
}
