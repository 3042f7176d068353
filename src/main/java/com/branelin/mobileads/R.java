package com.branelin.mobileads;

public final class R
{
  public static final class xml {
    public static final int ad2_provider_file_paths = 2131165184;
  }

  public static final class styleable
  {
    public static final int[] LoadingImageView = { 2130772230, 2130772231, 2130772232 };
    public static final int LoadingImageView_circleCrop = 2;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    public static final int[] SignInButton = { 2130772275, 2130772276, 2130772277 };
    public static final int SignInButton_buttonSize = 0;
    public static final int SignInButton_colorScheme = 1;
    public static final int SignInButton_scopeUris = 2;
  }

  public static final class string
  {
    public static final int common_google_play_services_enable_button = 2131230739;
    public static final int common_google_play_services_enable_text = 2131230740;
    public static final int common_google_play_services_enable_title = 2131230741;
    public static final int common_google_play_services_install_button = 2131230742;
    public static final int common_google_play_services_install_title = 2131230744;
    public static final int common_google_play_services_notification_ticker = 2131230745;
    public static final int common_google_play_services_unknown_issue = 2131230746;
    public static final int common_google_play_services_unsupported_text = 2131230747;
    public static final int common_google_play_services_update_button = 2131230748;
    public static final int common_google_play_services_update_text = 2131230749;
    public static final int common_google_play_services_update_title = 2131230750;
    public static final int common_google_play_services_updating_text = 2131230751;
    public static final int common_google_play_services_wear_update_text = 2131230752;
    public static final int common_open_on_phone = 2131230753;
    public static final int common_signin_button_text = 2131230754;
    public static final int common_signin_button_text_long = 2131230755;
  }

  public static final class integer
  {
    public static final int google_play_services_version = 2131492870;
  }

  public static final class id
  {
    public static final int adjust_height = 2131624002;
    public static final int adjust_width = 2131624003;
    public static final int auto = 2131623982;
    public static final int dark = 2131624012;
    public static final int icon_only = 2131624009;
    public static final int light = 2131624013;
    public static final int none = 2131623960;
    public static final int standard = 2131624010;
    public static final int wide = 2131624011;
  }

  public static final class drawable
  {
    public static final int common_full_open_on_phone = 2130837591;
    public static final int common_google_signin_btn_icon_dark = 2130837592;
    public static final int common_google_signin_btn_icon_dark_focused = 2130837593;
    public static final int common_google_signin_btn_icon_dark_normal = 2130837594;
    public static final int common_google_signin_btn_icon_light = 2130837597;
    public static final int common_google_signin_btn_icon_light_focused = 2130837598;
    public static final int common_google_signin_btn_icon_light_normal = 2130837599;
    public static final int common_google_signin_btn_text_dark = 2130837601;
    public static final int common_google_signin_btn_text_dark_focused = 2130837602;
    public static final int common_google_signin_btn_text_dark_normal = 2130837603;
    public static final int common_google_signin_btn_text_light = 2130837606;
    public static final int common_google_signin_btn_text_light_focused = 2130837607;
    public static final int common_google_signin_btn_text_light_normal = 2130837608;
  }

  public static final class color
  {
    public static final int common_google_signin_btn_text_dark = 2131558563;
    public static final int common_google_signin_btn_text_dark_default = 2131558436;
    public static final int common_google_signin_btn_text_dark_disabled = 2131558437;
    public static final int common_google_signin_btn_text_dark_focused = 2131558438;
    public static final int common_google_signin_btn_text_dark_pressed = 2131558439;
    public static final int common_google_signin_btn_text_light = 2131558564;
    public static final int common_google_signin_btn_text_light_default = 2131558440;
    public static final int common_google_signin_btn_text_light_disabled = 2131558441;
    public static final int common_google_signin_btn_text_light_focused = 2131558442;
    public static final int common_google_signin_btn_text_light_pressed = 2131558443;
  }

  public static final class attr
  {
    public static final int buttonSize = 2130772275;
    public static final int circleCrop = 2130772232;
    public static final int colorScheme = 2130772276;
    public static final int imageAspectRatio = 2130772231;
    public static final int imageAspectRatioAdjust = 2130772230;
    public static final int scopeUris = 2130772277;
  }
}
