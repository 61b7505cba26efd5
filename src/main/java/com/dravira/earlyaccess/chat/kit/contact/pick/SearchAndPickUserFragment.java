package com.dravira.earlyaccess.chat.kit.contact.pick;
public class SearchAndPickUserFragment extends com.dravira.earlyaccess.fragment.BaseFragment {
    protected int getContentLayoutId() { return 0; }
}
