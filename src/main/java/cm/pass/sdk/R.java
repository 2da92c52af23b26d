package cm.pass.sdk;

public final class R {

  public static final class anim {
    public static final int umcsdk_anim_loading = 0x7f010043;
  }

  public static final class drawable {
    public static final int dialog_loading = 0x7f08034a;
    public static final int loading = 0x7f0805fc;
    public static final int umcsdk_check_image = 0x7f080846;
    public static final int umcsdk_exception_bg = 0x7f080847;
    public static final int umcsdk_exception_icon = 0x7f080848;
    public static final int umcsdk_get_smscode_btn_bg = 0x7f080849;
    public static final int umcsdk_load_complete_w = 0x7f08084a;
    public static final int umcsdk_load_dot_white = 0x7f08084b;
    public static final int umcsdk_login_btn_bg = 0x7f08084c;
    public static final int umcsdk_login_btn_normal = 0x7f08084d;
    public static final int umcsdk_login_btn_press = 0x7f08084e;
    public static final int umcsdk_login_btn_unable = 0x7f08084f;
    public static final int umcsdk_mobile_logo = 0x7f080850;
    public static final int umcsdk_return_bg = 0x7f080851;
    public static final int umcsdk_shape_input = 0x7f080852;
    public static final int umcsdk_sms_normal = 0x7f080853;
    public static final int umcsdk_sms_press = 0x7f080854;
    public static final int umcsdk_sms_unable = 0x7f080855;
    public static final int umcsdk_toast_bg = 0x7f080856;
    public static final int umcsdk_uncheck_image = 0x7f080857;
  }

  public static final class dimen {
    public static final int umcsdk_btn_height = 0x7f0702d1;
    public static final int umcsdk_capaids_margin = 0x7f0702d2;
    public static final int umcsdk_dimen_eight = 0x7f0702d3;
    public static final int umcsdk_dimen_fifteen = 0x7f0702d4;
    public static final int umcsdk_dimen_ten = 0x7f0702d5;
    public static final int umcsdk_dimen_twenty = 0x7f0702d6;
    public static final int umcsdk_font_eighteen = 0x7f0702d7;
    public static final int umcsdk_font_eleven = 0x7f0702d8;
    public static final int umcsdk_font_fourteen = 0x7f0702d9;
    public static final int umcsdk_font_seventeen = 0x7f0702da;
    public static final int umcsdk_font_sixteen = 0x7f0702db;
    public static final int umcsdk_font_ten = 0x7f0702dc;
    public static final int umcsdk_font_thirteen = 0x7f0702dd;
    public static final int umcsdk_font_twenteen = 0x7f0702de;
    public static final int umcsdk_loginbtn_left = 0x7f0702df;
    public static final int umcsdk_loginbtn_margin = 0x7f0702e0;
    public static final int umcsdk_min_width = 0x7f0702e1;
    public static final int umcsdk_mobilelogo_margin = 0x7f0702e2;
    public static final int umcsdk_padding_account = 0x7f0702e3;
    public static final int umcsdk_padding_container = 0x7f0702e4;
    public static final int umcsdk_server_checkbox_size = 0x7f0702e5;
    public static final int umcsdk_server_clause_margin = 0x7f0702e6;
    public static final int umcsdk_smscode_login_margin = 0x7f0702e7;
    public static final int umcsdk_smscode_margin = 0x7f0702e8;
    public static final int umcsdk_title_height = 0x7f0702e9;
    public static final int umcsdk_version_margin = 0x7f0702ea;
  }

  public static final class string {
    public static final int umcsdk_account_login = 0x7f100f12;
    public static final int umcsdk_account_name = 0x7f100f13;
    public static final int umcsdk_auto_login = 0x7f100f14;
    public static final int umcsdk_auto_login_ing = 0x7f100f15;
    public static final int umcsdk_capability = 0x7f100f16;
    public static final int umcsdk_capaids_text = 0x7f100f17;
    public static final int umcsdk_cmcc_wap = 0x7f100f19;
    public static final int umcsdk_cmcc_wifi = 0x7f100f1a;
    public static final int umcsdk_get = 0x7f100f1b;
    public static final int umcsdk_get_sms_code = 0x7f100f1c;
    public static final int umcsdk_getphonenumber_timeout = 0x7f100f1d;
    public static final int umcsdk_getsmscode_failure = 0x7f100f1e;
    public static final int umcsdk_hint_passwd = 0x7f100f1f;
    public static final int umcsdk_hint_username = 0x7f100f20;
    public static final int umcsdk_local_mobile = 0x7f100f21;
    public static final int umcsdk_login = 0x7f100f22;
    public static final int umcsdk_login_account_info_expire = 0x7f100f23;
    public static final int umcsdk_login_failure = 0x7f100f24;
    public static final int umcsdk_login_ing = 0x7f100f25;
    public static final int umcsdk_login_limit = 0x7f100f26;
    public static final int umcsdk_login_other_number = 0x7f100f27;
    public static final int umcsdk_login_owner_number = 0x7f100f28;
    public static final int umcsdk_login_success = 0x7f100f29;
    public static final int umcsdk_network_error = 0x7f100f2a;
    public static final int umcsdk_oauth_version_name = 0x7f100f2b;
    public static final int umcsdk_openapi_error = 0x7f100f2c;
    public static final int umcsdk_other_wap = 0x7f100f2d;
    public static final int umcsdk_other_wifi = 0x7f100f2e;
    public static final int umcsdk_permission = 0x7f100f2f;
    public static final int umcsdk_permission_no = 0x7f100f30;
    public static final int umcsdk_permission_ok = 0x7f100f31;
    public static final int umcsdk_permission_tips = 0x7f100f32;
    public static final int umcsdk_phonenumber_failure = 0x7f100f33;
    public static final int umcsdk_pref_about = 0x7f100f34;
    public static final int umcsdk_pref_item1 = 0x7f100f35;
    public static final int umcsdk_pref_item2 = 0x7f100f36;
    public static final int umcsdk_pref_value1 = 0x7f100f37;
    public static final int umcsdk_pref_value2 = 0x7f100f38;
    public static final int umcsdk_sms_login = 0x7f100f39;
    public static final int umcsdk_smscode_error = 0x7f100f3a;
    public static final int umcsdk_smscode_wait_time = 0x7f100f3b;
    public static final int umcsdk_smslogin_failure = 0x7f100f3c;
    public static final int umcsdk_sure = 0x7f100f3d;
    public static final int umcsdk_switch_account = 0x7f100f3e;
    public static final int umcsdk_verify_identity = 0x7f100f3f;
    public static final int umcsdk_version_name = 0x7f100f40;
  }
}
