/*
 * Fills the contact picker from the activity-scoped ContactViewModel's contact list and shows a
 * placeholder when nobody can be picked. loadData observes that list with this fragment as
 * lifecycle owner and pushes each result into both pickUserViewModel and userListAdapter. The
 * placeholder stub is inflated on the first empty result and is then only shown or hidden.
 */
package com.dravira.earlyaccess.chat.kit.contact.pick;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.contact.ContactViewModel;

public class PickContactFragment extends PickUserFragment {
    private View emptyView;

    /**
     * Does nothing while the fragment has no view. A ViewStub can be inflated only once, so the
     * result is kept in emptyView and later calls just make it visible.
     */
    private void showEmptyView() {
        if (getView() == null) {
            return;
        }
        if (emptyView == null) {
            ViewStub viewStub = getView().findViewById(R.id.empty_viewstub);
            emptyView = viewStub.inflate();
            ImageView emptyImage = emptyView.findViewById(R.id.emptyImage);
            emptyImage.setImageResource(R.drawable.empty_no_users);
            TextView emptyTextView = emptyView.findViewById(R.id.emptyText);
            emptyTextView.setText("暂无可添加的人");
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadData() {
        // Scoping by getActivity() shares one ContactViewModel instance with the activity's other
        // fragments.
        ViewModelProviders.of(getActivity()).get(ContactViewModel.class).getContacts().observe(this, userInfos -> {
            showContentView();
            // On an empty result both the view model and the adapter are cleared, so earlier
            // users do not stay in either.
            if (userInfos == null || userInfos.isEmpty()) {
                showEmptyView();
                pickUserViewModel.setContacts(new ArrayList<>());
                userListAdapter.setUsers(new ArrayList<>());
            } else {
                // emptyView stays null until an empty result has arrived, so before that there is
                // nothing to hide.
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                pickUserViewModel.setContacts(userInfos);
                userListAdapter.setUsers(userInfos);
            }
        });
    }

}
