/*
 * Exposes the share_data preferences, read and written through SharePrefManager, to other
 * processes at SHARE_PREF_URI. query answers a read of one value: the key and type code arrive in
 * selectionArgs, and the value returns as a cursor with one row and one column named after the
 * key. insert applies one write from ContentValues, removing the key when the value is null, then
 * notifies observers of the URI. ShareDataAccessor builds both calls; delete and update change
 * nothing and return 0.
 */
package com.dravira.earlyaccess.module.storage;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ShareDataProvider extends ContentProvider implements ShareDataContract {

    private static Uri BASE_URI = Uri.parse("content://" + AUTHORITY);
    public static Uri SHARE_PREF_URI = BASE_URI.buildUpon().appendPath(SHARE_PREF_PATH).build();

    /**
     * Only the authority with the sharepref path maps to MATCH_CODE; any other URI gives NO_MATCH.
     */
    protected static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(AUTHORITY, SHARE_PREF_PATH, MATCH_CODE);
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        MatrixCursor queryCursor = null;

        // For an unmatched URI, queryCursor stays null and the method returns null.
        int code = uriMatcher.match(uri);
        switch (code) {
            case MATCH_CODE:
                // selectionArgs must hold at least two entries, the second a parsable integer;
                // otherwise the access or parse throws.
                String key = selectionArgs[0];
                int type = Integer.parseInt(selectionArgs[1]);
                queryCursor = new MatrixCursor(new String[]{key});
                Object value = null;
                MatrixCursor.RowBuilder builder = queryCursor.newRow();
                switch (type) {
                    case TYPE_INT:
                        value = SharePrefManager.getInstance().getInt(key);
                        break;
                    case TYPE_LONG:
                        value = SharePrefManager.getInstance().getLong(key);
                        break;
                    case TYPE_FLOAT:
                        value = SharePrefManager.getInstance().getFloat(key);
                        break;
                    case TYPE_BOOLEAN:
                        // MatrixCursor gets 1 or 0 here, and the accessor reads any int above 0 as
                        // true.
                        value = (SharePrefManager.getInstance().getBoolean(key) ? 1 : 0);
                        break;
                    case TYPE_STRING:
                        value = SharePrefManager.getInstance().getString(key);
                        break;
                }
                // An unknown type code leaves value null, so the row holds a single null.
                builder.add(value);
                break;
        }

        return queryCursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        if (values == null) {
            return null;
        }
        int code = uriMatcher.match(uri);
        Object value;
        switch (code) {
            case MATCH_CODE:
                // The key must be a String. The stored type follows the boxed value type, which
                // survives in ContentValues across processes.
                String key = (String) values.get(SHARE_PREF_KEY);
                value = values.get(SHARE_PREF_VALUE);
                @SuppressLint("CommitPrefEdits") SharedPreferences.Editor prefEditor = SharePrefManager.getInstance().getPrefs().edit();
                if (value == null) {
                    prefEditor.remove(key);
                } else {
                    if (value instanceof String) {
                        prefEditor.putString(key, ((String) value));
                    } else if (value instanceof Boolean) {
                        prefEditor.putBoolean(key, ((Boolean) value));
                    } else if (value instanceof Long) {
                        prefEditor.putLong(key, ((Long) value));
                    } else if (value instanceof Integer) {
                        prefEditor.putInt(key, ((Integer) value));
                    } else if (value instanceof Float) {
                        prefEditor.putFloat(key, ((Float) value));
                    }
                }
                prefEditor.apply();
                // Observers are notified after apply, which has already updated memory, so a
                // re-query sees the new value.
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            default:
                break;
        }
        // The same uri is returned even when it did not match and nothing was written.
        return uri;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
