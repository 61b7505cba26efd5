/*
 * Lists the games the user follows, in the contacts list UI. bindViews logs a page view, gets the
 * view model, starts loading and observes its games. A successful result is turned into a
 * sectioned list, or the empty view when there are no games. A failure shows the error view, and
 * tapping it retries the load. Tapping an item opens DetailActivity for that item's uid.
 */
package com.dravira.earlyaccess.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.DetailActivity;
import com.dravira.earlyaccess.chat.kit.contact.BaseUserListFragment;
import com.dravira.earlyaccess.chat.kit.contact.UserListAdapter;
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;
import com.dravira.earlyaccess.fragment.bean.LoadingBean;
import com.dravira.earlyaccess.fragment.viewmodel.AttentionGameViewModel;
import com.dravira.earlyaccess.stat.report.LogEvent;

import java.util.List;

public class AttentionGameFragment extends BaseUserListFragment {
    /**
     * Inflated from a ViewStub on first need and cached, because a ViewStub can be inflated only
     * once.
     */
    private View emptyView;

    @Override
    public UserListAdapter createAdapter() {
        return new UserListAdapter(this);
    }

    /**
     * Inflates and fills the stub only on first call in each view hierarchy; later calls just make
     * the cached view visible.
     */
    private void showEmptyView() {
        if (emptyView == null) {
            ViewStub emptyViewStub = getView().findViewById(R.id.empty_viewstub);
            emptyView = emptyViewStub.inflate();
            ImageView emptyImage = emptyView.findViewById(R.id.emptyImage);
            emptyImage.setImageResource(R.drawable.empty_no_game_with_download);
            TextView emptyText = emptyView.findViewById(R.id.emptyText);
            emptyText.setText("暂无关注的游戏");
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        new LogEvent.EventBuilder("pageview").setPage("contacts").setSection("follow_game").send();
        AttentionGameViewModel attentionGameViewModel =
            ViewModelProviders.of(this).get(AttentionGameViewModel.class);
        // A new view hierarchy has a fresh stub, so the cached view from any earlier hierarchy
        // must be forgotten before it is reused.
        emptyView = null;
        attentionGameViewModel.loadGames();
        // Removes observers left from an earlier bindViews, so each result is handled once instead
        // of once per bind.
        attentionGameViewModel.getGames().removeObservers(this);
        attentionGameViewModel.getGames().observe(this, apiResult -> {
            showContentView();
            if (apiResult.isSuccess()) {
                // The list is shown first and then hidden again if the sectioned list turns out
                // empty.
                setListVisible(true);
                List<ContactItem> contactItems = ContactItem.buildSectionedList(apiResult.getData());
                if (contactItems.isEmpty()) {
                    showEmptyView();
                    setListVisible(false);
                } else {
                    userListAdapter.setUsers(contactItems);
                    userListAdapter.notifyDataSetChanged();
                }
            } else {
                // The error view is looked up in this root view; if the layout has none, a failure
                // shows only the content view.
                View view = rootView.findViewById(R.id.error_view);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    // A retry hides the error, reloads and shows the loading state; the result
                    // arrives through the same observer above.
                    view.setOnClickListener(v-> {
                        view.setVisibility(View.GONE);
                        attentionGameViewModel.loadGames();
                        showState(new LoadingBean());
                    });
                }
            }
        });
    }


    @Override
    public void onUserClick(ContactItem item) {
        // The uid string is parsed as a long, which throws NumberFormatException if it is not
        // numeric.
        startActivity(DetailActivity.newIntent(getActivity(), Long.parseLong(item.getUserInfo().uid)));
        new LogEvent.EventBuilder("click").setPage("contacts").setSection("follow_game").setElement("item").send();
    }
}
