/*
 * Runs group-chat actions for the UI, such as members, owner roles, join rights, QR codes, group
 * types, invites and creation. Most public actions first check input or show a wait indicator,
 * then start an AsyncTask. The task's doInBackground calls the group API or the group-info object,
 * and its onPostExecute hides the indicator, shows a toast or error and reports to a
 * caller-supplied listener. A server reply counts as success only when its code is exactly "0".
 * memberCache is assigned only in initData, so initData must run before getMembers, refreshMembers
 * or loadInright. The last two queries use plain threads and post their results to a Handler
 * instead of a listener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.app.im.group.CreateGroupActivity;
import com.ralreno.oncon.app.im.ui.IMGroupHostSetActivity;
import com.ralreno.oncon.app.im.ui.IMGroupMngActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupController extends BaseAppManager{
    public GroupApi api;
    public GroupMemberCache memberCache;
    /**
     * SetOwnerTask sends these role strings to the server, and ROLE_MEMBER also decides whether
     * the result toasts read as cancelling or setting an owner.
     */
    public static String ROLE_OWNER = "owner";
    public static String ROLE_MEMBER = "member";
    /**
     * AppConfig.useNewCreateGroup picks one of two create-group screens, and neither intent
     * carries extras.
     */
    public static Intent createGroupIntent(Context context) {
        return new Intent(context, AppConfig.useNewCreateGroup? CreateGroupActivity.class : com.ralreno.oncon.activity.CreateGroupActivity.class);
    }


    /**
     * api is usable right after construction, but member-cache calls must wait until initData has
     * run.
     */
    public GroupController(Context context) {
        super(context);
        api = new GroupApi(context);
    }

    @Override
    public void initData() {
        // The cache is keyed by the username read at this moment, so a later account switch is not
        // seen unless initData runs again.
        memberCache = new GroupMemberCache(AccountData.getInstance().getUsername());
    }

    @Override
    public void release() {

    }

    /**
     * Reads only the local cache and makes no request, so call refreshMembers first to get server
     * data.
     */
    public List<GroupItem> getMembers() {
        return memberCache.getAll();
    }

    /**
     * Calls api.getMembers on the caller's own thread and returns nothing; callers see the new
     * list through getMembers.
     */
    public void refreshMembers() {
        AccountMessage result = api.getMembers();
        // A null result, any code other than "0" or null data leaves the cache and ConfManager
        // untouched.
        if (result != null && !TextUtils.isEmpty(result.getCode()) && "0".equals(result.getCode())) {
            if (result.getData() != null) {
                List<GroupItem> members = (List<GroupItem>)result.getData();
                // List.equals compares element by element in order, so an identical reply skips
                // the clear and the notify. Example: cache [A,B] and server [B,A] differ, so the
                // cache is replaced.
                if (!members.equals(memberCache.getAll())) {
                    memberCache.clear();
                    memberCache.addAll(members);
                    // If ConfManager has not started yet, only the cache is updated and
                    // ConfManager is not told.
                    if (ConfManager.isInitialized()) {
                        ConfManager.getInstance().updateMembers(members);
                    }
                }
            }

        }
    }

    /**
     * The group id goes in the extra "onconid". With an Activity context the screen is started for
     * a result, so the caller can match REQUEST_CODE_GROUP_MNG in onActivityResult.
     */
    public void openGroupManager(ChatGroup group) {
        Intent intent = new Intent(context, IMGroupMngActivity.class);
        intent.putExtra("onconid", group.groupid);
        if (context instanceof Activity) {
            ((Activity)context).startActivityForResult(intent, REQUEST_CODE_GROUP_MNG);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Request code that openGroupManager uses with startActivityForResult.
     */
    public static int REQUEST_CODE_GROUP_MNG = 1001;
    public static int REQUEST_CODE_GROUP_SET = 1001;

    /**
     * The load runs in two phases. The cached value is reported at once, then LoadInrightTask asks
     * the server, so onInrightLoaded can fire twice: first with the cached value, then with the
     * server value.
     */
    public void loadInright(ChatGroup group, InrightListener listener) {
        group.inright = memberCache.getInright(group.groupid);
        if (listener != null) {
            listener.onInrightLoaded(group.groupid, group.inright);
        }
        new LoadInrightTask(group, listener).execute();
    }

    /**
     * onInrightLoaded reports a value read from the cache or the server. onInrightChanged fires
     * after every set attempt and carries the group's current value, whether or not the set
     * worked.
     */
    public static interface InrightListener {
        void onInrightLoaded(String groupid, int inright);
        void onInrightChanged(String groupid, int inright);
    }

    /**
     * Fetches the server's inright for one group. The group and listener are only updated when the
     * code is "0" and the data is an Integer, so on any other reply the earlier cached report
     * stands.
     */
    public class LoadInrightTask extends AsyncTask<String, Integer, AccountMessage> {
        public ChatGroup group;
        public InrightListener listener;

        public LoadInrightTask(ChatGroup group, InrightListener listener) {
            this.group = group;
            this.listener = listener;
        }

        @Override
        public AccountMessage doInBackground(String... strings) {
            return api.getInright(group.groupid);
        }

        @Override
        public void onPostExecute(AccountMessage result) {
            hideProgress();
            boolean suc = "0".equals(result.getCode());
            if (suc && result.getData() instanceof Integer) {
                if (listener != null) {
                    group.inright = (int)result.getData();
                    listener.onInrightLoaded(group.groupid, group.inright);
                }
            }
        }

    }

    /**
     * When the requested value equals the current one, nothing happens: no request, no progress
     * indicator and no listener callback.
     */
    public void setInright(ChatGroup group, int inright, InrightListener listener) {
        if (group.inright == inright) {
            return;
        }
        showProgress(R.string.wait, true);
        // SetInrightTask.onPostExecute hides the progress indicator shown just above.
        new SetInrightTask(group, inright, listener).execute();
    }

    /**
     * Sends the new inright to the server and applies it to the group only if the server accepts
     * it.
     */
    public class SetInrightTask extends AsyncTask<String, Integer, AccountMessage> {
        public ChatGroup group;
        public int inright;
        public InrightListener listener;

        public SetInrightTask(ChatGroup group, int inright, InrightListener listener) {
            this.group = group;
            this.inright = inright;
            this.listener = listener;
        }

        @Override
        public AccountMessage doInBackground(String... strings) {
            return api.setInright(group.groupid, inright);
        }

        @Override
        public void onPostExecute(AccountMessage result) {
            // 走到这里一定已经转过loading了
            hideProgress();
            boolean suc = "0".equals(result.getCode());
            if (suc) {
                // group.inright changes only on success. On failure the listener gets the old
                // value, so the UI can roll back; for example, with current 1 and requested 2, a
                // failed call reports onInrightChanged(id, 1).
                group.inright = inright;
                // A value of 2 is shown as opened, and any other value as closed.
                showToast(group.inright==2? R.string.group_inright_opened : R.string.group_inright_closeed);
            } else {
                // ":" plus the server message is appended only when the server sent one.
                showToast(context.getString(R.string.group_update_inright_fail)+(TextUtils.isEmpty(result.getMessage())?"":(":"+result.getMessage())));
            }
            if (listener != null) {
                listener.onInrightChanged(group.groupid, group.inright);
            }
        }

    }


    public interface OwnerListener {
        /**
         * role is the role that was requested, and succ is true only when the server returned "0".
         */
        void onOwnerSet(String memberid, String role, boolean succ);
    }

    /**
     * Only a caller whose bound phone number is in group.owners may act; anyone else gets a toast.
     * If the caller picks themself, a confirm dialog opens. If they pick another member, that
     * member's role is toggled between owner and member.
     */
    public void setOwnerRole(ChatGroup group, String memberid, OwnerListener listener) {
        if (group.owners.contains(AccountData.getInstance().getBindphonenumber())) {
            if (memberid.equals(AccountData.getInstance().getBindphonenumber())){
                CommonDialog cancelOwner = new CommonDialog(context);
                cancelOwner.setStyle(8);
                int ownerCount = group.owners.size();
                cancelOwner.setMessage(ownerCount==1?R.string.group_unique_admin_cant_cancel:R.string.group_cancel_own_admin_question);
                cancelOwner.setNegativeButton(ownerCount==1?R.string.i_know:R.string.group_cancel_own_admin_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                if (ownerCount == 1) {
                    // 只有一个群主时不能取消自己的群主身份
                    cancelOwner.setPositiveVisible(View.GONE);
                } else {
                    cancelOwner.setPositiveButton(R.string.group_cancel_own_admin_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The progress indicator is shown before the dialog closes, and
                            // SetOwnerTask.onPostExecute hides it.
                            showProgress(R.string.wait, true);
                            dialogInterface.dismiss();
                            new SetOwnerTask(group, memberid,ROLE_MEMBER, listener).execute();
                        }
                    });
                }
                cancelOwner.show();

            } else {
                showProgress(R.string.wait, true);
                // Example: owners [A,B] and caller A. Choosing B sends ROLE_MEMBER, and choosing C
                // sends ROLE_OWNER.
                new SetOwnerTask(group, memberid, group.owners.contains(memberid)?ROLE_MEMBER:ROLE_OWNER, listener).execute();
            }
        } else {
            showToast(R.string.im_no_set_owner_right);
        }
    }


    /**
     * The result is the string form of the value m1_chatroom_role_set returns. If it throws, the
     * result stays "", which is not "0", so the attempt counts as failed.
     */
    public class SetOwnerTask extends AsyncTask<String, Integer, String> {
        public ChatGroup group;
        public String memberid;
        public String role;
        public OwnerListener listener;
        public SetOwnerTask(ChatGroup group, String memberid, String role, OwnerListener listener) {
            this.group = group;
            this.memberid = memberid;
            this.role = role;
            this.listener = listener;
        }

        @Override
        public String doInBackground(String... strings) {
            String result = "";
            try {
                result = "" + group.m1_chatroom_role_set(memberid, role);
            } catch (Exception e) {
                Log.e(e);
            }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            hideProgress();
            // Picks one of four toasts from the outcome (success or failure) and the direction
            // (cancelling or setting an owner), using role.
            int msgid = "0".equals(result)?
                    (ROLE_MEMBER.equals(role) ?R.string.im_cancel_owner_success:R.string.im_set_owner_success) :
                    (ROLE_MEMBER.equals(role) ?R.string.im_cancel_owner_fail:R.string.im_set_owner_fail);
            showToast(msgid);
            if (listener != null) {
                listener.onOwnerSet(memberid, role, "0".equals(result));
            }
        }
    }

    /**
     * Shows no progress indicator. The group id is passed through execute, so the task reads it as
     * its first argument.
     */
    public void queryQrCode(String groupId, QrCodeListener listener) {
        new QueryQrCodeTask(listener).execute(groupId);
    }

    public interface QrCodeListener {
        void onQrCode(String groupId, String code);
    }

    public class QueryQrCodeTask extends AsyncTask<String,Integer, AccountMessage>{
        public String groupId;
        public QrCodeListener listener;
        public QueryQrCodeTask(QrCodeListener listener) {
            this.listener = listener;
        }
        @Override
        public AccountMessage doInBackground(String... strings) {
            AccountMessage result = new AccountMessage();
            try {
                // groupId is kept in a field so that onPostExecute can report which group the code
                // belongs to.
                groupId = strings[0];
                result = api.queryQrCode(groupId);
            } catch (Exception e) {
                Log.e(e);
            }
            return result;
        }

        @Override
        public void onPostExecute(AccountMessage result) {
            hideProgress();
            if ("0".equals(result.getCode())){
                if (listener != null) {
                    // On success the reply data is cast to String and passed on as the QR code.
                    listener.onQrCode(groupId, (String)result.getData());
                }
            } else {
                showToast(context.getString(R.string.group_qrcode_qry) + context.getString(R.string.fail));
            }
        }
    }

    /**
     * The fileName argument becomes the task's groupId and is used only inside the generated file
     * name, not as a path. The task renders the view into a JPEG in the app's save directory, then
     * onPostExecute copies that file into ImageUtils.PIC_DIR.
     */
    public void saveQrImage(View view, String fileName) {
        showProgress(R.string.wait, true);
        new SaveQrImageTask(view).execute(fileName);
    }

    /**
     * Copies imagePath to destFile plus the source file's name, so destFile acts as a directory
     * prefix and needs a trailing separator. Example: "/a/x.jpg" with "/pics/" becomes
     * "/pics/x.jpg". Missing parent directories are created. Work runs on the caller's thread,
     * which is the main thread when called from onPostExecute.
     */
    public static void saveImageToFile(BaseActivity activity, String imagePath, String destFile) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            File file = new File(imagePath);
            fis = new FileInputStream(file);
            destFile = destFile + file.getName();
            File newFile =  new File(destFile);
            File parentFile = newFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            fos = new FileOutputStream(newFile);

            int len = -1;
            // Copies in 1 KB chunks and flushes after each chunk is written.
            byte[] buffer = new byte[1024];
            while ((len=fis.read(buffer))!=-1) {
                fos.write(buffer, 0, len);
                fos.flush();
            }
            activity.toastToMessage(R.string.pic_save_success);
        } catch (FileNotFoundException e) {
            Log.e(e);
            activity.toastToMessage(R.string.im_imageshow_save_failed);
        } catch (Exception e) {
            Log.e(e);
        } finally {
            // Both streams are closed whatever happened above, and errors while closing are
            // ignored.
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
        // The gallery is notified whatever the outcome. If the source could not be opened,
        // destFile was never extended, so the bare directory prefix is passed.
        ImageUtils.notifyGallery(destFile, activity);
    }

    public class SaveQrImageTask extends AsyncTask<String, Integer, AccountMessage>{
        public View view;
        public Bitmap bitmap;
        public String fileName;
        public String groupId;
        public SaveQrImageTask(View view) {
            this.view = view;
        }
        @Override
        public AccountMessage doInBackground(String... strings) {
            AccountMessage result = new AccountMessage();
            try {
                groupId = strings[0];
                // Example: group "g1" at millis 1000 gives "<save dir>g1_1000.jpg", so repeated
                // saves do not overwrite each other.
                fileName = StorageUtils.getSaveDir(context,1)+groupId+"_"+System.currentTimeMillis()+".jpg";
                bitmap = ImageUtils.getViewBitmap(view);
                ImageUtils.saveBitmap(fileName, bitmap);
                // The bitmap is recycled once saved to free its pixel memory; the view itself is
                // left alone.
                if (bitmap!=null && !bitmap.isRecycled()){
                    bitmap.recycle();
                }
            } catch (Exception e) {
                Log.e(e);
            }
            return result;
        }

        @Override
        public void onPostExecute(AccountMessage result) {
            hideProgress();
            // Casts context to BaseActivity, so the controller must be built with a BaseActivity
            // context for this path.
            saveImageToFile((BaseActivity)context, fileName, ImageUtils.PIC_DIR);
        }
    }

    public void queryGroupTypes(GroupTypesListener listener) {
        // Shows no progress indicator, though onPostExecute still calls hideProgress.
        new QueryGroupTypesTask(listener).execute();
    }

    public static interface GroupTypesListener {
        void onGroupTypes(ArrayList<GroupType> groupTypes, boolean success);
    }

    public class QueryGroupTypesTask extends AsyncTask<String,Integer, AccountMessage>{
        public GroupTypesListener listener;
        public QueryGroupTypesTask(GroupTypesListener listener) {
            this.listener = listener;
        }
        @Override
        public AccountMessage doInBackground(String... strings) {
            AccountMessage result = new AccountMessage();
            try {
                // The task builds its own GroupApi from context rather than using the controller's
                // api field.
                GroupApi api = new GroupApi(context);
                result = api.queryGroupTypes("1");
            } catch (Exception e) {
                Log.e(e);
            }
            return result;
        }

        @Override
        public void onPostExecute(AccountMessage result) {
            hideProgress();
            String title = context.getString(R.string.group_create_query_group_type);
            boolean suc = "0".equals(result.getCode());
            if (!suc) {
                // On failure the server message is shown under the group-type title, and the
                // listener is still called.
                showError(title, result.getMessage());
            }
            if (listener != null) {
                // Null data is passed as null. Otherwise the data is cast and passed even when the
                // call failed, so listeners should check success first.
                listener.onGroupTypes(result.getData()==null?null:(ArrayList<GroupType>)result.getData(), suc);
            }
        }
    }

    public void inviteMembers(SIXmppGroupInfo groupInfo, HashMap<String, Object> members, InviteListener listener) {
        // The invite event is tracked before the network check, so offline attempts are counted
        // too.
        StatTracker.trackEvent(context.getApplicationContext(), EventKeys.EVENT_INVITE_MEMBERS, null, null);
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showToast(R.string.im_warning_network_check2);
            return;
        }
        ArrayList<String> memberList = new ArrayList<String>();
        // Only the map keys are sent as member ids; the values are ignored, and the order is
        // whatever the HashMap's key set gives.
        memberList.addAll(members.keySet());
        showProgress(R.string.wait, true);
        new InviteMembersTask(groupInfo, memberList, listener).execute();
    }

    public static interface InviteListener {
        void onResult(boolean succ);
    }

    public class InviteMembersTask extends AsyncTask<String, Integer, AccountMessage> {
        public SIXmppGroupInfo groupInfo;
        public ArrayList<String> members;
        public InviteListener listener;

        public InviteMembersTask(SIXmppGroupInfo groupInfo, ArrayList<String> members, InviteListener listener) {
            this.groupInfo = groupInfo;
            this.members = members;
            this.listener = listener;
        }

        @Override
        public AccountMessage doInBackground(String... strings) {
            AccountMessage result = new AccountMessage();
            try {
                result = groupInfo.inviteMembers(members);
            } catch (Exception e) {
                Log.e(e);
            }
            return result;
        }

        @Override
        public void onPostExecute(AccountMessage result) {
            hideProgress();
            boolean suc = "0".equals(result.getCode());
            if (!suc) {
                // On failure the server message is shown under the add-contact title.
                showError(context.getString(R.string.add_contact), result.getMessage());
            }
            if (listener != null) {
                listener.onResult(suc);
            }
        }
    }

    /**
     * Checks run in this order: name, then a type with a typeId, then an enterCode for types "2"
     * and "3". The first failing check shows a toast and returns without starting a task.
     */
    public void createGroup(SIXmppGroupInfo groupInfo, GroupItem groupType, CreateGroupListener listener) {
        if (TextUtils.isEmpty(groupInfo.name)) {
            showToast(R.string.please_enter_groupname);
            return;
        }
        if (groupType==null || TextUtils.isEmpty(groupType.typeId)) {
            showToast(R.string.please_choise_group_type);
            return;
        }
        if (("2".equalsIgnoreCase(groupType.type) || "3".equalsIgnoreCase(groupType.type)) && TextUtils.isEmpty(groupInfo.enterCode)) {
            showToast(R.string.group_create_please_select_company);
            return;
        }

        showProgress(R.string.wait, true);
        new CreateGroupTask(groupInfo, groupType,listener).execute();
    }

    public static interface CreateGroupListener {
        void onCreated(SIXmppGroupInfo groupInfo, boolean success);
    }

    public class CreateGroupTask extends AsyncTask<String, Integer, AccountMessage> {
        public SIXmppGroupInfo groupInfo;
        public CreateGroupListener listener;

        public CreateGroupTask(SIXmppGroupInfo groupInfo, GroupItem groupType, CreateGroupListener listener) {
            this.groupInfo = groupInfo;
            this.listener = listener;
        }

        @Override
        public AccountMessage doInBackground(String... strings) {
            AccountMessage result = new AccountMessage();
            try {
                result = groupInfo.group_add();
            } catch (Exception e) {
                Log.e(e);
            }
            return result;
        }

        @Override
        public void onPostExecute(AccountMessage result) {
            // The result event is tracked for every outcome, before success is known.
            StatTracker.trackEvent(context.getApplicationContext(), EventKeys.EVENT_CREATE_GROUP_RESULT, null, null);
            hideProgress();
            boolean suc = "0".equals(result.getCode());
            if (!suc) {
                // The server's message is shown when it has one; otherwise the generic
                // create-failed text is used.
                showToast(TextUtils.isEmpty(result.getMessage())?context.getString(R.string.create_group_fail):result.getMessage());
            }
            if (listener != null) {
                listener.onCreated(groupInfo, suc);
            }
        }

    }

    /**
     * The listener gets only a success flag. Any details go wherever api.queryGroupType puts them.
     */
    public void queryGroupType(GroupItem groupType, GroupTypeListener listener) {
        showProgress(R.string.wait, true);
        new GroupTypeTask(groupType, listener).execute();
    }

    public static interface GroupTypeListener {
        void onResult(boolean succ);
    }

    public class GroupTypeTask extends AsyncTask<String,Integer, AccountMessage>{
        public GroupItem groupType;
        public GroupTypeListener listener;
        public GroupTypeTask(GroupItem groupType, GroupTypeListener listener) {
            this.groupType = groupType;
            this.listener = listener;
        }
        @Override
        public AccountMessage doInBackground(String... strings) {
            AccountMessage result = new AccountMessage();
            try {
                // Like the type-list query, this task builds its own GroupApi instead of using the
                // api field.
                GroupApi api = new GroupApi(context);
                result = api.queryGroupType(groupType);
            } catch (Exception e) {
                Log.e(e);
            }
            return result;
        }

        @Override
        public void onPostExecute(AccountMessage result) {
            hideProgress();
            String title = context.getString(R.string.group_create_query_group_type_detail);
            boolean suc = "0".equals(result.getCode());
            if (!suc) {
                showError(title, result.getMessage());
            }
            if (listener != null) {
                listener.onResult(suc);
            }
        }
    }

    /**
     * Makes no network call. The background task checks the chosen members against local contact
     * data before a group is created.
     */
    public void checkEnterCodes(SIXmppGroupInfo groupInfo, HashMap<String, Object> members, GroupItem groupType, EnterCheckListener listener) {
        showProgress(R.string.wait, true);
        new CheckEnterCodeTask(groupInfo, members, groupType, listener).execute();
    }

    public static interface EnterCheckListener {
        void onResult(boolean canCreate);
    }

    public class CheckEnterCodeTask extends AsyncTask<String, Integer, AccountMessage> {
        public HashMap<String, Object> memberMap;
        public GroupItem groupType;
        public EnterCheckListener listener;
        public SIXmppGroupInfo groupInfo;

        public CheckEnterCodeTask(SIXmppGroupInfo groupInfo, HashMap<String, Object> members, GroupItem groupType, EnterCheckListener listener) {
            this.groupInfo = groupInfo;
            this.memberMap = members;
            this.groupType = groupType;
            this.listener = listener;
        }

        @Override
        public AccountMessage doInBackground(String... strings) {
            AccountMessage result = new AccountMessage();
            // The code starts at "0", so an empty member map or any type other than "2" passes at
            // once.
            result.setCode("0");
            // For type "2", each member must have at least one MemberData whose enter_code matches
            // groupInfo.enterCode, ignoring case.
            if (memberMap != null && memberMap.size() != 0 && "2".equalsIgnoreCase(groupType.type)) {
                ContactController currentContactController = ConfManager.getInstance().getContactController();
                StringBuffer errorMsg = new StringBuffer();
                List<String> members = new ArrayList<String>();
                members.addAll(memberMap.keySet());
                int i = 0;
                // 最多列出4个不属于该企业的成员
                for (String memberId : members) {
                    // i counts the names already listed. Once four are listed, the next pass
                    // appends the "etc" string and stops without checking that member.
                    if (i >= 4) {
                        errorMsg.append(context.getString(R.string.etc));
                        break;
                    }
                    // A member with several MemberData entries passes if any one entry matches,
                    // and a member with no entries counts as outside.
                    List<MemberData> data = currentContactController.membersById.get(memberId);
                    boolean entered = false;
                    if (data != null) {
                        for (MemberData member : data) {
                            if (groupInfo.enterCode.equalsIgnoreCase(member.enter_code)) {
                                entered = true;
                                break;
                            }
                        }
                    }
                    if (!entered) {
                        if (i>0) {
                            errorMsg.append(",");
                        }
                        // Names are joined with commas using the contact controller's display
                        // names. Example: B and D fail, giving "B,D".
                        errorMsg.append(currentContactController.getDisplayName(memberId));
                        i++;
                    }
                }
                // A non-empty message means at least one member failed. The code becomes "1" and
                // the message is the names plus the not-a-member suffix, which onPostExecute shows
                // as a toast.
                if (errorMsg.length()>0) {
                    errorMsg.append(context.getString(R.string.group_create_not_enter_menber));
                    result.setCode("1");
                    result.setMessage(errorMsg.toString());
                }

            }

            return result;
        }

        @Override
        public void onPostExecute(AccountMessage result) {
            hideProgress();
            boolean canCreate = "0".equals(result.getCode());
            if (!canCreate) {
                showToast(result.getMessage());
            }
            if (listener != null) {
                listener.onResult(canCreate);
            }
        }
    }

    /**
     * Runs GroupService on a new thread with the application context and no progress indicator.
     * The reply is posted to the handler as a Message with what set to handlerMessage and obj set
     * to the AccountMessage. A null reply sends nothing, so the handler gets no callback in that
     * case.
     */
    public void queryGroupAsync(IMGroupHostSetActivity.QueryResultHandler handler, int handlerMessage, String groupId, String companyId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AccountMessage result = new GroupService(MyApplication.getInstance()).queryGroup(groupId, companyId);
                if (result != null) {
                    Message msg = Message.obtain();
                    msg.what = handlerMessage;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Works the same way as queryGroupAsync, but looks the group up by id alone, with no company
     * id.
     */
    public void queryGroupByIdAsync(IMGroupHostSetActivity.QueryResultHandler handler, int handlerMessage, String groupId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AccountMessage result = new GroupService(MyApplication.getInstance()).queryGroupById(groupId);
                if (result != null) {
                    Message msg = Message.obtain();
                    msg.what = handlerMessage;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

}
