package unnamed;

/**
 * Build-time settings and feature switches read across the app. Server addresses are plain
 * settings, so that a run can point them at another host.
 */
public class AppConfig {
    /** The one log tag of the app. */
    public static final String LOG_TAG = "oncon";

    /** Account-scoped preference keys carry the encoded phone number instead of the plain one. */
    public static boolean encodeAccountKey = true;
    public static String notiPermissionTag = "v1";
    public static String alipayCipherKey = "oncon.alipay.user";
    public static int confSipCodecDefault = 0;
    public static boolean manageTeamDefault = false;
    public static boolean showRegDefault = true;
    public static boolean showFindPwdDefault = true;
    public static boolean canChangeMobileDefault = true;

    /** Conference rooms hold three times the default member count. */
    public static boolean largeConference = true;
    /** Member tiles show the lock icon. */
    public static boolean showMemberLock = true;

    public static boolean NFC_ENABLED = true;
    public static boolean SHOW_TITLE_RIGHT = true;
    public static boolean CHECK_MANAGE_PERMISSION = true;
    public static boolean ALLOW_DEFAULT_ENTERPRISE = false;
    public static boolean showDefaultOrg = false;
    public static boolean FILE_PROXY_ENABLED = false;
    public static boolean useNewCreateGroup = true;

    /** The enterprise server. */
    public static String serverUrl = "http://127.0.0.1:8080";
    public static String appManageUrl = "http://127.0.0.1:8080/appmanage";
    public static String NFC_URL = "http://127.0.0.1:8080/nfc";
    public static String smsSendPath = "http://127.0.0.1:8080/sms/send";
    /** The gateway's send summary. */
    public static String smsQueryUrl = "http://mas.example/sms/query";
}
