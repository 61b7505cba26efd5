/*
 * Runs one ContentResolver query built from the subclass's URI, projection, selection, arguments
 * and sort order, and turns each row into an item through readRow. Subclasses supply only these
 * six hooks, and query calls all of them on each run.
 */
package com.dravira.image.pick.tool.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

public abstract class AbstractCursorQuery<T> {

    private Context context;

    public AbstractCursorQuery(Context context) {
        this.context = context;

    }

    public ArrayList<T> query() {
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(getContentUri(), getProjection(), getSelection(), getSelectionArgs(), getSortOrder());
        // A null cursor yields an empty list rather than an exception.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(readRow(cursor));
            }
            cursor.close();
        }
        return list;
    }

    protected abstract T readRow(Cursor cursor);

    protected abstract String getSortOrder();

    protected abstract String[] getProjection();

    protected abstract Uri getContentUri();

    protected abstract String getSelection();

    protected abstract String[] getSelectionArgs();
}
