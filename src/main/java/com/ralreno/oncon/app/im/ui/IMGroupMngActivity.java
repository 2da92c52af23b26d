/*
 * Shows one group for managing. onCreate reads the group id from the extra, builds a
 * GroupController and starts an asynchronous query; QueryResultHandler delivers the answer to
 * onGroup on the main thread. onGroup keeps the group, and showGroup fills in the name and the
 * member list, marking the owners. A subclass replaces only query and reuses the rest, and the
 * owners button opens IMGroupHostSetActivity for the same id.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.util.ArrayList;

import unnamed.AccountMessage;
import unnamed.ChatGroup;
import unnamed.GroupController;

/** A group (extra "onconid"): its name and members, and the way to its owners. */
public class IMGroupMngActivity extends BaseActivity {
    public GroupController controller;
    public String groupId;
    public ChatGroup group;
    public TextView nameView;
    public ListView membersView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.group_manage);
        setContentView(R.layout.activity_im_group);
        nameView = findViewById(R.id.group_name);
        membersView = findViewById(R.id.group_members);
        findViewById(R.id.group_host_set).setOnClickListener(this);
        groupId = getIntent().getStringExtra("onconid");
        controller = new GroupController(this);
        // Calls the overridable query, so a subclass's own query runs here, with groupId and
        // controller already set.
        query(new IMGroupHostSetActivity.QueryResultHandler(this::onGroup));
    }

    public void query(IMGroupHostSetActivity.QueryResultHandler handler) {
        controller.queryGroupByIdAsync(handler, 1, groupId);
    }

    public boolean onGroup(Message msg) {
        AccountMessage result = (AccountMessage) msg.obj;
        // Code "0" is success; on any other code the server's message is shown and group stays as
        // it was.
        if (!"0".equals(result.getCode())) {
            Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
            // Returning true tells the Handler that the message was handled.
            return true;
        }
        group = (ChatGroup) result.getData();
        showGroup();
        return true;
    }

    public void showGroup() {
        nameView.setText(group.name);
        ArrayList<String> rows = new ArrayList<>();
        // One row per member, in group.members order, so a list position is also an index into
        // group.members; the owners screen's click handler relies on this.
        for (String member : group.members) {
            rows.add(group.owners.contains(member) ? getString(R.string.group_owner_mark, member) : member);
        }
        membersView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.group_host_set) {
            startActivityForResult(new Intent(this, IMGroupHostSetActivity.class).putExtra("onconid", groupId),
                    GroupController.REQUEST_CODE_GROUP_SET);
        }
    }
}
