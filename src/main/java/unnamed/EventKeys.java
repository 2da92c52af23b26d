/*
 * Fixed event and page names passed to statistics reporting; the app-center keys cover its page,
 * opening it, opening an app and choosing an organization.
 */
package unnamed;

/** Names of the statistics events and pages. */
public class EventKeys {
    public static final String APPCENTER_PAGE = "appcenter_page";
    public static final String APPCENTER_OPEN = "appcenter_open";
    public static final String APPCENTER_OPEN_APP = "appcenter_open_app";
    public static final String APPCENTER_CHOOSE_ORG = "appcenter_choose_org";
    public static final String EVENT_INVITE_MEMBERS = "im_group_invite_members";
    public static final String EVENT_CREATE_GROUP_RESULT = "im_group_create_result";
}
