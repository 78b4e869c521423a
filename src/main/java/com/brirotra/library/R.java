package com.brirotra.library;

public final class R {
    public static final class anim {
        public static final int refresh_animation=0x7f04000d;
        public static final int slide_in_from_bottom=0x7f040015;
        public static final int slide_in_from_top=0x7f040016;
        public static final int slide_out_to_bottom=0x7f040017;
        public static final int slide_out_to_top=0x7f040018;
    }
    public static final class attr {
        /**  Styled Dialogs properties 
         */
        public static final int sdlDialogStyle=0x7f010016;
        public static final int sdlMessageTextStyle=0x7f010018;
        public static final int sdlTitleTextStyle=0x7f010017;

        public static final int ptrRefreshableViewBackground=0x7f010001;
        /**  Header Background 
         */
        public static final int ptrHeaderBackground=0x7f010002;
        /**  Text Color of the Header 
         */
        public static final int ptrHeaderTextColor=0x7f010003;
        /**  Text Color of the Sub Header 
         */
        public static final int ptrHeaderSubTextColor=0x7f010004;
        /**  Which Scroll Mode do we want to support? 
         */
        public static final int ptrMode=0x7f010005;
        /**  Whether to show an Indicator 
         */
        public static final int ptrShowIndicator=0x7f010006;
        /**  Default Drawable 
         */
        public static final int ptrDrawable=0x7f010007;
        /**  Drawable to show when pulling on left or top 
         */
        public static final int ptrDrawableStart=0x7f010008;
        /**  Drawable to show when pulling on right or bottom 
         */
        public static final int ptrDrawableEnd=0x7f010009;
        /**  Whether Android's built-in Over Scroll should be utilised for Pull-to-Refresh. 
         */
        public static final int ptrOverScroll=0x7f01000a;
        /**  Base text appearance for Header 
         */
        public static final int ptrHeaderTextAppearance=0x7f01000b;
        /**  Base text appearance for Sub Header 
         */
        public static final int ptrSubHeaderTextAppearance=0x7f01000c;
        /**  Style of Animation that should occur when Ptr occurs 
         */
        public static final int ptrAnimationStyle=0x7f01000d;
        /**  Whether the user can scroll while the View is Refreshing 
         */
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f01000e;
        /**  Whether PullToRefreshListView has its extras enabled 
         */
        public static final int ptrListViewExtrasEnabled=0x7f01000f;
        /**  Whether the Drawable should be continually rotated as you pull 
         */
        public static final int ptrRotateDrawableWhilePulling=0x7f010010;
        public static final int ptrAdapterViewBackground=0x7f010011;
        public static final int ptrDrawableTop=0x7f010012;
        public static final int ptrDrawableBottom=0x7f010013;
        /**  Number of columns to use 
         */
        public static final int numColumns=0x7f010015;
        public static final int drawSelectorOnTop1=0x7f010014;
        /**  Background for dialog 
         */
        public static final int dialogBackground=0x7f010019;
        /**  Text color for the title 
         */
        public static final int titleTextColor=0x7f01001a;
        /**  Separator color for title 
         */
        public static final int titleSeparatorColor=0x7f01001b;
        /**  Text color for the message 
         */
        public static final int messageTextColor=0x7f01001c;
        /**  Text color for the buttons 
         */
        public static final int buttonTextColor=0x7f01001d;
        /**  Separator color for buttons 
         */
        public static final int buttonSeparatorColor=0x7f01001e;
        /**  Button Normal color 
         */
        public static final int buttonBackgroundColorNormal=0x7f01001f;
        /**  Button Pressed color 
         */
        public static final int buttonBackgroundColorPressed=0x7f010020;
        /**  Button Focused color 
         */
        public static final int buttonBackgroundColorFocused=0x7f010021;
    }
    public static final class color {
        public static final int sdl_button_focused_dark=0x7f06002e;
        public static final int sdl_button_focused_light=0x7f060036;
        public static final int sdl_button_normal_dark=0x7f06002c;
        public static final int sdl_button_normal_light=0x7f060034;
        public static final int sdl_button_pressed_dark=0x7f06002d;
        public static final int sdl_button_pressed_light=0x7f060035;
        public static final int sdl_button_separator_dark=0x7f06002f;
        public static final int sdl_button_separator_light=0x7f060037;
        public static final int sdl_button_text_dark=0x7f06002b;
        public static final int sdl_button_text_light=0x7f060033;
        public static final int sdl_message_text_dark=0x7f060028;
        public static final int sdl_message_text_light=0x7f060030;
        public static final int sdl_title_separator_dark=0x7f06002a;
        public static final int sdl_title_separator_light=0x7f060032;
        public static final int sdl_title_text_dark=0x7f060029;
        public static final int sdl_title_text_light=0x7f060031;
        public static final int sdl_bright_foreground_holo_dark=0x7f060038;
        public static final int sdl_bright_foreground_holo_light=0x7f060039;
        public static final int sdl_bright_foreground_disabled_holo_dark=0x7f06003a;
        public static final int sdl_bright_foreground_disabled_holo_light=0x7f06003b;
        public static final int sdl_primary_text_holo_dark=0x7f060104;
        public static final int sdl_primary_text_holo_light=0x7f060105;
        public static final int black=0x7f060023;
        public static final int red=0x7f060024;
        public static final int white=0x7f060022;
        public static final int main_bg=0x7f060025;
        public static final int divider=0x7f060026;
        public static final int order_price=0x7f060027;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070010;
        public static final int activity_vertical_margin=0x7f070011;
        public static final int top_bar_height=0x7f070012;
        public static final int stgv_margin=0x7f070013;
        public static final int indicator_right_padding=0x7f070014;
        public static final int indicator_corner_radius=0x7f070015;
        public static final int indicator_internal_padding=0x7f070016;
        public static final int header_footer_left_right_padding=0x7f070017;
        public static final int header_footer_top_bottom_padding=0x7f070018;
        public static final int grid_1=0x7f070019;
        public static final int grid_2=0x7f07001a;
        public static final int grid_3=0x7f07001b;
        public static final int grid_4=0x7f07001c;
        public static final int grid_5=0x7f07001d;
        public static final int grid_6=0x7f07001e;
        public static final int grid_7=0x7f07001f;
        public static final int grid_8=0x7f070020;
        public static final int grid_9=0x7f070021;
        public static final int grid_10=0x7f070022;
        public static final int grid_11=0x7f070023;
        public static final int grid_12=0x7f070024;
        public static final int grid_13=0x7f070025;
        public static final int grid_14=0x7f070026;
        public static final int grid_15=0x7f070027;
        public static final int grid_16=0x7f070028;
        public static final int grid_17=0x7f070029;
        public static final int grid_18=0x7f07002a;
        public static final int grid_20=0x7f07002b;
        public static final int grid_26=0x7f07002c;
        public static final int grid_27=0x7f07002d;
        public static final int grid_28=0x7f07002e;
        public static final int grid_43=0x7f07002f;
        public static final int grid_44=0x7f070030;
        public static final int grid_45=0x7f070031;
        public static final int grid_46=0x7f070032;
        public static final int grid_55=0x7f070033;
        public static final int grid_57=0x7f070034;
        public static final int grid_58=0x7f070035;
        public static final int grid_90=0x7f070036;
    }
    public static final class drawable {
        public static final int back=0x7f02000f;
        public static final int default_ptr_flip=0x7f020080;
        public static final int default_ptr_rotate=0x7f020081;
        public static final int ic_launcher=0x7f0200c8;
        public static final int indicator_arrow=0x7f0200f8;
        public static final int indicator_bg_bottom=0x7f0200f9;
        public static final int indicator_bg_top=0x7f0200fa;
        public static final int no_data=0x7f02011c;
        public static final int refresh_1=0x7f020132;
        public static final int refresh_2=0x7f020135;
        public static final int refresh_3=0x7f020136;
        public static final int refresh_4=0x7f020137;
        public static final int refresh_5=0x7f020138;
        public static final int refresh_6=0x7f020139;
        public static final int refresh_7=0x7f02013a;
        public static final int refresh_8=0x7f02013b;
        public static final int refresh_9=0x7f02013c;
        public static final int refresh_10=0x7f020133;
        public static final int refresh_11=0x7f020134;
        public static final int sdl_background_dark=0x7f020140;
        public static final int sdl_background_light=0x7f020141;
    }
    public static final class id {
        public static final int selected_view=0x7f080009;
        public static final int gridview=0x7f080006;
        public static final int scrollview=0x7f080008;
        public static final int webview=0x7f080007;
        public static final int back=0x7f08000b;
        public static final int container=0x7f08000a;
        public static final int top_bar=0x7f08000d;
        public static final int top_tab_center_title=0x7f08000c;
        public static final int bottom_bar=0x7f08000e;
        public static final int img_no_data=0x7f08000f;
        public static final int no_data=0x7f080010;
        public static final int retry=0x7f080011;
        public static final int loading=0x7f080012;
        public static final int top_tab_right_image=0x7f080013;
        public static final int top_tab_right_text=0x7f080014;
        public static final int top_tab_left_image=0x7f080015;
        public static final int top_tab_left_text=0x7f080016;
        public static final int stgv=0x7f080017;
        public static final int sdl__positive_button=0x7f080018;
        public static final int sdl__neutral_button=0x7f080019;
        public static final int sdl__negative_button=0x7f08001a;
        public static final int flip=0x7f08002d;
        public static final int both=0x7f080026;
        public static final int disabled=0x7f080027;
        public static final int manualOnly=0x7f080028;
        public static final int pullDownFromTop=0x7f080029;
        public static final int pullFromEnd=0x7f08002a;
        public static final int pullFromStart=0x7f08002b;
        public static final int pullUpFromBottom=0x7f08002c;
        public static final int rotate=0x7f08002e;
        public static final int dialog_horizontal_separator=0x7f08018b;
        public static final int dialog_button_panel=0x7f08018c;
        public static final int dialog_button_separator=0x7f08018d;
        public static final int sdl__custom=0x7f08018f;
        public static final int sdl__customPanel=0x7f08018e;
        public static final int sdl__datepicker=0x7f080190;
        public static final int sdl__listview=0x7f080191;
        public static final int sdl__contentPanel=0x7f080192;
        public static final int sdl__progressPanel=0x7f080194;
        public static final int sdl__progress=0x7f080195;
        public static final int sdl__message=0x7f080193;
        public static final int sdl__title=0x7f080196;
        public static final int sdl__titleDivider=0x7f080197;
        public static final int sdl__content=0x7f080198;
        public static final int sdl__button_panel=0x7f08018a;
        public static final int fl_inner=0x7f080340;
        public static final int pull_to_refresh_text=0x7f080343;
        public static final int pull_to_refresh_image=0x7f080341;
        public static final int pull_to_refresh_progress=0x7f0802f7;
        public static final int pull_to_refresh_sub_text=0x7f080344;
        public static final int image_fl=0x7f080342;
    }
    public static final class layout {
        public static final int dialog_part_button=0x7f030040;
        public static final int dialog_part_button_panel=0x7f030041;
        public static final int dialog_part_button_separator=0x7f030042;
        public static final int dialog_part_custom=0x7f030043;
        public static final int dialog_part_datepicker=0x7f030044;
        public static final int dialog_part_list=0x7f030045;
        public static final int dialog_part_message=0x7f030046;
        public static final int dialog_part_progress=0x7f030047;
        public static final int dialog_part_title=0x7f030048;
        public static final int layout_loading=0x7f030084;
        public static final int pull_to_refresh_header_horizontal=0x7f030099;
        public static final int pull_to_refresh_header_vertical=0x7f03009a;
    }
    public static final class menu {
        public static final int main=0x7f0b0000;
    }
    public static final class string {
        public static final int app_name=0x7f0a006b;
        public static final int loading=0x7f0a006c;
        public static final int retry=0x7f0a006d;
        public static final int no_data=0x7f0a006e;
        public static final int dialog_close=0x7f0a006a;
        public static final int pull_to_refresh_from_bottom_pull_label=0x7f0a0067;
        public static final int pull_to_refresh_from_bottom_release_label=0x7f0a0068;
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f0a0069;
        public static final int pull_to_refresh_pull_label=0x7f0a002b;
        public static final int pull_to_refresh_release_label=0x7f0a002c;
        public static final int pull_to_refresh_refreshing_label=0x7f0a002d;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f09000c;
        public static final int AppTheme=0x7f09000d;
        public static final int DialogStyleDark=0x7f09001f;
        public static final int DialogStyleLight=0x7f090020;
        public static final int SDL_Dialog=0x7f09001e;
        public static final int SDL=0x7f09001d;
        public static final int SDL_Group=0x7f090021;
        public static final int SDL_Group_ButtonPanel=0x7f090022;
        public static final int SDL_Group_Content=0x7f090023;
        public static final int SDL_Group_Horizontal=0x7f090024;
        public static final int SDL_Group_Horizontal_ButtonPanel=0x7f090025;
        public static final int SDL_Group_Wrap=0x7f090026;
        public static final int SDL_HorizontalSeparator=0x7f090027;
        /**  Buttons 
         */
        public static final int SDL_ButtonSeparator=0x7f090028;
        public static final int SDL_TitleSeparator=0x7f090029;
        public static final int SDL_Button=0x7f09002a;
        public static final int SDL_DatePicker=0x7f09002b;
        public static final int SDL_ListView=0x7f09002c;
        public static final int SDL_TextView=0x7f09002d;
        public static final int SDL_TextView_Message=0x7f09002e;
        public static final int SDL_TextView_Title=0x7f09002f;
        public static final int SDL_Progress=0x7f090030;
    }
    public static final class styleable {
        /** 
         Attributes of the StyledDialogs styleable
        */
        public static final int[] StyledDialogs={
            0x7f010016, 0x7f010017, 0x7f010018
        };
        public static final int DialogStyle_buttonBackgroundColorFocused = 8;
        public static final int DialogStyle_buttonBackgroundColorNormal = 6;
        public static final int DialogStyle_buttonBackgroundColorPressed = 7;
        public static final int DialogStyle_buttonSeparatorColor = 5;
        public static final int DialogStyle_buttonTextColor = 4;
        public static final int DialogStyle_dialogBackground = 0;
        public static final int DialogStyle_messageTextColor = 3;
        public static final int DialogStyle_titleSeparatorColor = 2;
        public static final int DialogStyle_titleTextColor = 1;
        /**
          Attributes of the DialogStyle styleable
        */
        public static final int[] DialogStyle={
            0x7f010019, 0x7f01001a, 0x7f01001b,
            0x7f01001c, 0x7f01001d, 0x7f01001e,
            0x7f01001f, 0x7f010020, 0x7f010021
        };
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        /**
          Attributes of the PullToRefresh styleable
        */
        public static final int[] PullToRefresh={
            0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008, 0x7f010009,
            0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012,
            0x7f010013
        };
        public static final int StaggeredGridView_drawSelectorOnTop1 = 0;
        public static final int StaggeredGridView_numColumns = 1;
        /**
          Attributes of the StaggeredGridView styleable
        */
        public static final int[] StaggeredGridView={
            0x7f010014, 0x7f010015
        };
        public static final int StyledDialogs_sdlDialogStyle = 0;
        public static final int StyledDialogs_sdlMessageTextStyle = 2;
        public static final int StyledDialogs_sdlTitleTextStyle = 1;
    }
}
