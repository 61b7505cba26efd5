/*
 * Shows a centered dialog with an optional title and one tappable text row per string, and reports
 * the tapped row's position. The strings come from a string-array resource or a list. In
 * onCreateView, after binding, populateItems builds a TextView per entry whose tag holds its index
 * as text. The shared click listener parses that tag, dismisses the dialog and passes the index
 * on. Title, items and listener live only in fields set by the constructors, so a system-recreated
 * instance has no listener and onCreate dismisses it.
 */
package com.dravira.earlyaccess.widget.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.util.ListUtils;

import java.util.Arrays;
import java.util.List;

public class CommonSelectionDialog extends DialogFragment {

    public interface OnItemSelectedListener {
        void onItemSelected(Dialog dialog, int index);
    }

    /**
     * Every row uses this one listener. The tag set in createItemView is the row's index as a
     * string, e.g. "2", so parsing gives back 2. A tag that is not a number ends the click with no
     * effect. The dialog is dismissed before the listener runs, and the listener receives that
     * dismissed dialog.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = 0;
            try {
                index = Integer.valueOf("" + v.getTag());
            } catch (NumberFormatException e) {
                return;
            }
            Dialog dialog = CommonSelectionDialog.this.getDialog();
            if (null == dialog) {
                return;
            }
            dialog.dismiss();
            CommonSelectionDialog.this.listener.onItemSelected(dialog, index);
        }
    };

    @BindView(R.id.dialog_titleTextView)
    TextView mTitleTextView;

    @BindView(R.id.dialog_itemContainer)
    LinearLayout mItemContainer;

    private String title;
    private List<String> items;
    private OnItemSelectedListener listener;

    public CommonSelectionDialog() {
    }

    /**
     * Reads the array through the application context, so this works before the fragment is
     * attached. Arrays.asList yields a fixed-size list backed by that array.
     */
    public CommonSelectionDialog(String title, @ArrayRes int itemsRes, OnItemSelectedListener listener) {
        this.title = title;
        this.items = Arrays.asList(TalkApp.getContext().getResources().getStringArray(itemsRes));
        this.listener = listener;
    }

    public CommonSelectionDialog(String title, List<String> items, OnItemSelectedListener listener) {
        this.title = title;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Returns early when ListUtils reports the list null or empty. Three items give three rows
     * tagged "0", "1" and "2", each 48dp tall. It must run after binding, because it writes into
     * mItemContainer.
     */
    private void populateItems() {
        if (ListUtils.isNullOrEmpty(items)) {
            return;
        }
        LinearLayout container = mItemContainer;

        for (int index = 0; index < items.size(); index ++) {
            View itemView = createItemView(index, items.get(index));
            container.addView(itemView);

            // addView without params gives the child the container's default LinearLayout params,
            // so this cast holds; only the height is overridden.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)itemView.getLayoutParams();
            params.height = DensityUtils.dp(48.0);
            itemView.setLayoutParams(params);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only before the dialog is built, which is why it sits in onCreate.
        setStyle(STYLE_NORMAL, R.style.dialog_fragment);
        // Recreated by the system (rotation, restore) without a listener: nothing to report to.
        if (listener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(true);

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_common_selection, container, false);
        ButterKnife.bind(this, view);

        // A null or empty title hides the view instead of leaving a blank row.
        mTitleTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mTitleTextView.setText(title);

        populateItems();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        DisplayMetrics d = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(d);

        // Widens the window to full screen width while its height follows the content.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips showing when a fragment with this tag is already in the manager, so a repeated
        // call does not stack a copy.
        if (manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag);
        }
    }

    private View createItemView(int index, String title) {
        TextView itemView = new TextView(getContext());
        itemView.setBackgroundResource(R.drawable.selector_common_item);
        itemView.setText(title);
        // The index is stored as text and parsed back by itemClickListener, so both sides must
        // keep this format.
        itemView.setTag(index + "");
        itemView.setGravity(Gravity.CENTER);
        itemView.setSingleLine();
        itemView.setTextColor(getContext().getResources().getColor(R.color.color_333));
        itemView.setTextSize(16);
        itemView.setPadding(DensityUtils.dp(16.0), 0, DensityUtils.dp(16.0), 0);
        itemView.setOnClickListener(itemClickListener);
        return itemView;
    }
}
