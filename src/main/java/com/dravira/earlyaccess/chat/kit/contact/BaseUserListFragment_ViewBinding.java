package com.dravira.earlyaccess.chat.kit.contact;
public class BaseUserListFragment_ViewBinding implements butterknife.Unbinder {
    public BaseUserListFragment_ViewBinding(BaseUserListFragment target, android.view.View source) {}
    public void unbind() {}
}
