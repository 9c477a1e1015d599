package com.syvefen.android_alpha;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int no_anim = 2130771999;
        public static int slide_in_from_left = 2130772000;
        public static int slide_in_from_right = 2130772001;
        public static int slide_out_to_left = 2130772002;
        public static int slide_out_to_right = 2130772003;
        private anim() {
        }
    }

    public static final class attr {
        public static int customFont = 2130903295;
        private attr() {
        }
    }

    public static final class bool {
        public static int ga_autoActivityTracking = 2130968579;
        public static int ga_reportUncaughtExceptions = 2130968580;
        private bool() {
        }
    }

    public static final class color {
        public static int app_bg = 2131034141;
        public static int btn_color_base = 2131034156;
        public static int btn_color_green = 2131034157;
        public static int btn_color_grey = 2131034158;
        public static int btn_color_pressed = 2131034159;
        public static int btn_color_red = 2131034160;
        public static int btn_green = 2131034161;
        public static int btn_pause = 2131034162;
        public static int btn_red = 2131034163;
        public static int btn_stop = 2131034164;
        public static int btn_text_base = 2131034165;
        public static int btn_text_other = 2131034166;
        public static int btn_yellow = 2131034167;
        public static int colorAccent = 2131034175;
        public static int colorPrimary = 2131034176;
        public static int colorPrimaryDark = 2131034177;
        public static int edittext_bg = 2131034252;
        public static int edittext_hint = 2131034253;
        public static int edittext_text = 2131034254;
        public static int ic_launcher_message_background = 2131034261;
        public static int layout_status_answer = 2131034262;
        public static int layout_status_no_answer = 2131034263;
        public static int line = 2131034264;
        public static int messenger_blue = 2131034293;
        public static int nav_bg = 2131034345;
        public static int notesEditText_bg = 2131034346;
        public static int notesEditText_text = 2131034347;
        public static int row_contact_calling = 2131034362;
        public static int row_contact_normal = 2131034363;
        public static int separator = 2131034368;
        public static int text_blue = 2131034377;
        public static int text_color = 2131034378;
        public static int text_detail1 = 2131034379;
        public static int text_detail1_calling = 2131034380;
        public static int text_detail2 = 2131034381;
        public static int text_detail2_calling = 2131034382;
        public static int text_grey = 2131034383;
        public static int text_main = 2131034384;
        public static int text_phone = 2131034385;
        public static int toast_bg = 2131034386;
        public static int transparent = 2131034389;
        public static int white = 2131034390;
        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131099727;
        public static int activity_vertical_margin = 2131099728;
        public static int margin_1 = 2131099820;
        public static int margin_10 = 2131099821;
        public static int margin_100 = 2131099822;
        public static int margin_105 = 2131099823;
        public static int margin_110 = 2131099824;
        public static int margin_115 = 2131099825;
        public static int margin_120 = 2131099826;
        public static int margin_125 = 2131099827;
        public static int margin_13 = 2131099828;
        public static int margin_130 = 2131099829;
        public static int margin_135 = 2131099830;
        public static int margin_140 = 2131099831;
        public static int margin_145 = 2131099832;
        public static int margin_15 = 2131099833;
        public static int margin_150 = 2131099834;
        public static int margin_155 = 2131099835;
        public static int margin_160 = 2131099836;
        public static int margin_165 = 2131099837;
        public static int margin_17 = 2131099838;
        public static int margin_170 = 2131099839;
        public static int margin_175 = 2131099840;
        public static int margin_180 = 2131099841;
        public static int margin_185 = 2131099842;
        public static int margin_190 = 2131099843;
        public static int margin_195 = 2131099844;
        public static int margin_2 = 2131099845;
        public static int margin_20 = 2131099846;
        public static int margin_200 = 2131099847;
        public static int margin_205 = 2131099848;
        public static int margin_210 = 2131099849;
        public static int margin_215 = 2131099850;
        public static int margin_22 = 2131099851;
        public static int margin_220 = 2131099852;
        public static int margin_225 = 2131099853;
        public static int margin_230 = 2131099854;
        public static int margin_235 = 2131099855;
        public static int margin_240 = 2131099856;
        public static int margin_245 = 2131099857;
        public static int margin_25 = 2131099858;
        public static int margin_250 = 2131099859;
        public static int margin_255 = 2131099860;
        public static int margin_260 = 2131099861;
        public static int margin_265 = 2131099862;
        public static int margin_270 = 2131099863;
        public static int margin_275 = 2131099864;
        public static int margin_280 = 2131099865;
        public static int margin_285 = 2131099866;
        public static int margin_290 = 2131099867;
        public static int margin_295 = 2131099868;
        public static int margin_3 = 2131099869;
        public static int margin_30 = 2131099870;
        public static int margin_300 = 2131099871;
        public static int margin_305 = 2131099872;
        public static int margin_310 = 2131099873;
        public static int margin_315 = 2131099874;
        public static int margin_320 = 2131099875;
        public static int margin_325 = 2131099876;
        public static int margin_330 = 2131099877;
        public static int margin_335 = 2131099878;
        public static int margin_340 = 2131099879;
        public static int margin_345 = 2131099880;
        public static int margin_35 = 2131099881;
        public static int margin_350 = 2131099882;
        public static int margin_355 = 2131099883;
        public static int margin_360 = 2131099884;
        public static int margin_40 = 2131099885;
        public static int margin_45 = 2131099886;
        public static int margin_5 = 2131099887;
        public static int margin_50 = 2131099888;
        public static int margin_55 = 2131099889;
        public static int margin_60 = 2131099890;
        public static int margin_65 = 2131099891;
        public static int margin_70 = 2131099892;
        public static int margin_75 = 2131099893;
        public static int margin_80 = 2131099894;
        public static int margin_85 = 2131099895;
        public static int margin_9 = 2131099896;
        public static int margin_90 = 2131099897;
        public static int margin_95 = 2131099898;
        public static int textSize_11 = 2131100087;
        public static int textSize_12 = 2131100088;
        public static int textSize_13 = 2131100089;
        public static int textSize_14 = 2131100090;
        public static int textSize_15 = 2131100091;
        public static int textSize_16 = 2131100092;
        public static int textSize_17 = 2131100093;
        public static int textSize_18 = 2131100094;
        public static int textSize_19 = 2131100095;
        public static int textSize_20 = 2131100096;
        public static int textSize_21 = 2131100097;
        public static int textSize_22 = 2131100098;
        public static int textSize_23 = 2131100099;
        public static int textSize_24 = 2131100100;
        public static int textSize_25 = 2131100101;
        public static int textSize_26 = 2131100102;
        public static int textSize_27 = 2131100103;
        public static int textSize_28 = 2131100104;
        public static int textSize_29 = 2131100105;
        public static int textSize_30 = 2131100106;
        public static int textSize_31 = 2131100107;
        public static int textSize_32 = 2131100108;
        public static int textSize_33 = 2131100109;
        public static int textSize_34 = 2131100110;
        public static int textSize_35 = 2131100111;
        public static int textSize_36 = 2131100112;
        public static int textSize_37 = 2131100113;
        public static int textSize_38 = 2131100114;
        public static int textSize_39 = 2131100115;
        public static int textSize_40 = 2131100116;
        public static int textSize_41 = 2131100117;
        public static int textSize_42 = 2131100118;
        public static int textSize_43 = 2131100119;
        public static int textSize_44 = 2131100120;
        public static int textSize_45 = 2131100121;
        public static int textSize_46 = 2131100122;
        public static int textSize_47 = 2131100123;
        public static int textSize_48 = 2131100124;
        public static int textSize_49 = 2131100125;
        public static int textSize_50 = 2131100126;
        public static int textSize_8 = 2131100127;
        private dimen() {
        }
    }

    public static final class drawable {
        public static int accessory_arrow = 2131165276;
        public static int bg_call = 2131165279;
        public static int bg_circle = 2131165280;
        public static int bg_email = 2131165281;
        public static int bg_sms = 2131165282;
        public static int bg_white_rounded = 2131165283;
        public static int border_line = 2131165284;
        public static int checkmark = 2131165293;
        public static int curved_edittext = 2131165341;
        public static int curved_edittext_backup = 2131165342;
        public static int curved_notesedittext = 2131165343;
        public static int dots = 2131165350;
        public static int edittext_delaytime = 2131165351;
        public static int edittext_email = 2131165352;
        public static int edittext_hide_password = 2131165353;
        public static int edittext_password = 2131165354;
        public static int edittext_show_password = 2131165355;
        public static int google_button_bg = 2131165356;
        public static int ic_action_search = 2131165359;
        public static int ic_add = 2131165360;
        public static int ic_arrow = 2131165361;
        public static int ic_back = 2131165362;
        public static int ic_call = 2131165363;
        public static int ic_call_blue = 2131165364;
        public static int ic_chat_icon = 2131165365;
        public static int ic_email = 2131165366;
        public static int ic_google_logo = 2131165367;
        public static int ic_google_logo_2 = 2131165368;
        public static int ic_launcher = 2131165369;
        public static int ic_launcher_background = 2131165370;
        public static int ic_search = 2131165375;
        public static int ic_sms = 2131165376;
        public static int main_logo = 2131165377;
        public static int message = 2131165385;
        public static int nav_logo = 2131165404;
        public static int no_photo = 2131165406;
        public static int notes = 2131165407;
        public static int notes_small = 2131165408;
        public static int red_dash = 2131165421;
        public static int right_triangle = 2131165422;
        public static int selector_basebutton = 2131165423;
        public static int selector_button = 2131165424;
        public static int selector_greenbutton = 2131165425;
        public static int selector_greybutton = 2131165426;
        public static int selector_list_item = 2131165427;
        public static int selector_redbutton = 2131165428;
        public static int splash = 2131165429;
        public static int toast_border = 2131165431;
        public static int v_bolt = 2131165434;
        public static int voicemail = 2131165435;
        private drawable() {
        }
    }

    public static final class id {
        public static int ParentLyt = 2131230727;
        public static int action_settings = 2131230786;
        public static int activity_main = 2131230790;
        public static int agreeCbx = 2131230794;
        public static int arrow = 2131230801;
        public static int btnAddContact = 2131230822;
        public static int btnCall = 2131230823;
        public static int btnEmail = 2131230824;
        public static int btnSMS = 2131230825;
        public static int btn_login_via_web = 2131230826;
        public static int buttonCancel = 2131230828;
        public static int buttonCancelList = 2131230829;
        public static int buttonSave = 2131230831;
        public static int buttonSaveList = 2131230832;
        public static int campaignBtn = 2131230834;
        public static int campaignRowDescription = 2131230835;
        public static int campaignRowName = 2131230836;
        public static int close_icon = 2131230855;
        public static int contactDetailView = 2131230869;
        public static int contactRowCompany = 2131230870;
        public static int contactRowName = 2131230871;
        public static int contactRowNumber = 2131230872;
        public static int contactRowStatusImage = 2131230873;
        public static int contact_deletecall = 2131230874;
        public static int contact_startcall = 2131230875;
        public static int contact_viewdetails = 2131230876;
        public static int contacts_callBtn = 2131230877;
        public static int contacts_pauseBtn = 2131230878;
        public static int contacts_pause_stop_layout = 2131230879;
        public static int contacts_stopBtn = 2131230880;
        public static int drawer_layout = 2131230915;
        public static int editTextCompany = 2131230920;
        public static int editTextDescription = 2131230921;
        public static int editTextFirstname = 2131230922;
        public static int editTextLastname = 2131230923;
        public static int editTextName = 2131230924;
        public static int editTextNotes = 2131230925;
        public static int editTextPhone = 2131230926;
        public static int edtNotes = 2131230928;
        public static int empty_list_view = 2131230929;
        public static int fabHelp = 2131230937;
        public static int forgotPass = 2131230948;
        public static int googleIcon = 2131230952;
        public static int googleSignInBtn = 2131230953;
        public static int googleSignInText = 2131230954;
        public static int groupRowDescription = 2131230957;
        public static int groupRowName = 2131230958;
        public static int icCall = 2131230966;
        public static int icSearch = 2131230967;
        public static int ivBack = 2131230980;
        public static int lastConversation = 2131230986;
        public static int lastConversationInfo = 2131230987;
        public static int layoutButton = 2131230989;
        public static int layoutHeader = 2131230990;
        public static int layoutParent = 2131230991;
        public static int layoutStatus = 2131230992;
        public static int linearLayout2 = 2131230998;
        public static int linearLayoutCheckbox = 2131230999;
        public static int loginButton = 2131231002;
        public static int menu_add_contact = 2131231005;
        public static int menu_call_interval = 2131231006;
        public static int menu_contacts_clearCampaign = 2131231007;
        public static int menu_editnotes = 2131231008;
        public static int menu_logout = 2131231009;
        public static int menu_settings = 2131231010;
        public static int menu_tab_groups = 2131231011;
        public static int modal_title = 2131231016;
        public static int navTextView = 2131231046;
        public static int nav_view = 2131231047;
        public static int newPassword = 2131231051;
        public static int newUserName = 2131231052;
        public static int notes = 2131231056;
        public static int notesCheckBox = 2131231057;
        public static int notesEditText = 2131231058;
        public static int open_link_button = 2131231065;
        public static int password = 2131231074;
        public static int progressBar = 2131231083;
        public static int rclMenuLeft = 2131231089;
        public static int registerButton = 2131231091;
        public static int row1 = 2131231097;
        public static int scrollView = 2131231107;
        public static int setting_call_interval = 2131231121;
        public static int setting_call_interval_hint = 2131231122;
        public static int setting_call_interval_lbl = 2131231123;
        public static int setting_ok_button = 2131231124;
        public static int speakInfo = 2131231139;
        public static int splashLayout = 2131231140;
        public static int textView1 = 2131231179;
        public static int textView2 = 2131231180;
        public static int textView3 = 2131231181;
        public static int toastText = 2131231194;
        public static int toolBar = 2131231196;
        public static int toolbar = 2131231197;
        public static int tvContact = 2131231209;
        public static int tvDone = 2131231210;
        public static int tvEmail = 2131231211;
        public static int tvMenuLeft = 2131231212;
        public static int tvName = 2131231213;
        public static int tvNote = 2131231214;
        public static int tvPhoneNumber = 2131231215;
        public static int tvStatus = 2131231216;
        public static int tvTitle = 2131231217;
        public static int tvYoutube = 2131231218;
        public static int tv_tos = 2131231219;
        public static int userName = 2131231226;
        public static int viewContainer = 2131231227;
        public static int viewLogin = 2131231228;
        public static int web_view = 2131231231;
        public static int webview = 2131231232;
        private id() {
        }
    }

    public static final class layout {
        public static int activity_add_contact_details = 2131427356;
        public static int activity_add_list = 2131427357;
        public static int activity_add_list2 = 2131427358;
        public static int activity_campaigns = 2131427359;
        public static int activity_campaigns2 = 2131427360;
        public static int activity_choose = 2131427361;
        public static int activity_contact_profile = 2131427362;
        public static int activity_contactdetail = 2131427363;
        public static int activity_contacts = 2131427364;
        public static int activity_dialog_contact_info = 2131427365;
        public static int activity_help = 2131427366;
        public static int activity_login = 2131427367;
        public static int activity_not_subscribe = 2131427368;
        public static int activity_register = 2131427369;
        public static int activity_web = 2131427370;
        public static int activity_welcome = 2131427371;
        public static int dialog_web_link = 2131427395;
        public static int fragment_campaigns = 2131427396;
        public static int fragment_groups = 2131427397;
        public static int item_contact = 2131427398;
        public static int item_menu_left = 2131427399;
        public static int navbar_layout = 2131427434;
        public static int navbar_text_layout = 2131427435;
        public static int row_campaign = 2131427451;
        public static int row_contact = 2131427452;
        public static int row_group = 2131427453;
        public static int setting = 2131427457;
        public static int temp = 2131427459;
        public static int toast_layout = 2131427474;
        public static int view_toolbar = 2131427475;
        private layout() {
        }
    }

    public static final class menu {
        public static int actionbar_campaigns = 2131492864;
        public static int actionbar_groups = 2131492865;
        public static int activity_campaigns = 2131492866;
        public static int activity_choose = 2131492867;
        public static int activity_contactdetail = 2131492868;
        public static int activity_contacts = 2131492869;
        public static int activity_groups = 2131492870;
        public static int activity_tabbed_groups = 2131492871;
        public static int contextmenu_contact = 2131492872;
        public static int menu_add_contact_details = 2131492873;
        public static int menu_temporary = 2131492874;
        private menu() {
        }
    }

    public static final class string {
        public static int action_done = 2131623963;
        public static int action_editnotes = 2131623964;
        public static int action_settings = 2131623965;
        public static int app_name = 2131623966;
        public static int btn_existing_account = 2131623969;
        public static int btn_new_account = 2131623970;
        public static int call = 2131623971;
        public static int call_interval = 2131623972;
        public static int com_crashlytics_android_build_id = 2131623978;
        public static int company = 2131624021;
        public static int contextmenu_startcall = 2131624022;
        public static int contextmenu_viewdetails = 2131624023;
        public static int default_web_client_id = 2131624024;
        public static int end = 2131624025;
        public static int facebook_app_id = 2131624030;
        public static int firebase_database_url = 2131624032;
        public static int first_name = 2131624033;
        public static int first_time_popup = 2131624034;
        public static int ga_trackingId = 2131624035;
        public static int gcm_defaultSenderId = 2131624036;
        public static int google_api_key = 2131624037;
        public static int google_app_id = 2131624038;
        public static int google_crash_reporting_api_key = 2131624039;
        public static int google_icon = 2131624040;
        public static int google_storage_bucket = 2131624041;
        public static int hello_world = 2131624042;
        public static int hint_call_interval = 2131624044;
        public static int hint_email = 2131624045;
        public static int hint_password = 2131624046;
        public static int last_name = 2131624049;
        public static int login_now = 2131624050;
        public static int login_text = 2131624051;
        public static int loop_start = 2131624052;
        public static int menu_settings = 2131624055;
        public static int no_campaigns = 2131624092;
        public static int no_groups = 2131624093;
        public static int nointernet = 2131624094;
        public static int nopassword = 2131624095;
        public static int notes = 2131624096;
        public static int nousername = 2131624097;
        public static int number = 2131624098;
        public static int pause = 2131624104;
        public static int project_id = 2131624105;
        public static int setting_call_interval_hint = 2131624107;
        public static int setting_call_interval_lbl = 2131624108;
        public static int setting_call_interval_set = 2131624109;
        public static int settings_notes_after_call = 2131624110;
        public static int sign_in_with_google = 2131624111;
        public static int signup_text = 2131624112;
        public static int speak_contact_info = 2131624113;
        public static int text_lastconversation = 2131624115;
        public static int text_no_notes = 2131624116;
        public static int text_termsofuse = 2131624117;
        public static int title_activity_add_contact_details = 2131624118;
        public static int title_activity_choose = 2131624119;
        public static int title_activity_contacts = 2131624120;
        public static int title_activity_groups = 2131624121;
        public static int title_activity_tabbed_groups = 2131624122;
        public static int title_activity_temporary = 2131624123;
        public static int title_activity_welcome = 2131624124;
        public static int title_campaigns = 2131624125;
        public static int title_groups = 2131624126;
        public static int title_retrieve_list = 2131624127;
        public static int title_signuo = 2131624128;
        public static int title_termsofuse = 2131624129;
        public static int toast_all_calls_made = 2131624130;
        public static int toast_error_call_result = 2131624131;
        public static int toast_error_getting_campaigns = 2131624132;
        public static int toast_error_getting_contacts = 2131624133;
        public static int toast_error_getting_groups = 2131624134;
        public static int toast_error_googlePlus = 2131624135;
        public static int toast_error_saving_notes = 2131624136;
        public static int toast_login_failed = 2131624137;
        public static int toast_notes_saved = 2131624138;
        public static int toast_saved_successfully = 2131624139;
        public static int toast_session_expired = 2131624140;
        public static int toast_termsofuse = 2131624141;
        public static int toast_user_connected = 2131624142;
        public static int welcome_text = 2131624143;
        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131689480;
        public static int AppTheme_AppBarOverlay = 2131689481;
        public static int AppTheme_Light = 2131689482;
        public static int AppTheme_NoActionBar = 2131689483;
        public static int AppTheme_PopupOverlay = 2131689484;
        public static int DrawerIcon = 2131689704;
        public static int dialog_light = 2131690198;
        public static int fab = 2131690199;
        private style() {
        }
    }

    public static final class styleable {
        public static int[] TextViewPlus = new int[]{attr.customFont};
        public static int TextViewPlus_customFont = 0;
        private styleable() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2131820544;
        private xml() {
        }
    }
}
