package com.dravira.earlyaccess.chat.kit.contact;

import androidx.lifecycle.MutableLiveData;

import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.net.request.UserRelationApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The current user's contacts (friends) as sectioned contact rows.
 */
public class ContactViewModel extends BaseViewModel {
    /** Friends fetched in one page. */
    private static final int PAGE_SIZE = 500;

    private final UserRelationApi api = new UserRelationApi(this);
    private MutableLiveData<List<ContactItem>> contacts;

    /**
     * Loads the friends on the first call; a failed load gives an empty list.
     */
    public MutableLiveData<List<ContactItem>> getContacts() {
        if (contacts == null) {
            contacts = new MutableLiveData<>();
            reloadContacts();
        }
        return contacts;
    }

    public void reloadContacts() {
        if (contacts == null) {
            contacts = new MutableLiveData<>();
        }
        api.getFriendList(0, PAGE_SIZE, new ErrorCallback<ListData<UserInfo>>() {
            @Override
            public void onSuccess(ListData<UserInfo> data) {
                List<UserInfo> users = data == null || data.content == null ? new ArrayList<>() : data.content;
                contacts.setValue(ContactItem.buildSectionedList(users));
            }

            @Override
            public void onFailure(BaseException e) {
                contacts.setValue(new ArrayList<>());
            }
        });
    }
}
