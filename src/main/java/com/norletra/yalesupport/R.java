package com.norletra.yalesupport;

public final class R {
    private R() {}
    public static final class anim {
        private anim() {}
        public static final int fab_scale_down = 2113994752;
        public static final int fab_scale_up = 2113994753;
        public static final int fab_slide_in_from_left = 2113994754;
        public static final int fab_slide_in_from_right = 2113994755;
        public static final int fab_slide_out_to_left = 2113994756;
        public static final int fab_slide_out_to_right = 2113994757;
    }
    public static final class array {
        private array() {}
        public static final int changeMasterKeyOptions = 2114060288;
    }
    public static final class attr {
        private attr() {}
        public static final int civ_border_color = 2114125824;
        public static final int civ_border_overlay = 2114125825;
        public static final int civ_border_width = 2114125826;
        public static final int civ_circle_background_color = 2114125827;
        public static final int civ_fill_color = 2114125828;
        public static final int fab_colorDisabled = 2114125829;
        public static final int fab_colorNormal = 2114125830;
        public static final int fab_colorPressed = 2114125831;
        public static final int fab_colorRipple = 2114125832;
        public static final int fab_elevationCompat = 2114125833;
        public static final int fab_hideAnimation = 2114125834;
        public static final int fab_label = 2114125835;
        public static final int fab_progress = 2114125836;
        public static final int fab_progress_backgroundColor = 2114125837;
        public static final int fab_progress_color = 2114125838;
        public static final int fab_progress_indeterminate = 2114125839;
        public static final int fab_progress_max = 2114125840;
        public static final int fab_progress_showBackground = 2114125841;
        public static final int fab_shadowColor = 2114125842;
        public static final int fab_shadowRadius = 2114125843;
        public static final int fab_shadowXOffset = 2114125844;
        public static final int fab_shadowYOffset = 2114125845;
        public static final int fab_showAnimation = 2114125846;
        public static final int fab_showShadow = 2114125847;
        public static final int fab_size = 2114125848;
        public static final int menu_animationDelayPerItem = 2114125849;
        public static final int menu_backgroundColor = 2114125850;
        public static final int menu_buttonSpacing = 2114125851;
        public static final int menu_buttonToggleAnimation = 2114125852;
        public static final int menu_colorNormal = 2114125853;
        public static final int menu_colorPressed = 2114125854;
        public static final int menu_colorRipple = 2114125855;
        public static final int menu_fab_hide_animation = 2114125856;
        public static final int menu_fab_label = 2114125857;
        public static final int menu_fab_show_animation = 2114125858;
        public static final int menu_fab_size = 2114125859;
        public static final int menu_icon = 2114125860;
        public static final int menu_labels_colorNormal = 2114125861;
        public static final int menu_labels_colorPressed = 2114125862;
        public static final int menu_labels_colorRipple = 2114125863;
        public static final int menu_labels_cornerRadius = 2114125864;
        public static final int menu_labels_customFont = 2114125865;
        public static final int menu_labels_ellipsize = 2114125866;
        public static final int menu_labels_hideAnimation = 2114125867;
        public static final int menu_labels_margin = 2114125868;
        public static final int menu_labels_maxLines = 2114125869;
        public static final int menu_labels_padding = 2114125870;
        public static final int menu_labels_paddingBottom = 2114125871;
        public static final int menu_labels_paddingLeft = 2114125872;
        public static final int menu_labels_paddingRight = 2114125873;
        public static final int menu_labels_paddingTop = 2114125874;
        public static final int menu_labels_position = 2114125875;
        public static final int menu_labels_showAnimation = 2114125876;
        public static final int menu_labels_showShadow = 2114125877;
        public static final int menu_labels_singleLine = 2114125878;
        public static final int menu_labels_style = 2114125879;
        public static final int menu_labels_textColor = 2114125880;
        public static final int menu_labels_textSize = 2114125881;
        public static final int menu_openDirection = 2114125882;
        public static final int menu_shadowColor = 2114125883;
        public static final int menu_shadowRadius = 2114125884;
        public static final int menu_shadowXOffset = 2114125885;
        public static final int menu_shadowYOffset = 2114125886;
        public static final int menu_showShadow = 2114125887;
    }
    public static final class dimen {
        private dimen() {}
        public static final int fab_size_mini = 2114191360;
        public static final int fab_size_normal = 2114191361;
        public static final int labels_text_size = 2114191362;
    }
    public static final class drawable {
        private drawable() {}
        public static final int account = 2114256897;
        public static final int accountkey = 2114256898;
        public static final int accountkeyblue = 2114256899;
        public static final int cam2 = 2114256900;
        public static final int cam3 = 2114256901;
        public static final int camera = 2114256902;
        public static final int delete = 2114256903;
        public static final int delete_black = 2114256904;
        public static final int delete_black_small = 2114256905;
        public static final int edit = 2114256906;
        public static final int fab_add = 2114256907;
        public static final int ic_launcher_background = 2114256908;
        public static final int ic_launcher_foreground = 2114256909;
        public static final int image = 2114256910;
        public static final int lock_reset = 2114256911;
        public static final int locknew = 2114256912;
        public static final int lockplus = 2114256913;
        public static final int nametag = 2114256914;
        public static final int plus = 2114256915;
        public static final int plusblack = 2114256916;
        public static final int retype_password = 2114256917;
        public static final int round_button = 2114256918;
        public static final int rounded_border_edittext = 2114256919;
        public static final int trash = 2114256920;
        public static final int user6 = 2114256921;
        public static final int white_gallery = 2114256922;
        public static final int white_key = 2114256923;
    }
    public static final class id {
        private id() {}
        public static final int action_refresh = 2114322432;
        public static final int addNewUser = 2114322433;
        public static final int addNewUserBtn = 2114322434;
        public static final int associationTypeTextView = 2114322435;
        public static final int changeCodeDialogNoButton = 2114322436;
        public static final int changeCodeDialogYesButton = 2114322437;
        public static final int changeCodeLayout = 2114322438;
        public static final int change_master_key = 2114322439;
        public static final int checkbox = 2114322440;
        public static final int codeCardSignup = 2114322441;
        public static final int codeNewUser = 2114322442;
        public static final int confirmCode = 2114322443;
        public static final int confirm_code_card_signup = 2114322444;
        public static final int constraint_layout_1 = 2114322445;
        public static final int coordinatorLayout = 2114322446;
        public static final int deleteImageButton = 2114322447;
        public static final int deleteLayout = 2114322448;
        public static final int delete_confirm_heading = 2114322449;
        public static final int delete_confirm_ok = 2114322450;
        public static final int delete_confirm_subheading = 2114322451;
        public static final int delete_dialog_no_button = 2114322452;
        public static final int delete_dialog_yes_button = 2114322453;
        public static final int detailedAccountMainCard = 2114322454;
        public static final int detailedAccountName = 2114322455;
        public static final int detailedAccountNameLayout = 2114322456;
        public static final int detailedAccountUsername = 2114322457;
        public static final int dialogNewCodeHeading = 2114322458;
        public static final int dialogNewCodeSubheading = 2114322459;
        public static final int dialog_custom_heading = 2114322460;
        public static final int dialog_custom_subheading = 2114322461;
        public static final int down = 2114322462;
        public static final int editAccountEditLayout = 2114322463;
        public static final int editAccountMainCard = 2114322464;
        public static final int editAccountNewName = 2114322465;
        public static final int edit_account_new_image_layout = 2114322466;
        public static final int emptyTextView = 2114322467;
        public static final int end = 2114322468;
        public static final int enterOtpTV = 2114322469;
        public static final int fabEditAccount = 2114322470;
        public static final int fabEditImage = 2114322471;
        public static final int fab_label = 2114322472;
        public static final int iconCode = 2114322473;
        public static final int iconName = 2114322474;
        public static final int iconPassword = 2114322475;
        public static final int iconRetypeCode = 2114322476;
        public static final int icon_confirm_password = 2114322477;
        public static final int imageButton1 = 2114322478;
        public static final int imageButton2 = 2114322479;
        public static final int imageButton3 = 2114322480;
        public static final int imgChangeCode = 2114322481;
        public static final int imgDeleteUser = 2114322482;
        public static final int left = 2114322483;
        public static final int lockIcon = 2114322484;
        public static final int login_main_layout = 2114322485;
        public static final int marquee = 2114322486;
        public static final int middle = 2114322487;
        public static final int mini = 2114322488;
        public static final int my_recycler_view = 2114322489;
        public static final int nameCardSignUp = 2114322490;
        public static final int newCode = 2114322491;
        public static final int newCodeCancel = 2114322492;
        public static final int newCodeConfirm = 2114322493;
        public static final int newName = 2114322494;
        public static final int newUserFullName = 2114322495;
        public static final int none = 2114322496;
        public static final int normal = 2114322497;
        public static final int openCameraButton = 2114322498;
        public static final int openCameraButtonText = 2114322499;
        public static final int openGalleryButton = 2114322500;
        public static final int openGalleryButtonText = 2114322501;
        public static final int otpEt1 = 2114322502;
        public static final int otpEt2 = 2114322503;
        public static final int otpEt3 = 2114322504;
        public static final int otpEt4 = 2114322505;
        public static final int progress_bar = 2114322506;
        public static final int relLayoutNewCode = 2114322507;
        public static final int removeImageButtonText = 2114322508;
        public static final int retypeCode = 2114322509;
        public static final int right = 2114322510;
        public static final int saveButton = 2114322511;
        public static final int saveChanges = 2114322512;
        public static final int start = 2114322513;
        public static final int statusLabelTextView = 2114322514;
        public static final int statusValueTextView = 2114322515;
        public static final int toolbar = 2114322516;
        public static final int topCardUsers = 2114322517;
        public static final int unlinkCardButton = 2114322518;
        public static final int unlinkFingerPrintButton = 2114322519;
        public static final int up = 2114322520;
        public static final int userCard = 2114322521;
        public static final int userImage = 2114322522;
        public static final int userImageSmall = 2114322523;
        public static final int userStateTextView = 2114322524;
        public static final int usersName = 2114322525;
        public static final int usersSummaryTextView = 2114322526;
    }
    public static final class layout {
        private layout() {}
        public static final int account_detailed = 2114387968;
        public static final int activity_link_lock_user_manage = 2114387969;
        public static final int activity_lock_user_manage = 2114387970;
        public static final int add_new_user = 2114387971;
        public static final int app_toolbar = 2114387972;
        public static final int change_code_dialog_custom = 2114387973;
        public static final int custom_layout = 2114387974;
        public static final int delete_success_layout = 2114387975;
        public static final int dialog_custom_layout = 2114387976;
        public static final int dialog_set_new_code = 2114387977;
        public static final int edit_account_activity = 2114387978;
    }
    public static final class menu {
        private menu() {}
        public static final int menu_main = 2114453504;
    }
    public static final class string {
        private string() {}
        public static final int action_settings = 2114519040;
        public static final int add_user = 2114519041;
        public static final int add_user_offline_error = 2114519042;
        public static final int app_name = 2114519043;
        public static final int changeCodeSubtitle = 2114519044;
        public static final int change_code = 2114519045;
        public static final int defaultUsername = 2114519046;
        public static final int edit_user = 2114519047;
        public static final int fa_icon_areachart = 2114519048;
        public static final int fa_icon_linechart = 2114519049;
        public static final int fa_icon_piechart = 2114519050;
        public static final int item_changekey = 2114519051;
        public static final int lock_icon = 2114519052;
        public static final int new_code = 2114519053;
        public static final int otp = 2114519054;
        public static final int otp_email_failed = 2114519055;
        public static final int otp_email_success = 2114519056;
        public static final int please_enter_a_new_code = 2114519057;
        public static final int please_your_enter_eglu_pin = 2114519058;
        public static final int prompt_change_master_key_options = 2114519059;
        public static final int retype_code = 2114519060;
        public static final int set_a_new_code = 2114519061;
        public static final int userimage = 2114519062;
    }
    public static final class styleable {
        private styleable() {}
        public static final int[] CircleImageView = {2114125824, 2114125825, 2114125826, 2114125827, 2114125828};
        public static final int CircleImageView_civ_border_color = 0;
        public static final int CircleImageView_civ_border_overlay = 1;
        public static final int CircleImageView_civ_border_width = 2;
        public static final int CircleImageView_civ_circle_background_color = 3;
        public static final int CircleImageView_civ_fill_color = 4;
        public static final int[] FloatingActionButton = {2114125829, 2114125830, 2114125831, 2114125832, 2114125833, 2114125834, 2114125835, 2114125836, 2114125837, 2114125838, 2114125839, 2114125840, 2114125841, 2114125842, 2114125843, 2114125844, 2114125845, 2114125846, 2114125847, 2114125848};
        public static final int FloatingActionButton_fab_colorDisabled = 0;
        public static final int FloatingActionButton_fab_colorNormal = 1;
        public static final int FloatingActionButton_fab_colorPressed = 2;
        public static final int FloatingActionButton_fab_colorRipple = 3;
        public static final int FloatingActionButton_fab_elevationCompat = 4;
        public static final int FloatingActionButton_fab_hideAnimation = 5;
        public static final int FloatingActionButton_fab_label = 6;
        public static final int FloatingActionButton_fab_progress = 7;
        public static final int FloatingActionButton_fab_progress_backgroundColor = 8;
        public static final int FloatingActionButton_fab_progress_color = 9;
        public static final int FloatingActionButton_fab_progress_indeterminate = 10;
        public static final int FloatingActionButton_fab_progress_max = 11;
        public static final int FloatingActionButton_fab_progress_showBackground = 12;
        public static final int FloatingActionButton_fab_shadowColor = 13;
        public static final int FloatingActionButton_fab_shadowRadius = 14;
        public static final int FloatingActionButton_fab_shadowXOffset = 15;
        public static final int FloatingActionButton_fab_shadowYOffset = 16;
        public static final int FloatingActionButton_fab_showAnimation = 17;
        public static final int FloatingActionButton_fab_showShadow = 18;
        public static final int FloatingActionButton_fab_size = 19;
        public static final int[] FloatingActionMenu = {2114125849, 2114125850, 2114125851, 2114125852, 2114125853, 2114125854, 2114125855, 2114125856, 2114125857, 2114125858, 2114125859, 2114125860, 2114125861, 2114125862, 2114125863, 2114125864, 2114125865, 2114125866, 2114125867, 2114125868, 2114125869, 2114125870, 2114125871, 2114125872, 2114125873, 2114125874, 2114125875, 2114125876, 2114125877, 2114125878, 2114125879, 2114125880, 2114125881, 2114125882, 2114125883, 2114125884, 2114125885, 2114125886, 2114125887};
        public static final int FloatingActionMenu_menu_animationDelayPerItem = 0;
        public static final int FloatingActionMenu_menu_backgroundColor = 1;
        public static final int FloatingActionMenu_menu_buttonSpacing = 2;
        public static final int FloatingActionMenu_menu_buttonToggleAnimation = 3;
        public static final int FloatingActionMenu_menu_colorNormal = 4;
        public static final int FloatingActionMenu_menu_colorPressed = 5;
        public static final int FloatingActionMenu_menu_colorRipple = 6;
        public static final int FloatingActionMenu_menu_fab_hide_animation = 7;
        public static final int FloatingActionMenu_menu_fab_label = 8;
        public static final int FloatingActionMenu_menu_fab_show_animation = 9;
        public static final int FloatingActionMenu_menu_fab_size = 10;
        public static final int FloatingActionMenu_menu_icon = 11;
        public static final int FloatingActionMenu_menu_labels_colorNormal = 12;
        public static final int FloatingActionMenu_menu_labels_colorPressed = 13;
        public static final int FloatingActionMenu_menu_labels_colorRipple = 14;
        public static final int FloatingActionMenu_menu_labels_cornerRadius = 15;
        public static final int FloatingActionMenu_menu_labels_customFont = 16;
        public static final int FloatingActionMenu_menu_labels_ellipsize = 17;
        public static final int FloatingActionMenu_menu_labels_hideAnimation = 18;
        public static final int FloatingActionMenu_menu_labels_margin = 19;
        public static final int FloatingActionMenu_menu_labels_maxLines = 20;
        public static final int FloatingActionMenu_menu_labels_padding = 21;
        public static final int FloatingActionMenu_menu_labels_paddingBottom = 22;
        public static final int FloatingActionMenu_menu_labels_paddingLeft = 23;
        public static final int FloatingActionMenu_menu_labels_paddingRight = 24;
        public static final int FloatingActionMenu_menu_labels_paddingTop = 25;
        public static final int FloatingActionMenu_menu_labels_position = 26;
        public static final int FloatingActionMenu_menu_labels_showAnimation = 27;
        public static final int FloatingActionMenu_menu_labels_showShadow = 28;
        public static final int FloatingActionMenu_menu_labels_singleLine = 29;
        public static final int FloatingActionMenu_menu_labels_style = 30;
        public static final int FloatingActionMenu_menu_labels_textColor = 31;
        public static final int FloatingActionMenu_menu_labels_textSize = 32;
        public static final int FloatingActionMenu_menu_openDirection = 33;
        public static final int FloatingActionMenu_menu_shadowColor = 34;
        public static final int FloatingActionMenu_menu_shadowRadius = 35;
        public static final int FloatingActionMenu_menu_shadowXOffset = 36;
        public static final int FloatingActionMenu_menu_shadowYOffset = 37;
        public static final int FloatingActionMenu_menu_showShadow = 38;
    }
}
