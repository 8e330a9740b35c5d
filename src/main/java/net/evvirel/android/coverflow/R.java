package net.evvirel.android.coverflow;

public final class R {
    public static final class array {
        public static final int sortType_array = 2131034112;
    }

    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adSizes = 2130771969;
        public static final int adUnitId = 2130771970;
        public static final int buttonSize = 2130771979;
        public static final int circleCrop = 2130771978;
        public static final int colorScheme = 2130771980;
        public static final int imageAspectRatio = 2130771977;
        public static final int imageAspectRatioAdjust = 2130771976;
        public static final int imageHeight = 2130771972;
        public static final int imageReflectionRatio = 2130771975;
        public static final int imageWidth = 2130771971;
        public static final int reflectionGap = 2130771974;
        public static final int scopeUris = 2130771981;
        public static final int withReflection = 2130771973;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131099656;
        public static final int common_google_signin_btn_text_dark_default = 2131099648;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099649;
        public static final int common_google_signin_btn_text_dark_focused = 2131099650;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099651;
        public static final int common_google_signin_btn_text_light = 2131099657;
        public static final int common_google_signin_btn_text_light_default = 2131099652;
        public static final int common_google_signin_btn_text_light_disabled = 2131099653;
        public static final int common_google_signin_btn_text_light_focused = 2131099654;
        public static final int common_google_signin_btn_text_light_pressed = 2131099655;
        public static final int common_google_signin_btn_tint = 2131099658;
    }

    public static final class drawable {
        public static final int about = 2130837504;
        public static final int canon = 2130837505;
        public static final int clearcache = 2130837506;
        public static final int common_full_open_on_phone = 2130837507;
        public static final int common_google_signin_btn_icon_dark = 2130837508;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837509;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837510;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2130837511;
        public static final int common_google_signin_btn_icon_disabled = 2130837512;
        public static final int common_google_signin_btn_icon_light = 2130837513;
        public static final int common_google_signin_btn_icon_light_focused = 2130837514;
        public static final int common_google_signin_btn_icon_light_normal = 2130837515;
        public static final int common_google_signin_btn_icon_light_normal_background = 2130837516;
        public static final int common_google_signin_btn_text_dark = 2130837517;
        public static final int common_google_signin_btn_text_dark_focused = 2130837518;
        public static final int common_google_signin_btn_text_dark_normal = 2130837519;
        public static final int common_google_signin_btn_text_dark_normal_background = 2130837520;
        public static final int common_google_signin_btn_text_disabled = 2130837521;
        public static final int common_google_signin_btn_text_light = 2130837522;
        public static final int common_google_signin_btn_text_light_focused = 2130837523;
        public static final int common_google_signin_btn_text_light_normal = 2130837524;
        public static final int common_google_signin_btn_text_light_normal_background = 2130837525;
        public static final int file = 2130837526;
        public static final int folder = 2130837527;
        public static final int foldersmb = 2130837528;
        public static final int googleg_disabled_color_18 = 2130837529;
        public static final int googleg_standard_color_18 = 2130837530;
        public static final int headphone = 2130837531;
        public static final int icon = 2130837532;
        public static final int moviesicon = 2130837533;
        public static final int music = 2130837534;
        public static final int option = 2130837535;
        public static final int pdf_200x200 = 2130837536;
        public static final int pdfsmall = 2130837537;
        public static final int picasa = 2130837538;
        public static final int rotateleft = 2130837539;
        public static final int rotateright = 2130837540;
        public static final int save = 2130837541;
        public static final int setupfolder = 2130837542;
        public static final int unlock = 2130837543;
        public static final int video = 2130837544;
        public static final int visibility_public = 2130837545;
        public static final int visibility_sign_in_required = 2130837546;
        public static final int visibility_unlisted = 2130837547;
    }

    public static final class id {
        public static final int ImageFlow = 2131361807;
        public static final int about = 2131361880;
        public static final int account = 2131361837;
        public static final int adView = 2131361808;
        public static final int addbutton = 2131361852;
        public static final int adjust_height = 2131361792;
        public static final int adjust_width = 2131361793;
        public static final int albumCover = 2131361801;
        public static final int albumName = 2131361802;
        public static final int albumsList = 2131361841;
        public static final int auto = 2131361798;
        public static final int buffermedia = 2131361832;
        public static final int bufferthumbnail = 2131361833;
        public static final int buildmultiplayersmb = 2131361831;
        public static final int clearbutton = 2131361836;
        public static final int countOfImages = 2131361804;
        public static final int coverflowReflect = 2131361809;
        public static final int currentbutton = 2131361853;
        public static final int dark = 2131361799;
        public static final int displayrelevant = 2131361828;
        public static final int erasecache = 2131361878;
        public static final int folder = 2131361834;
        public static final int gap = 2131361819;
        public static final int gapInput = 2131361820;
        public static final int heightInput = 2131361815;
        public static final int heightSize = 2131361814;
        public static final int icon_only = 2131361795;
        public static final int idSMBpass = 2131361861;
        public static final int idSMBpassET = 2131361862;
        public static final int idSMBpath = 2131361857;
        public static final int idSMBpathET = 2131361858;
        public static final int idSMBuser = 2131361859;
        public static final int idSMBuserET = 2131361860;
        public static final int idex1 = 2131361868;
        public static final int idex2 = 2131361869;
        public static final int idex3 = 2131361870;
        public static final int idex4 = 2131361871;
        public static final int importbutton = 2131361840;
        public static final int light = 2131361800;
        public static final int lineFile = 2131361825;
        public static final int lineSMB = 2131361830;
        public static final int lineThumnails = 2131361811;
        public static final int noads = 2131361879;
        public static final int nodisplayhidden = 2131361829;
        public static final int none = 2131361794;
        public static final int ok_button = 2131361851;
        public static final int pathList = 2131361856;
        public static final int pathitem = 2131361835;
        public static final int picasapath = 2131361839;
        public static final int picasapathdesc = 2131361838;
        public static final int progress_bar = 2131361874;
        public static final int publishDate = 2131361803;
        public static final int ratio = 2131361823;
        public static final int ratioInput = 2131361824;
        public static final int rotation = 2131361821;
        public static final int rotationInput = 2131361822;
        public static final int savebutton = 2131361855;
        public static final int savepict = 2131361881;
        public static final int setparam = 2131361876;
        public static final int setpath = 2131361875;
        public static final int setpicasa = 2131361877;
        public static final int smbbutton = 2131361854;
        public static final int smbcancel = 2131361866;
        public static final int smbok = 2131361864;
        public static final int sorttype = 2131361826;
        public static final int space1 = 2131361867;
        public static final int spinner = 2131361827;
        public static final int standard = 2131361796;
        public static final int surface = 2131361872;
        public static final int table = 2131361863;
        public static final int test = 2131361865;
        public static final int text_kb_streamed = 2131361873;
        public static final int text_popup2 = 2131361843;
        public static final int text_popup3 = 2131361844;
        public static final int text_popup4 = 2131361845;
        public static final int text_popup5 = 2131361846;
        public static final int text_popup6 = 2131361847;
        public static final int text_popup7 = 2131361848;
        public static final int text_popup8 = 2131361849;
        public static final int text_popup9 = 2131361850;
        public static final int text_popup_title = 2131361842;
        public static final int thumbSize = 2131361812;
        public static final int thumbSizeInput = 2131361813;
        public static final int useAlbum = 2131361806;
        public static final int visibility = 2131361805;
        public static final int warningParam = 2131361810;
        public static final int wide = 2131361797;
        public static final int widthInput = 2131361817;
        public static final int widthSize = 2131361816;
        public static final int withReflection = 2131361818;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131165184;
    }

    public static final class layout {
        public static final int album_list_item = 2130903040;
        public static final int imageadapter = 2130903041;
        public static final int main = 2130903042;
        public static final int parameters = 2130903043;
        public static final int path_list_item = 2130903044;
        public static final int picasaconfiguration = 2130903045;
        public static final int popup_layout = 2130903046;
        public static final int setpath = 2130903047;
        public static final int smbserver = 2130903048;
        public static final int videostream = 2130903049;
    }

    public static final class menu {
        public static final int mainmenu = 2131296256;
        public static final int menupict = 2131296257;
        public static final int menupictnosave = 2131296258;
    }

    public static final class string {
        public static final int SMBpasslabel = 2130968603;
        public static final int SMBpathlabel = 2130968604;
        public static final int SMBuserlabel = 2130968605;
        public static final int accept = 2130968576;
        public static final int addNewPath = 2130968606;
        public static final int addSMBPath = 2130968607;
        public static final int app_name = 2130968608;
        public static final int banner_ad_unit_id = 2130968609;
        public static final int buffer_str = 2130968610;
        public static final int buildcache = 2130968611;
        public static final int buildmultiplayersmb_str = 2130968612;
        public static final int cachedeleted = 2130968613;
        public static final int clear = 2130968614;
        public static final int clearPath = 2130968615;
        public static final int common_google_play_services_enable_button = 2130968577;
        public static final int common_google_play_services_enable_text = 2130968578;
        public static final int common_google_play_services_enable_title = 2130968579;
        public static final int common_google_play_services_install_button = 2130968580;
        public static final int common_google_play_services_install_text = 2130968581;
        public static final int common_google_play_services_install_title = 2130968582;
        public static final int common_google_play_services_notification_ticker = 2130968583;
        public static final int common_google_play_services_unknown_issue = 2130968584;
        public static final int common_google_play_services_unsupported_text = 2130968585;
        public static final int common_google_play_services_update_button = 2130968586;
        public static final int common_google_play_services_update_text = 2130968587;
        public static final int common_google_play_services_update_title = 2130968588;
        public static final int common_google_play_services_updating_text = 2130968589;
        public static final int common_google_play_services_wear_update_text = 2130968590;
        public static final int common_open_on_phone = 2130968591;
        public static final int common_signin_button_text = 2130968592;
        public static final int common_signin_button_text_long = 2130968593;
        public static final int create_calendar_message = 2130968594;
        public static final int create_calendar_title = 2130968595;
        public static final int date = 2130968616;
        public static final int debug_menu_ad_information = 2130968596;
        public static final int debug_menu_creative_preview = 2130968597;
        public static final int debug_menu_title = 2130968598;
        public static final int debug_menu_troubleshooting = 2130968599;
        public static final int decline = 2130968600;
        public static final int defaultPath = 2130968617;
        public static final int deletecache = 2130968618;
        public static final int displayrelevant_str = 2130968619;
        public static final int error_displ_pict = 2130968620;
        public static final int errortoken = 2130968621;
        public static final int gap_str = 2130968622;
        public static final int getaccount = 2130968623;
        public static final int google_account = 2130968624;
        public static final int heightSize_str = 2130968625;
        public static final int idSMBpathETLabel = 2130968626;
        public static final int images = 2130968627;
        public static final int importbuttonLabel = 2130968628;
        public static final int menu_about = 2130968629;
        public static final int menu_erasecache = 2130968630;
        public static final int menu_noads = 2130968631;
        public static final int menu_savepict = 2130968632;
        public static final int menu_setparam = 2130968633;
        public static final int menu_setpath = 2130968634;
        public static final int menu_setpicasa = 2130968635;
        public static final int no_file = 2130968636;
        public static final int no_image = 2130968637;
        public static final int no_selection = 2130968638;
        public static final int no_wifi = 2130968639;
        public static final int nodisplayhidden_str = 2130968640;
        public static final int notOnline = 2130968641;
        public static final int picasaPath_str = 2130968642;
        public static final int picasaconfiguration_title = 2130968643;
        public static final int picturesaved = 2130968644;
        public static final int pleasewait = 2130968645;
        public static final int ratio_str = 2130968646;
        public static final int restart = 2130968647;
        public static final int rotatepictleft_str = 2130968648;
        public static final int rotatepictright_str = 2130968649;
        public static final int rotation_str = 2130968650;
        public static final int savePath = 2130968651;
        public static final int save_config = 2130968652;
        public static final int setCurrentPath = 2130968653;
        public static final int smbcancel = 2130968654;
        public static final int smbok = 2130968655;
        public static final int sortType_prompt = 2130968656;
        public static final int store_picture_message = 2130968601;
        public static final int store_picture_title = 2130968602;
        public static final int testlabel = 2130968657;
        public static final int thumbSize_str = 2130968658;
        public static final int thumbnail_str = 2130968659;
        public static final int tokenreleased = 2130968660;
        public static final int usealbumstr = 2130968661;
        public static final int visibility = 2130968662;
        public static final int warningParam_str = 2130968663;
        public static final int widthSize_str = 2130968664;
        public static final int withReflection_str = 2130968665;
    }

    public static final class style {
        public static final int Theme_FullScreen = 2131230720;
        public static final int Theme_IAPTheme = 2131230721;
    }

    public static final class styleable {
        public static final int[] AdsAttrs = { 2130771968, 2130771969, 2130771970 };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] CoverFlow = { 2130771971, 2130771972, 2130771973, 2130771974, 2130771975 };
        public static final int CoverFlow_imageHeight = 1;
        public static final int CoverFlow_imageReflectionRatio = 4;
        public static final int CoverFlow_imageWidth = 0;
        public static final int CoverFlow_reflectionGap = 3;
        public static final int CoverFlow_withReflection = 2;
        public static final int[] LoadingImageView = { 2130771976, 2130771977, 2130771978 };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = { 2130771979, 2130771980, 2130771981 };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
