package com.ralreno.oncon.activity;

/** The earlier create-group screen, chosen when AppConfig.useNewCreateGroup is off: the same screen. */
public class CreateGroupActivity extends com.ralreno.oncon.app.im.group.CreateGroupActivity {
}
