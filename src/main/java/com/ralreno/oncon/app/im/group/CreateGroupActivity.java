/*
 * Collects a new group's name, type and invitees and creates the group through GroupController.
 * Group types load asynchronously into a single-choice list. A background thread builds the
 * invitees from cached contacts of the current enterprise, sorted by an index letter. The picker
 * reports choices through pickHandler into the shared SelectionManager. Pressing create checks the
 * enterprise codes, then creates the group, and onCreated invites the chosen members.
 */
package com.ralreno.oncon.app.im.group;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EnterpriseEmployee;
import com.ralreno.oncon.data.MemberData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CharConverter;
import unnamed.ConfManager;
import unnamed.EmployeeAdapter;
import unnamed.GroupController;
import unnamed.GroupType;
import unnamed.SelectionManager;

/** A new group: its name, its type, and the employees of the enterprise to invite. */
public class CreateGroupActivity extends BaseActivity implements GroupController.CreateGroupListener {
    public GroupController controller;
    public EditText nameEdit;
    public ListView typesView;
    public ArrayList<GroupType> types = new ArrayList<>();
    public EmployeeAdapter employeeAdapter;
    public HashMap<String, Object> members;
    /** Takes the picker's select (3003) and deselect (3004) requests. */
    public Handler pickHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 3003) {
            SelectionManager.getInstance().select((EnterpriseEmployee) msg.obj);
        } else if (msg.what == 3004) {
            SelectionManager.getInstance().deselect((String) msg.obj);
        }
        return true;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.create_group);
        setContentView(R.layout.activity_create_group);
        nameEdit = findViewById(R.id.group_name_edit);
        typesView = findViewById(R.id.group_types);
        findViewById(R.id.group_create).setOnClickListener(this);
        // SelectionManager is shared, so picks left over from an earlier screen are cleared before
        // this one uses it.
        SelectionManager.getInstance().selected.clear();
        controller = new GroupController(this);
        employeeAdapter = new EmployeeAdapter(this, new ArrayList<>(), pickHandler);
        ((ListView) findViewById(R.id.group_employees)).setAdapter(employeeAdapter);
        controller.queryGroupTypes((groupTypes, success) -> {
            if (success) {
                types.addAll(groupTypes);
                typesView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, types));
            }
        });
        // Read on the UI thread before the thread starts, so every member is compared with this
        // one value.
        String enterCode = MyApplication.getInstance().preferences.getEnterCode();
        new Thread(() -> {
            ArrayList<EnterpriseEmployee> employees = new ArrayList<>();
            for (Map.Entry<String, List<MemberData>> contact : ConfManager.getInstance().getContactController().membersById.entrySet()) {
                for (MemberData member : contact.getValue()) {
                    // Keeps only members of the current enterprise and leaves out the signed-in
                    // user, matched by bound phone number.
                    if (enterCode.equals(member.enter_code) && !member.mobile.equals(AccountData.getInstance().getBindphonenumber())) {
                        EnterpriseEmployee employee = new EnterpriseEmployee();
                        employee.mobile = member.mobile;
                        employee.name = member.name;
                        // The index letter is the first character of CharConverter's result for
                        // the name's first character, upper-cased: a result of "abc" gives A.
                        employee.index = CharConverter.convert(member.name.charAt(0)).substring(0, 1).toUpperCase();
                        employees.add(employee);
                    }
                }
            }
            // List.sort is stable, so names that share a letter keep their contact order.
            employees.sort((a, b) -> a.index.compareTo(b.index));
            runOnUiThread(() -> {
                employeeAdapter.setEmployees(employees);
                employeeAdapter.buildIndex();
                employeeAdapter.notifyDataSetChanged();
            });
        }).start();
    }

    @Override
    public void onClick(View v) {
        SIXmppGroupInfo groupInfo = new SIXmppGroupInfo();
        groupInfo.name = nameEdit.getText().toString().trim();
        // getCheckedItemPosition gives -1 when nothing is checked, and types stays empty if the
        // type query failed, so both bounds are checked.
        int checked = typesView.getCheckedItemPosition();
        GroupType type = checked >= 0 && checked < types.size() ? types.get(checked) : null;
        if (type == null || TextUtils.isEmpty(groupInfo.name)) {
            // create tells what is missing
            controller.createGroup(groupInfo, type, this);
            return;
        }
        groupInfo.typeId = type.typeId;
        // Only types whose code is 2 or 3 carry the current enterprise's code; other types leave
        // enterCode null.
        if ("2".equals(type.type) || "3".equals(type.type)) {
            groupInfo.enterCode = MyApplication.getInstance().preferences.getEnterCode();
        }
        // A copy is taken, so later changes in the picker do not change who is checked and invited
        // for this group.
        members = new HashMap<>(SelectionManager.getInstance().selected);
        controller.checkEnterCodes(groupInfo, members, type, canCreate -> {
            if (canCreate) {
                controller.createGroup(groupInfo, type, this);
            }
        });
    }

    @Override
    public void onCreated(SIXmppGroupInfo groupInfo, boolean success) {
        // With invitees, the screen closes only when the invite answers. With none, it closes at
        // once. A failed create leaves the screen open.
        if (success && !members.isEmpty()) {
            controller.inviteMembers(groupInfo, members, succ -> finish());
        } else if (success) {
            finish();
        }
    }
}
