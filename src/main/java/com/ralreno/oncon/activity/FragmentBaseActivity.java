package com.ralreno.oncon.activity;

/** Base of the screens that host fragments. */
public class FragmentBaseActivity extends BaseActivity {
}
