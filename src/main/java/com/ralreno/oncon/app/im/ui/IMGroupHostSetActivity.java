package com.ralreno.oncon.app.im.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

/** The group's owners (extra "onconid"): tapping a member makes them an owner or a member again. */
public class IMGroupHostSetActivity extends IMGroupMngActivity {

    /** Takes a group query's result on the main thread to the given callback. */
    public static class QueryResultHandler extends Handler {
        public QueryResultHandler(Handler.Callback callback) {
            super(Looper.getMainLooper(), callback);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.group_host_set);
        findViewById(R.id.group_host_set).setVisibility(View.GONE);
        membersView.setOnItemClickListener((parent, view, position, id) ->
                controller.setOwnerRole(group, group.members.get(position), (memberid, role, succ) -> showGroup()));
    }

    @Override
    public void query(QueryResultHandler handler) {
        controller.queryGroupAsync(handler, 1, groupId, MyApplication.getInstance().preferences.getEnterCode());
    }
}
