/*
 * Holds a list row made of a title and a nested horizontal list of cloud games. The constructor
 * binds both views through ButterKnife. bindGames reuses the nested list's adapter if one is
 * already set; only on the first bind does it create the adapter and install it with a horizontal
 * layout manager. In both cases it then passes in the new game list.
 */
package com.dravira.earlyaccess.chat.kit.conversationlist.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.conversationlist.gaming.CloudGameAdapter;
import com.dravira.earlyaccess.chat.kit.conversationlist.gaming.CloudGameInfo;

import java.util.List;

public class CloudGameContainerViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_title)
    TextView mTextView;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    public CloudGameContainerViewHolder(@NonNull View holderView) {
        super(holderView);
        ButterKnife.bind(this, holderView);
    }

    public void bindGames(Fragment fragment, View contentView, List<CloudGameInfo> gameInfo){
        CloudGameAdapter adapter = null;
        // A recycled holder keeps its adapter, which is reused here. An adapter of any other class
        // would make this cast throw ClassCastException.
        if (mRecyclerView.getAdapter() != null) {
            adapter = (CloudGameAdapter) mRecyclerView.getAdapter();
        }
        if (adapter == null) {
            adapter = new CloudGameAdapter();
            // The fragment's context is needed only on the first bind, when the layout manager is
            // created.
            LinearLayoutManager layoutManager = new LinearLayoutManager(fragment.getContext(), RecyclerView.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(adapter);
        }
        // The list is passed on as given, with no null check at this point.
        adapter.setList(gameInfo);

    }
}
