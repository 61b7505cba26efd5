package com.dravira.earlyaccess.chat.kit.contact.pick;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.contact.UserListAdapter;
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;

import java.util.List;

/**
 * Search results shown by {@link PickUserFragment} over its list: the rows of the shared
 * {@link PickUserViewModel} that match the typed text. Picking a row toggles it and closes the
 * search; a tap on the tip ("no result") closes it as well.
 */
public class SearchAndPickUserFragment extends Fragment implements UserListAdapter.OnUserClickListener {
    /** Bound by SearchAndPickUserFragment_ViewBinding. */
    RecyclerView contactRecyclerView;
    TextView tipTextView;

    private CheckableUserListAdapter adapter;
    private PickUserViewModel pickUserViewModel;
    private PickUserFragment pickUserFragment;
    private Unbinder unbinder;

    public void setPickUserFragment(PickUserFragment fragment) {
        this.pickUserFragment = fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_search_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        pickUserViewModel = ViewModelProviders.of(getActivity()).get(PickUserViewModel.class);
        adapter = new CheckableUserListAdapter(this);
        adapter.setOnUserClickListener(this);
        contactRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        contactRecyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void search(String keyword) {
        if (adapter == null) {
            return;
        }
        List<ContactItem> result = pickUserViewModel.searchContacts(keyword);
        boolean empty = result == null || result.isEmpty();
        tipTextView.setVisibility(empty ? View.VISIBLE : View.GONE);
        contactRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        adapter.setUsers(result);
    }

    /**
     * Empties the results (the search box was cleared).
     */
    public void reset() {
        if (adapter == null) {
            return;
        }
        adapter.setUsers(null);
        tipTextView.setVisibility(View.GONE);
    }

    void onTipTextViewClick() {
        if (pickUserFragment != null) {
            pickUserFragment.hideSearchFragment();
        }
    }

    @Override
    public void onUserClick(ContactItem item) {
        if (item == null || !item.isEnabled()) {
            return;
        }
        if (!pickUserViewModel.setContactSelected(item, !item.isChecked())) {
            Toast.makeText(getActivity(), "选人超限", Toast.LENGTH_SHORT).show();
        } else if (pickUserFragment != null) {
            pickUserFragment.hideSearchFragment();
        }
    }
}
