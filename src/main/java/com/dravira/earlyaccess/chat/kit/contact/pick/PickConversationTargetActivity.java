package com.dravira.earlyaccess.chat.kit.contact.pick;
public abstract class PickConversationTargetActivity extends com.dravira.earlyaccess.activity.BaseActivity {
}
