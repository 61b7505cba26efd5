package com.dravira.earlyaccess.chat.kit.contact;
public abstract class BaseUserListFragment extends com.dravira.earlyaccess.fragment.BaseFragment {
}
