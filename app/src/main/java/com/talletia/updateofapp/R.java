package com.talletia.updateofapp;

public final class R {
    public static final class anim {
        public static final int dialog_exit_anim=0x7f050013;
        public static final int dialog_in_anim=0x7f050014;
    }
    public static final class attr {
        public static final int mhv_HeightDimen=0x7f0100e9;
        public static final int mhv_HeightRatio=0x7f0100e8;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090018;
        public static final int activity_vertical_margin=0x7f090051;
    }
    public static final class drawable {
        public static final int button_background=0x7f020057;
        public static final int button_bg_normal=0x7f020058;
        public static final int button_bg_press=0x7f020059;
        public static final int checkbox_background=0x7f02005a;
        public static final int dialog_bgl=0x7f020060;
        public static final int media_img_fullscreen_checked=0x7f020067;
        public static final int media_unselected=0x7f02006b;
    }
    public static final class id {
        public static final int action_settings=0x7f0e018b;
        public static final int bottom=0x7f0e0022;
        public static final int download_filename_text=0x7f0e00b8;
        public static final int download_nofitication=0x7f0e00b6;
        public static final int ignore_update_textView=0x7f0e017b;
        public static final int ignore_version_checkBox=0x7f0e017a;
        public static final int main_button1=0x7f0e0092;
        public static final int notification_imageView=0x7f0e00b7;
        public static final int progressBar1=0x7f0e00b9;
        public static final int progress_percentage=0x7f0e00ba;
        public static final int scrollView=0x7f0e0051;
        public static final int textView1=0x7f0e0091;
        public static final int top=0x7f0e002b;
        public static final int update_btn_cancel=0x7f0e017c;
        public static final int update_btn_ok=0x7f0e017d;
        public static final int update_title_textView=0x7f0e0177;
        public static final int update_version_content_text=0x7f0e0179;
        public static final int vu_new_feature_textView=0x7f0e0178;
    }
    public static final class layout {
        public static final int activity_main=0x7f04001f;
        public static final int down_load_app_notification=0x7f040032;
        public static final int update_version_of_app_dialog=0x7f040064;
    }
    public static final class menu {
        public static final int main=0x7f0f0001;
    }
    public static final class string {
        public static final int download_fail=0x7f070046;
        public static final int error_networkanormal=0x7f070049;
        public static final int ignore_version=0x7f07004d;
        public static final int prepare_download=0x7f070081;
        public static final int update_btn_cancel=0x7f0700c3;
        public static final int update_btn_ok=0x7f0700c4;
        public static final int update_title_txtvew=0x7f0700c5;
        public static final int vu_new_feature=0x7f0700de;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a000c;
        public static final int AppTheme=0x7f0a0096;
        public static final int transparentFrameWindowStyle=0x7f0a017a;
        public static final int updateVersionDialogAnimstyle=0x7f0a017d;
    }
    public static final class styleable {
        public static final int[] MaxHeightView={ 0x7f0100e8, 0x7f0100e9 };
        public static final int MaxHeightView_mhv_HeightDimen=1;
        public static final int MaxHeightView_mhv_HeightRatio=0;
    }
}
