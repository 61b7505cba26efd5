package com.dravira.image.pick.tool.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dravira.earlyaccess.R;

/**
 * The folder list that drops down below the picker's top bar; a tap outside the list closes it.
 */
public class FolderPopup extends PopupWindow {

    public interface PopupDismissListener {
        void popDismiss();
    }

    private final ListView listView;

    public FolderPopup(Context context, BaseAdapter adapter) {
        super(context);
        View content = LayoutInflater.from(context).inflate(R.layout.pop_folder, null);
        listView = content.findViewById(R.id.lv_folder);
        listView.setAdapter(adapter);
        content.findViewById(R.id.masker).setOnClickListener(v -> dismiss());
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void setPopDismissListener(PopupDismissListener listener) {
        setOnDismissListener(listener::popDismiss);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * The list starts below a top bar of this height.
     */
    public void setTopBarHeight(int height) {
        getContentView().setPadding(0, height, 0, 0);
    }

    public void setSelectedPosition(int position) {
        listView.setSelection(position);
    }
}
