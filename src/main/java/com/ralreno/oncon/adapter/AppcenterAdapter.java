/*
 * Builds the app-center list from one mixed list of category headers, top apps, regular apps and
 * two string entries for the organization row and the management row, giving each its own view
 * type and layout. Rows share click listeners that find their holder through the view tag and hand
 * the app to presenter, which opens, downloads or uninstalls it. Download progress is stored on
 * the app object and mirrored into whichever row still holds that app. loadData fills the
 * enterprise code, name and current member that the organization row and the app actions read.
 */
package com.ralreno.oncon.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.ChooseOrganizationActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.SuperProgressWheel;

import java.util.List;

import unnamed.AppCenterManager;
import unnamed.AppConfig;
import unnamed.AppDeleteRequest;
import unnamed.StreamUrl;
import unnamed.DownloadListener;
import unnamed.EventKeys;
import unnamed.StatTracker;
import unnamed.StringUtils;

public class AppcenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Raw list mixing PersonAppCategoryData, PersonAppData and plain strings; getItemViewType
     * tells them apart by class and by matching the strings against resources.
     */
    public List items;
    public MemberHelper memberHelper;

    public String enterCode;
    public String orgName;
    public MemberData currentMember;
    public AppCenterManager presenter;

    public DeleteCallback deleteCallback;

    public AppcenterAdapter(Context context, List items){
        this.context = context;
        this.items = items;
        // Created with the logged-in username for the member lookup in loadData.
        memberHelper = new MemberHelper(AccountData.getInstance().getUsername());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null?0:items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Categories get 4, apps whose position is "TOP" get 3, other apps 5, the organization
        // string 1, the management string 2, anything else 0. For example, a PersonAppData with
        // position "TOP" gets 3 and so a TopAppViewHolder.
        Object item = items.get(position);
        if(item instanceof PersonAppCategoryData){
            return 4;
        }else if(item instanceof PersonAppData){
            if("TOP".equals(((PersonAppData) item).position)){
                return 3;
            }
            return 5;
        }
        if(context.getString(R.string.my_appcenter_item_org).equals(item)){
            return 1;
        }
        if(context.getString(R.string.my_appcenter_item_mng).equals(item)){
            return 2;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Subclasses are checked before BaseViewHolder because every holder here extends it;
        // OrgViewHolder and ManageViewHolder fall through to bind().
        if(holder instanceof CategoryViewHolder){
            ((CategoryViewHolder)holder).bindCategory((PersonAppCategoryData)items.get(position));
        }else if(holder instanceof AppViewHolder){
            ((AppViewHolder)holder).bindApp((PersonAppData) items.get(position),position);
        }else if(holder instanceof TopAppViewHolder){
            ((TopAppViewHolder)holder).bindTopApp((PersonAppData) items.get(position),position);
        }else if(holder instanceof BaseViewHolder){
            ((BaseViewHolder)holder).bind();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type from getItemViewType maps to one layout and holder; attachToRoot is false
        // so RecyclerView attaches the row itself.
        if(viewType == 1){
            View view = LayoutInflater.from(context).inflate(R.layout.activity_app_centre_item_org,parent,false);
            return new OrgViewHolder(view);
        }
        if(viewType == 2){
            View view = LayoutInflater.from(context).inflate(R.layout.activity_app_centre_item_mng,parent,false);
            return new ManageViewHolder(view);
        }
        if(viewType == 3){
            View view = LayoutInflater.from(context).inflate(R.layout.activity_app_centre_item_topapp,parent,false);
            return new TopAppViewHolder(view);
        }
        if(viewType == 4){
            View view = LayoutInflater.from(context).inflate(R.layout.activity_app_centre_item_myappcate,parent,false);
            return new CategoryViewHolder(view);
        }
        if(viewType == 5){
            View view = LayoutInflater.from(context).inflate(R.layout.activity_app_centre_item_myapp,parent,false);
            return new AppViewHolder(view);
        }
        return null;
    }

    public void loadData(){
        // Missing preferences become empty strings, so the organization row and the delete request
        // get non-null values.
        enterCode = StringUtils.emptyIfNull(MyApplication.getInstance().preferences.getEnterCode());
        orgName = StringUtils.emptyIfNull(MyApplication.getInstance().preferences.getEnterName());

        currentMember = new MemberData();
        currentMember.mobile = AccountData.getInstance().getBindphonenumber();
        // Looked up by enterprise code and bound phone number; with no match, name and enterid are
        // set to empty strings rather than left null.
        MemberData member = memberHelper.findMem(enterCode,currentMember.mobile);
        if(member != null){
            currentMember.name = member.name;
            currentMember.enterid = member.enterid;
        }else {
            currentMember.name = "";
            currentMember.enterid = "";
        }
        currentMember.empid = StringUtils.emptyIfNull(MyApplication.getInstance().preferences.getEmpId());
        currentMember.enter_code = enterCode;
    }

    /**
     * These listeners are shared by all rows of a type; each holder sets itself as its view's tag
     * so a listener can reach the bound app.
     */
    public View.OnClickListener orgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatTracker.trackEvent(MyApplication.getInstance(), EventKeys.APPCENTER_CHOOSE_ORG, null, null);
            Intent intent = new Intent(context, ChooseOrganizationActivity.class);
            context.startActivity(intent);
        }
    };

    public View.OnClickListener webClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", AppConfig.appManageUrl);
            context.startActivity(intent);
        }
    };

    public View.OnClickListener topAppClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {
                // Any exception here, including a failed cast of the tag, is only logged.
                TopAppViewHolder holder = (TopAppViewHolder) v.getTag();
                PersonAppData appData = holder.appData;

                presenter.openApp(appData,currentMember);

            } catch (Throwable e) {
                Log.error(e);
            }

        }
    };

    public View.OnClickListener appClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {
                AppViewHolder holder = (AppViewHolder) v.getTag();
                PersonAppData appData = holder.appData;

                // Counted per app by appending ":" and the app id to the event key.
                StatTracker.trackEventWithValue(context, EventKeys.APPCENTER_OPEN_APP + ":" + appData.app_id,null,null,0L);

                // Callbacks update appData as well as the row, so a row later rebound to this app
                // shows its state, and the holder.appData checks leave a row reused for another
                // app untouched.
                presenter.launchAppWithCallback(appData, currentMember, false, new DownloadListener() {
                    @Override
                    public void onStart(int total) {
                        // Progress is kept on a 0–100 scale; the wheel is only shown on the UI
                        // thread. The sizes belong to the app, counted from 0 for each download,
                        // and the row shows them only while it still holds this app.
                        appData.maxSize = total;
                        appData.downloadedSize = 0;
                        holder.progressWheel.setProgress(0);
                        holder.progressWheel.setMaxProgress(100);
                        ((Activity)context).runOnUiThread(()->{
                            if (holder.appData == appData) {
                                holder.progressWheel.setVisibility(View.VISIBLE);
                                holder.icon.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int step, int mode) {
                        // mode 2: download failed
                        if (mode == 2) {
                            // Clearing the flag lets bindApp show the icon again when this app's
                            // row is rebound.
                            appData.isDownloading.set(false);
                            ((Activity)context).runOnUiThread(()->{
                                presenter.showToast(R.string.download_failed);
                                if (holder.appData == appData) {
                                    holder.progressWheel.setVisibility(View.GONE);
                                    holder.icon.setVisibility(View.VISIBLE);
                                }
                            });
                            return;
                        }

                        // mode 0 adds to the downloaded size, mode 1 sets it
                        if (mode == 0) {
                            appData.downloadedSize += step;
                        } else if (mode == 1) {
                            appData.downloadedSize = step;
                        }

                        // Float division avoids integer truncation. For example, 512 of 2048 gives
                        // 25. With maxSize 0 and nothing downloaded, the result is NaN and casts
                        // to 0.
                        int progress = (int) (((float)appData.downloadedSize / appData.maxSize) * 100f);
                        if (holder.appData == appData) {
                            holder.progressWheel.setProgress(progress);
                        }

                        // Reaching or passing maxSize counts as complete; with maxSize 0, any
                        // non-negative downloaded size completes at once.
                        boolean done = appData.downloadedSize >= appData.maxSize;
                        if(done){
                            // compareAndSet clears the flag only if it is still set.
                            appData.isDownloading.compareAndSet(true, false);

                            // Install starts on the callback's own thread, before the row is
                            // updated on the UI thread.
                            presenter.getDownloadManager().install(appData.app_install_url);
                        }
                        ((Activity)context).runOnUiThread(()->{
                            // done is a local captured by the lambda, so the UI update uses this
                            // call's result.
                            if(done && holder.appData == appData){
                                holder.progressWheel.setVisibility(View.GONE);
                                holder.icon.setVisibility(View.VISIBLE);
                                holder.newVersionIcon.setVisibility(View.GONE);
                            }
                        });
                    }
                });

            } catch (Throwable e) {
                Log.error(e);
            }

        }
    };

    public View.OnLongClickListener appLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            try {
                AppViewHolder holder = (AppViewHolder) v.getTag();
                PersonAppData appData = holder.appData;
                // The delete runs only after the user confirms; the cancel button does nothing.
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle(R.string.delete_app);
                dialog.setMessage(R.string.delete_app_message);
                dialog.setPositiveButton(R.string.confirm, (d, which)->{
                    AppDeleteRequest deleteRequest = new AppDeleteRequest(context, appDeleteResultMessage -> {

                        // A null message or an empty status is ignored, and deleteCallback is not
                        // called at all.
                        if (appDeleteResultMessage == null) return;

                        String result = appDeleteResultMessage.getStatus();

                        if(StringUtils.isEmpty(result)) return;

                        // Status "0" uninstalls the app locally and reports true, "1" reports
                        // false, and any other status reports nothing; the callback runs on the UI
                        // thread.
                        if ("0".equals(result)) {
                            presenter.uninstallApp(appData);
                            ((Activity)context).runOnUiThread(()->{
                                if(deleteCallback != null){
                                    deleteCallback.onDeleteResult(true);
                                }
                            });

                        } else if ("1".equals(result)) {
                            ((Activity)context).runOnUiThread(()->{
                                if(deleteCallback != null){
                                    deleteCallback.onDeleteResult(false);
                                }
                            });
                        }
                    });

                    // The app is identified by enterprise code, employee id, bound phone number
                    // and app id; the employee id comes from loadData.
                    deleteRequest.deleteApp(enterCode,currentMember.empid,AccountData.getInstance().getBindphonenumber(),appData.app_id);

                });
                dialog.setNegativeButton(R.string.cancel, (d, which)->{
                });
                dialog.show();

            } catch (Throwable e) {
                Log.error(e);
            }
            // Returning true consumes the long press, so no normal click follows it.
            return true;
        }
    };


    public class BaseViewHolder extends RecyclerView.ViewHolder{

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
        public void bind(){

        }

    }

    public class OrgViewHolder extends BaseViewHolder{
        public TextView orgNameText;
        public OrgViewHolder(@NonNull View itemView) {
            super(itemView);
            orgNameText = itemView.findViewById(R.id.appcentre_org_name);
            itemView.setOnClickListener(orgClickListener);
        }

        @Override
        public void bind() {
            super.bind();
            // The name shows when present, unless the enterprise code is "9999", in which case it
            // shows only if AppConfig.showDefaultOrg is set. For example, orgName "A" with code
            // "9999" and the flag off shows the no-company text.
            if (!TextUtils.isEmpty(orgName) && (!"9999".equals(enterCode) || AppConfig.showDefaultOrg)) {
                orgNameText.setText(orgName);
            } else {
                orgNameText.setText(context.getResources().getString(R.string.company_null));
            }
        }

    }

    public class CategoryViewHolder extends BaseViewHolder{
        public TextView titleText;
        public View divider;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.more_classTV);
            divider = itemView.findViewById(R.id.divider);
        }
        public void bindCategory(PersonAppCategoryData categoryData){
            String categoryName = categoryData.categoryName;
            if (TextUtils.isEmpty(categoryName)) {
                categoryName = context.getResources().getString(R.string.appcentermyoffic);//系统默认：我的办公
            }
            // The category with idx 0 hides its divider; every other category shows it.
            divider.setVisibility(categoryData.idx == 0?View.GONE:View.VISIBLE);
            titleText.setText(categoryName);
        }
    }

    public class TopAppViewHolder extends BaseViewHolder{

        public TextView nameText;
        public ImageView iconView;
        public TextView iconText;
        public View divider;

        public PersonAppData appData;
        public TopAppViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            iconView = itemView.findViewById(R.id.iv);
            divider = itemView.findViewById(R.id.divider);
            iconText = itemView.findViewById(R.id.iv_txt);

            itemView.setOnClickListener(topAppClickListener);
            // Tagging the view with its holder lets the shared click listener find the bound app.
            itemView.setTag(this);
        }
        public void bindTopApp(PersonAppData app,int position){
            this.appData = app;
            // The position goes under a separate key, so it does not replace the holder tag.
            itemView.setTag(R.id.tag_position,position);

            nameText.setText(appData.app_name);
            Glide.with(MyApplication.getInstance()).load(appData.app_logo_resid).into(iconView);
            if (TextUtils.isEmpty(appData.app_logo_txt)) {
                iconText.setVisibility(View.GONE);
            } else {
                iconText.setVisibility(View.VISIBLE);
                iconText.setText(appData.app_logo_txt);
            }
            divider.setVisibility(appData.idx == 0?View.GONE:View.VISIBLE);
        }
    }
    public class AppViewHolder extends BaseViewHolder{

        public ImageView icon;
        public SuperProgressWheel progressWheel;
        public TextView notiText;
        public TextView nameText;
        public ImageView newVersionIcon;

        public PersonAppData appData;
        public AppViewHolder(@NonNull View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv);
            progressWheel = itemView.findViewById(R.id.progress);
            notiText = itemView.findViewById(R.id.noti);
            nameText = itemView.findViewById(R.id.name);
            newVersionIcon = itemView.findViewById(R.id.new_version);
            itemView.setOnClickListener(appClickListener);
            itemView.setOnLongClickListener(appLongClickListener);
            itemView.setTag(this);

        }
        public void bindApp(PersonAppData appData,int position){
            this.appData = appData;
            itemView.setTag(R.id.tag_position,position);

            nameText.setText(appData.app_name);

            RequestOptions glideOptions = new RequestOptions().centerCrop()
                    .placeholder(R.drawable.app_default);

            Glide.with(MyApplication.getInstance()).load(new StreamUrl(appData.app_id,appData.app_logo_url)).
                    apply(glideOptions).into(icon);
            // An empty count is treated as "0", which hides the badge.
            setNotiNum(TextUtils.isEmpty(appData.appNotiNum) ? "0" : appData.appNotiNum);
            newVersionIcon.setVisibility(appData.hasNewVersion ? View.VISIBLE : View.GONE);
            // A recycled row shows the wheel only for an app that is downloading.
            boolean downloading = appData.isDownloading.get();
            progressWheel.setVisibility(downloading ? View.VISIBLE : View.GONE);
            icon.setVisibility(downloading ? View.GONE : View.VISIBLE);
        }

        public void setNotiNum(String num) {
            try {
                // Text that is not a number throws here and is only logged, leaving the badge as
                // it was.
                int count = Integer.parseInt(num);
                if (count <= 0) {
                    notiText.setVisibility(View.GONE);
                } else {
                    notiText.setVisibility(View.VISIBLE);
                    // Counts 1 to 99 show the number at the narrow width; 100 and above use the
                    // wider width and show "99+". For example, "150" shows "99+".
                    if (count < 100) {
                        notiText.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.dp15);
                        notiText.setText(num);
                    } else {
                        notiText.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.dp18);
                        notiText.setText("99+");
                    }
                }
            } catch (Exception e) {
                Log.error(e);
            }

        }
    }

    public class ManageViewHolder extends BaseViewHolder{

        public View manageView;
        public ManageViewHolder(@NonNull View itemView) {
            super(itemView);

            manageView = itemView.findViewById(R.id.app_manage);
            // Opens the configured app-management page in WebViewActivity.
            manageView.setOnClickListener(webClickListener);
        }
    }

    /**
     * Implemented by the adapter's owner to learn the result of a server-side delete; it is called
     * on the UI thread.
     */
    public interface DeleteCallback{
        /**
         *
         * @param result
         *    true -- 移除成功
         *    false -- 移除失败
         */
        void onDeleteResult(boolean result);
    }
}
