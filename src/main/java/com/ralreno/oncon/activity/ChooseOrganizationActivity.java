/*
 * Loads the signed-in user's saved companies and shows their names in a plain list built in code.
 * A tap stores the chosen company's name and code in the app preferences and closes the screen.
 */
package com.ralreno.oncon.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.db.CompanyListHelper;

import java.util.ArrayList;
import java.util.List;

/** Lists the user's enterprises; choosing one makes it the current enterprise. */
public class ChooseOrganizationActivity extends BaseActivity {
    public List<CompanyData> companies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        companies = new CompanyListHelper(AccountData.getInstance().getUsername()).findAll();
        // names is filled in the same order as companies, so a tapped list position indexes
        // straight into companies.
        List<String> names = new ArrayList<>();
        for (CompanyData company : companies) {
            names.add(company.name);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            CompanyData company = companies.get(position);
            MyApplication.getInstance().preferences.setEnterName(company.name);
            MyApplication.getInstance().preferences.setEnterCode(company.enterCode);
            finish();
        });
        // Uses the View overload of setContentView, so BaseActivity's status bar styling, which
        // hooks only the layout-id overload, does not run here.
        setContentView(list);
    }
}
