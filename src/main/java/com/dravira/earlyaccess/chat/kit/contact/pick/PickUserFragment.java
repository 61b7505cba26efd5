package com.dravira.earlyaccess.chat.kit.contact.pick;
public abstract class PickUserFragment extends com.dravira.earlyaccess.chat.kit.contact.BaseUserListFragment {
}
