package com.dravira.earlyaccess.chat.kit.contact;
public class ContactViewModel extends com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel {
}
