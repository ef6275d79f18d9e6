package com.artifex.mupdfdemo;

public final class R {

    public static final class animator {
        public static final int info = 2130837505;
    }

    public static final class color {
        public static final int busy_indicator = 2131099690;
        public static final int button_normal = 2131099693;
        public static final int button_pressed = 2131099694;
        public static final int canvas = 2131099695;
        public static final int page_indicator = 2131099835;
        public static final int seek_progress = 2131099850;
        public static final int seek_thumb = 2131099851;
        public static final int text_border_focused = 2131099858;
        public static final int text_border_normal = 2131099859;
        public static final int text_border_pressed = 2131099860;
        public static final int text_normal = 2131099862;
        public static final int text_pressed = 2131099863;
        public static final int toolbar = 2131099864;
    }

    public static final class drawable {
        public static final int busy = 2131230901;
        public static final int button = 2131230902;
        public static final int darkdenim3 = 2131230935;
        public static final int ic_annot = 2131230980;
        public static final int ic_annotation = 2131230981;
        public static final int ic_arrow_left = 2131230982;
        public static final int ic_arrow_right = 2131230983;
        public static final int ic_arrow_up = 2131230984;
        public static final int ic_cancel = 2131230985;
        public static final int ic_check = 2131230986;
        public static final int ic_clipboard = 2131230987;
        public static final int ic_dir = 2131230989;
        public static final int ic_doc = 2131230990;
        public static final int ic_highlight = 2131230991;
        public static final int ic_link = 2131230993;
        public static final int ic_list = 2131230994;
        public static final int ic_magnifying_glass = 2131230995;
        public static final int ic_more = 2131231003;
        public static final int ic_pen = 2131231004;
        public static final int ic_print = 2131231005;
        public static final int ic_reflow = 2131231006;
        public static final int ic_select = 2131231007;
        public static final int ic_share = 2131231008;
        public static final int ic_strike = 2131231011;
        public static final int ic_trash = 2131231012;
        public static final int ic_underline = 2131231013;
        public static final int ic_updir = 2131231014;
        public static final int icon = 2131231034;
        public static final int page_num = 2131231078;
        public static final int search = 2131231099;
        public static final int seek_progress = 2131231100;
        public static final int seek_thumb = 2131231101;
        public static final int tiled_background = 2131231111;
    }

    public static final class id {
        public static final int printButton = 2131296667;
        public static final int searchText = 2131296705;
        public static final int searchBack = 2131296702;
        public static final int searchForward = 2131296704;
        public static final int cancelSearch = 2131296375;
        public static final int icon = 2131296507;
        public static final int docNameText = 2131296451;
        public static final int switcher = 2131296772;
        public static final int webview = 2131296920;
        public static final int outlineButton = 2131296643;
        public static final int pageNumber = 2131296646;
        public static final int searchButton = 2131296703;
        public static final int moreButton = 2131296627;
        public static final int topBar0Main = 2131296882;
        public static final int cancelAnnotButton = 2131296372;
        public static final int acceptButton = 2131296262;
        public static final int inkButton = 2131296552;
        public static final int annotType = 2131296292;
        public static final int pageSlider = 2131296647;
        public static final int highlightButton = 2131296504;
        public static final int linkButton = 2131296595;
        public static final int lowerButtons = 2131296602;
        public static final int editAnnotButton = 2131296453;
        public static final int copyTextButton = 2131296402;
        public static final int name = 2131296629;
        public static final int title = 2131296877;
        public static final int cancelDeleteButton = 2131296373;
        public static final int deleteButton = 2131296412;
        public static final int info = 2131296549;
        public static final int cancelAcceptButton = 2131296371;
        public static final int page = 2131296645;
        public static final int strikeOutButton = 2131296766;
        public static final int cancelMoreButton = 2131296374;
        public static final int reflowButton = 2131296680;
        public static final int deleteLabel = 2131296413;
        public static final int underlineButton = 2131296899;
        public static final int topBar5Accept = 2131296887;
        public static final int topBar4More = 2131296886;
        public static final int topBar3Delete = 2131296885;
        public static final int topBar2Annot = 2131296884;
        public static final int topBar1Search = 2131296883;
    }

    public static final class layout {
        public static final int buttons = 2131427396;
        public static final int main = 2131427458;
        public static final int outline_entry = 2131427487;
        public static final int picker_entry = 2131427493;
        public static final int print_dialog = 2131427495;
        public static final int textentry = 2131427512;
    }

    public static final class string {
        public static final int accept = 2131623969;
        public static final int app_name = 2131623974;
        public static final int cancel = 2131623995;
        public static final int cannot_open_buffer = 2131623996;
        public static final int cannot_open_document = 2131623997;
        public static final int cannot_open_document_Reason = 2131623998;
        public static final int cannot_open_file_Path = 2131623999;
        public static final int choose_value = 2131624004;
        public static final int copied_to_clipboard = 2131624030;
        public static final int copy = 2131624031;
        public static final int copy_text = 2131624034;
        public static final int copy_text_to_the_clipboard = 2131624035;
        public static final int delete = 2131624047;
        public static final int dismiss = 2131624073;
        public static final int document_has_changes_save_them_ = 2131624074;
        public static final int draw_annotation = 2131624077;
        public static final int edit_annotations = 2131624078;
        public static final int enter_password = 2131624079;
        public static final int entering_reflow_mode = 2131624080;
        public static final int fill_out_text_field = 2131624117;
        public static final int format_currently_not_supported = 2131624121;
        public static final int highlight = 2131624133;
        public static final int ink = 2131624137;
        public static final int leaving_reflow_mode = 2131624138;
        public static final int more = 2131624149;
        public static final int no = 2131624158;
        public static final int no_further_occurrences_found = 2131624159;
        public static final int no_media_hint = 2131624161;
        public static final int no_media_warning = 2131624162;
        public static final int no_text_selected = 2131624164;
        public static final int not_supported = 2131624169;
        public static final int nothing_to_save = 2131624170;
        public static final int okay = 2131624175;
        public static final int outline_title = 2131624204;
        public static final int parent_directory = 2131624205;
        public static final int picker_title_App_Ver_Dir = 2131624218;
        public static final int print = 2131624241;
        public static final int print_failed = 2131624242;
        public static final int save = 2131624254;
        public static final int search = 2131624256;
        public static final int search_backwards = 2131624257;
        public static final int search_document = 2131624258;
        public static final int search_forwards = 2131624259;
        public static final int searching_ = 2131624261;
        public static final int select = 2131624262;
        public static final int select_text = 2131624263;
        public static final int strike_out = 2131624277;
        public static final int text_not_found = 2131624280;
        public static final int toggle_links = 2131624281;
        public static final int toggle_reflow_mode = 2131624282;
        public static final int underline = 2131624285;
        public static final int version = 2131624287;
        public static final int yes = 2131624296;
    }
    
    public static final class style {
        public static final int AppBaseTheme = 2131689479;
    }


}
