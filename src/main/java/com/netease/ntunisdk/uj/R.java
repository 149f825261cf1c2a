package com.netease.ntunisdk.uj;

public final class R {

    public static final class anim {
        public static final int imagebuttonannima = 2131492864;
    }

    public static final class attr {
        public static final int exampleColor = 2130771974;
        public static final int exampleDimension = 2130771973;
        public static final int exampleDrawable = 2130771975;
        public static final int exampleString = 2130771972;
    }

    public static final class bool {
        public static final int unisdk_common_isTablet = 2131296256;
    }

    public static final class color {
        public static final int unisdk_protocol_color_dark_green = 2131034124;
        public static final int unisdk_protocol_color_dark_red = 2131034126;
        public static final int unisdk_protocol_color_light_green = 2131034123;
        public static final int unisdk_protocol_color_light_red = 2131034125;
        public static final int unisdk_protocol_color_white = 2131034122;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099654;
        public static final int activity_vertical_margin = 2131099655;
        public static final int unisdk_protocol_view_bottom_height = 2131099652;
        public static final int unisdk_protocol_view_btn_width = 2131099653;
        public static final int unisdk_protocol_view_top_height = 2131099651;
    }

    public static final class drawable {
        public static final int ball1 = 2130837598;
        public static final int ball2 = 2130837599;
        public static final int common_btnok = 2130837600;
        public static final int common_btw = 2130837601;
        public static final int common_confirm = 2130837602;
        public static final int common_newpassword = 2130837603;
        public static final int common_password = 2130837604;
        public static final int common_ujaccback = 2130837605;
        public static final int common_ujaccount = 2130837606;
        public static final int exit = 2130837607;
        public static final int firstlogin_facebook = 2130837608;
        public static final int firstlogin_onclick = 2130837609;
        public static final int firstlogin_ujacc = 2130837610;
        public static final int hk_bg_1 = 2130837611;
        public static final int hk_bg_2 = 2130837612;
        public static final int hk_btn_01 = 2130837613;
        public static final int hk_btn_02 = 2130837614;
        public static final int hk_btn_03 = 2130837615;
        public static final int hk_btn_04 = 2130837616;
        public static final int hk_btn_05 = 2130837617;
        public static final int hk_btn_06 = 2130837618;
        public static final int hk_btn_07 = 2130837619;
        public static final int hk_btn_08 = 2130837620;
        public static final int hk_btn_09 = 2130837621;
        public static final int hk_btn_quit_2 = 2130837622;
        public static final int login_createujacc = 2130837623;
        public static final int login_forgotacc = 2130837624;
        public static final int login_loginbtn = 2130837625;
        public static final int login_myborder = 2130837626;
        public static final int login_myborderect = 2130837627;
        public static final int login_ujform3 = 2130837628;
        public static final int login_ujloginbind = 2130837629;
        public static final int login_ujloginfb = 2130837630;
        public static final int login_ujlogingoogleplus = 2130837631;
        public static final int login_ujloginlogin = 2130837632;
        public static final int login_ujloginselect = 2130837633;
        public static final int main_background = 2130837634;
        public static final int main_getback = 2130837635;
        public static final int main_texture1 = 2130837636;
        public static final int main_pribevan = 2130837637;
        public static final int square1 = 2130837638;
        public static final int square2 = 2130837639;
        public static final int square3 = 2130837640;
        public static final int title_changeujacc = 2130837641;
        public static final int title_createujacc = 2130837642;
        public static final int title_forgotujacc = 2130837643;
        public static final int title_loginujacc = 2130837644;
        public static final int uibtn0_burned = 2130837645;
        public static final int uibtn1_burned = 2130837646;
        public static final int uj = 2130837647;
        public static final int ujform1 = 2130837648;
        public static final int ujform2 = 2130837649;
        public static final int ujform3 = 2130837650;
        public static final int unisdk_protocol_green_btn_selector = 2130837590;
        public static final int unisdk_protocol_left = 2130837591;
        public static final int unisdk_protocol_left_white = 2130837592;
        public static final int unisdk_protocol_line = 2130837593;
        public static final int unisdk_protocol_logo = 2130837594;
        public static final int unisdk_protocol_red_btn_selector = 2130837595;
        public static final int unisdk_protocol_right = 2130837596;
        public static final int unisdk_protocol_right_white = 2130837597;
        public static final int pribevan = 2130837651;
    }

    public static final class id {
        public static final int AccBind = 2131362022;
        public static final int AccFB = 2131361967;
        public static final int AccFB_nobind = 2131362027;
        public static final int AccGoogle = 2131361968;
        public static final int AccGoogle_nobind = 2131362028;
        public static final int TestWebView = 2131362042;
        public static final int UJAccloginchoise = 2131362020;
        public static final int UJAccloginchoise_nobind = 2131362024;
        public static final int UJLoginimageView = 2131361928;
        public static final int UJLoginlogin = 2131362021;
        public static final int UJLoginlogin_nobind = 2131362025;
        public static final int UJWebBillin = 2131362039;
        public static final int UJbtw = 2131361931;
        public static final int UJbtw2 = 2131361934;
        public static final int UJforgotbtw = 2131361978;
        public static final int UJimageView = 2131361927;
        public static final int acc = 2131361999;
        public static final int accLabel = 2131361998;
        public static final int agree = 2131361989;
        public static final int backbtn = 2131361982;
        public static final int backgroundvideo = 2131362031;
        public static final int backloginbtn = 2131361938;
        public static final int buttonConnect = 2131362044;
        public static final int buttonSendMsgToUnity = 2131362045;
        public static final int buy = 2131361956;
        public static final int changepasswordframe = 2131361926;
        public static final int close = 2131362010;
        public static final int createujaccountframe = 2131361940;
        public static final int devlogin = 2131361963;
        public static final int editText = 2131362043;
        public static final int exitbtn = 2131361986;
        public static final int exitchangebtn = 2131361939;
        public static final int exitcreatebtn = 2131361949;
        public static final int exitfirstloginbtn = 2131361976;
        public static final int exitforgotloginbtn = 2131361983;
        public static final int exitloginbtn = 2131362038;
        public static final int exitmainbtn = 2131362019;
        public static final int fbbind = 2131361960;
        public static final int fbfriend = 2131361957;
        public static final int fbpost = 2131361954;
        public static final int firstlogin_facebook = 2131361975;
        public static final int firstlogin_onclick = 2131361974;
        public static final int firstlogin_ujacc = 2131361973;
        public static final int firstloginframe = 2131361971;
        public static final int forgotaccountframe = 2131361977;
        public static final int forgothint = 2131361979;
        public static final int forgothint2 = 2131361980;
        public static final int forgotwebviewframe = 2131361984;
        public static final int getFBUserID = 2131361962;
        public static final int getRequestList = 2131361961;
        public static final int getbackacc = 2131361972;
        public static final int hk_clearinfo_alert = 2131361987;
        public static final int hk_login = 2131361950;
        public static final int hk_login_ok = 2131361995;
        public static final int hk_logined_quick = 2131362002;
        public static final int hk_quicklogin_input = 2131362005;
        public static final int hk_readme = 2131362008;
        public static final int imageLoginEdittext = 2131361929;
        public static final int imagecreateacc = 2131362036;
        public static final int imageforgotacc = 2131362037;
        public static final int imageloginbtn = 2131362035;
        public static final int imagepwchecktext = 2131361945;
        public static final int imagepwnewpwtext = 2131361935;
        public static final int imagepwtext = 2131361932;
        public static final int ipainit = 2131361955;
        public static final int linearLayout = 2131362012;
        public static final int linearLayout2 = 2131361993;
        public static final int login = 2131361953;
        public static final int loginOther = 2131362004;
        public static final int login_fb = 2131361991;
        public static final int login_layout = 2131361951;
        public static final int login_quick = 2131361990;
        public static final int login_quickinput = 2131361992;
        public static final int login_ujacc = 2131361965;
        public static final int loginbtn = 2131362017;
        public static final int mainframe = 2131362011;
        public static final int marsbackground = 2131362032;
        public static final int oktochangebtn = 2131361937;
        public static final int oktosendbtn = 2131361947;
        public static final int onclicklogin = 2131361964;
        public static final int otherhint = 2131361966;
        public static final int otherhint_nobind = 2131362026;
        public static final int password = 2131362016;
        public static final int passwordtext = 2131362015;
        public static final int progressBar1 = 2131361919;
        public static final int protocol_center_layout = 2131361915;
        public static final int provision = 2131361969;
        public static final int provision_nobind = 2131362029;
        public static final int provisionbtn = 2131361970;
        public static final int provisionbtn_nobind = 2131362030;
        public static final int pwd = 2131362000;
        public static final int readme = 2131361994;
        public static final int report = 2131361958;
        public static final int startGame = 2131362001;
        public static final int textView = 2131361996;
        public static final int textView2 = 2131361997;
        public static final int textView3 = 2131361988;
        public static final int textView4 = 2131362006;
        public static final int textView5 = 2131362007;
        public static final int uid = 2131362003;
        public static final int ujaccback = 2131361948;
        public static final int ujaccedit = 2131361941;
        public static final int ujaccedit_ch_pw = 2131361930;
        public static final int ujaccloginframe = 2131362033;
        public static final int ujaccsendedit = 2131361981;
        public static final int ujbtw = 2131361942;
        public static final int ujbtw2 = 2131361944;
        public static final int ujforgotwebView = 2131361985;
        public static final int ujloginbtw = 2131362034;
        public static final int ujnewpwedit_ch_pw = 2131361936;
        public static final int ujpwcomfirmedit = 2131361946;
        public static final int ujpwedit = 2131361943;
        public static final int ujpwedit_ch_pw = 2131361933;
        public static final int ujtitle = 2131361952;
        public static final int ujtitle_nobind = 2131362023;
        public static final int unisdk_protocol_accept_btn = 2131361914;
        public static final int unisdk_protocol_accept_ll = 2131361913;
        public static final int unisdk_protocol_botttom_layout = 2131361908;
        public static final int unisdk_protocol_confirm_btn = 2131361910;
        public static final int unisdk_protocol_confirm_ll = 2131361909;
        public static final int unisdk_protocol_left_btn = 2131361916;
        public static final int unisdk_protocol_logo_iv = 2131362040;
        public static final int unisdk_protocol_page_tv = 2131361907;
        public static final int unisdk_protocol_reject_btn = 2131361912;
        public static final int unisdk_protocol_reject_ll = 2131361911;
        public static final int unisdk_protocol_right_btn = 2131361917;
        public static final int unisdk_protocol_title_tv = 2131362041;
        public static final int unisdk_protocol_top_layout = 2131361906;
        public static final int unisdk_protocol_tv = 2131361918;
        public static final int username = 2131362014;
        public static final int usernametext = 2131362013;
        public static final int webView = 2131362046;
        public static final int webbilling = 2131361959;
        public static final int webview = 2131362009;
        public static final int webviewbtn = 2131362018;
    }

    public static final class integer {
        public static final int PartyID = 2131558401;
        public static final int timeout = 2131558400;
    }

    public static final class layout {
        public static final int changepassword = 2130903060;
        public static final int createujaccount = 2130903061;
        public static final int demo = 2130903062;
        public static final int devlogin = 2130903063;
        public static final int firstlogin = 2130903064;
        public static final int forgotaccount = 2130903065;
        public static final int forgotwebview = 2130903066;
        public static final int hk_clearinfo_alert = 2130903067;
        public static final int hk_login = 2130903068;
        public static final int hk_login_ok = 2130903069;
        public static final int hk_logined_bind = 2130903070;
        public static final int hk_logined_quick = 2130903071;
        public static final int hk_quicklogin_input = 2130903072;
        public static final int hk_readme = 2130903073;
        public static final int main = 2130903055;
        public static final int mainlogin = 2130903074;
        public static final int mainlogin_nobind = 2130903075;
        public static final int mainvideo = 2130903076;
        public static final int marsbackground = 2130903077;
        public static final int ujacclogin = 2130903078;
        public static final int ujwebbilling = 2130903079;
        public static final int unisdk_protocol_view = 2130903056;
        public static final int unisdk_webview_progressdialog = 2130903057;
        public static final int webview = 2130903080;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131427328;
    }

    public static final class string {
        public static final int AccountBlocked = 2131165340;
        public static final int AccountIdCountError = 2131165336;
        public static final int AccountIdFormError = 2131165335;
        public static final int AccountIdInvalid = 2131165337;
        public static final int AccountInvalid = 2131165338;
        public static final int AccountPasswordError = 2131165339;
        public static final int AlbumUploaded = 2131165402;
        public static final int AlreadyBind = 2131165383;
        public static final int AlreadyBindOther = 2131165384;
        public static final int Authing = 2131165382;
        public static final int BindFail = 2131165385;
        public static final int BindSuccess = 2131165386;
        public static final int ClearLoginInfo = 2131165368;
        public static final int ConnectionTimeout = 2131165370;
        public static final int FailErrorCode = 2131165400;
        public static final int GetBackAccount = 2131165367;
        public static final int GetingUserData = 2131165380;
        public static final int LoadingFail = 2131165391;
        public static final int LoadingFinish = 2131165390;
        public static final int LoadingNicknameFail = 2131165395;
        public static final int LoadingNicknameFinish = 2131165394;
        public static final int LoginByFacebook = 2131165366;
        public static final int LoginByOneClick = 2131165365;
        public static final int LoginByUJAcc = 2131165364;
        public static final int LoginFail = 2131165350;
        public static final int LoginSuccess = 2131165349;
        public static final int MailFormatError = 2131165358;
        public static final int MarsVersion = 2131165323;
        public static final int Mars_Service = 2131165324;
        public static final int Mars_WebApi = 2131165325;
        public static final int MessagePosted = 2131165403;
        public static final int NetworkConError = 2131165369;
        public static final int NetworkConnectionError = 2131165372;
        public static final int NetworkInterrupted = 2131165373;
        public static final int NetworkRequestError = 2131165371;
        public static final int NewPasswordFormatError = 2131165360;
        public static final int NotAllowDuplicatePosts = 2131165404;
        public static final int NotCheckProvision = 2131165363;
        public static final int NowLoading = 2131165389;
        public static final int NowLogining = 2131165381;
        public static final int PageLoading = 2131165399;
        public static final int ParamError = 2131165346;
        public static final int PartyKey = 2131165331;
        public static final int PasswordConfirmError = 2131165362;
        public static final int PasswordFormatError = 2131165359;
        public static final int PasswordIsEmpty = 2131165377;
        public static final int PasswordModifySuccess = 2131165378;
        public static final int PasswordModifying = 2131165379;
        public static final int PasswordNotMatch = 2131165376;
        public static final int PermissionError = 2131165401;
        public static final int PlayerIdFormError = 2131165332;
        public static final int PlayerIdInvalid = 2131165334;
        public static final int PlayerIdNotFound = 2131165333;
        public static final int RedisAuthError = 2131165343;
        public static final int RequestUJOrder = 2131165396;
        public static final int ResErrorCode = 2131165375;
        public static final int SamePasswordError = 2131165361;
        public static final int ServerInMaintain = 2131165342;
        public static final int ServerNotMatch = 2131165344;
        public static final int SessionTimeOut = 2131165341;
        public static final int SettingFail = 2131165388;
        public static final int SettingFinish = 2131165387;
        public static final int SettingNicknameFail = 2131165393;
        public static final int SettingNicknameFinish = 2131165392;
        public static final int StartGoogleProxy = 2131165397;
        public static final int UJAccountCreateFail = 2131165356;
        public static final int UJAccountCreateSuccess = 2131165355;
        public static final int UJAccountExist = 2131165357;
        public static final int UJAccountInvalid = 2131165351;
        public static final int UJAccountPasswordError = 2131165352;
        public static final int UJPasswordModifyFail = 2131165354;
        public static final int UJPasswordModifySuccess = 2131165353;
        public static final int UJ_WebApi = 2131165326;
        public static final int UnResolvedError = 2131165348;
        public static final int UnknowError = 2131165347;
        public static final int UnknowNetworkException = 2131165374;
        public static final int VersionNotMatch = 2131165345;
        public static final int action_sign_in = 2131165418;
        public static final int action_sign_in_short = 2131165419;
        public static final int agree = 2131165405;
        public static final int app_name = 2131165271;
        public static final int error_field_required = 2131165425;
        public static final int error_incorrect_password = 2131165424;
        public static final int error_invalid_email = 2131165422;
        public static final int error_invalid_password = 2131165423;
        public static final int facebook_app_id_ujplatform = 2131165328;
        public static final int facebook_applink_img = 2131165330;
        public static final int facebook_applink_uri = 2131165329;
        public static final int gameid = 2131165327;
        public static final int plus_disconnect = 2131165421;
        public static final int plus_sign_out = 2131165420;
        public static final int prompt_email = 2131165416;
        public static final int prompt_password = 2131165417;
        public static final int provisiontext = 2131165406;
        public static final int title_activity_login = 2131165415;
        public static final int ujaccounthint = 2131165407;
        public static final int ujforgothint = 2131165412;
        public static final int ujforgothint2 = 2131165413;
        public static final int ujotherhint = 2131165414;
        public static final int ujpwformhint = 2131165409;
        public static final int ujpwhint = 2131165408;
        public static final int ujpwnewkeyhint = 2131165411;
        public static final int ujpwrekeyhint = 2131165410;
        public static final int ujwebbillingCreate = 2131165398;
        public static final int unisdk_protocol_accept = 2131165321;
        public static final int unisdk_protocol_confirm = 2131165320;
        public static final int unisdk_protocol_reject = 2131165322;
        public static final int unisdk_protocol_title = 2131165319;
    }

    public static final class style {
        public static final int AppTheme = 2131230722;
        public static final int CustomDialog = 2131230735;
        public static final int unisdk_protocol_dialog = 2131230733;
        public static final int unisdk_webview_dialog = 2131230734;
    }

    public static final class styleable {
        public static final int MyView_exampleColor = 2;
        public static final int MyView_exampleDimension = 1;
        public static final int MyView_exampleDrawable = 3;
        public static final int MyView_exampleString = 0;
        public static final int[] MyView = {2130771972, 2130771973, 2130771974, 2130771975};
    }
}
