package com.dravira.earlyaccess.module.download.ui;

/** Selection events of the task rows while the list is in edit mode. */
public interface OnDownloadItemListener {
    /** A row's selection flag was toggled. */
    void onItemSelected(DownloadViewHolder holder, int position);

    /** Every task row of the list is now selected. */
    void onSelectAll();
}
