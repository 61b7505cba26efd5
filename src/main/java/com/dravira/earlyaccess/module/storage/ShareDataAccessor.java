/*
 * Gives each process one typed read and write API over the share_data preferences. In the master
 * process, calls go straight to SharePrefManager and its SharedPreferences; elsewhere they go
 * through ShareDataProvider as a query or insert on SHARE_PREF_URI. Reads send the key and a type
 * code, and the typed getters turn a missing result into 0, empty string or false. For writes, the
 * runtime type of the boxed value picks the put call, and null deletes the key.
 */
package com.dravira.earlyaccess.module.storage;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.dravira.earlyaccess.TalkApp;

public class ShareDataAccessor implements ShareDataContract {


    private void init() {
    }

    public static ShareDataAccessor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is first loaded, and the instance built, on the first getInstance call.
     */
    private static class InstanceHolder {
        private static ShareDataAccessor INSTANCE = new ShareDataAccessor();
    }


    private ShareDataAccessor() {
        init();
    }

    /**
     * A null from queryValue, e.g. a failed provider query, becomes 0. An unset key comes back
     * already filled from SharePrefManager's defaults on both paths, e.g. 30 for
     * NEW_FLAG_EXPIRE_TIME.
     */
    public int getInt(String key) {
        Object result = queryValue(key, TYPE_INT);
        if (result == null) {
            return 0;
        }
        return (int) result;
    }

    public long getLong(String key) {
        Object result = queryValue(key, TYPE_LONG);
        if (result == null) {
            return 0;
        }
        return (long) result;
    }

    public String getString(String key) {
        Object result = queryValue(key, TYPE_STRING);
        if (result == null) {
            return "";
        }
        return (String) result;
    }

    public boolean getBoolean(String key) {
        Object result = queryValue(key, TYPE_BOOLEAN);
        if (result == null) {
            return false;
        }
        return (boolean) result;
    }

    public float getFloat(String key) {
        Object result = queryValue(key, TYPE_FLOAT);
        if (result == null) {
            return 0;
        }
        return (float) result;
    }

    // Reads locally in the main process, otherwise through ShareDataProvider
    private Object queryValue(String key, int type) {
        if (TalkApp.isMasterProcess()) {
            return readLocal(key, type);
        } else {
            // The key and type code go in selectionArgs, which the provider reads as [0] and [1].
            // The type travels as a decimal string, e.g. TYPE_LONG as "2".
            Cursor cursor = TalkApp.getContext().getContentResolver().query(ShareDataProvider.SHARE_PREF_URI,
                    null, null, new String[]{key, String.valueOf(type)}, null);

            Object result = null;
            try {
                // If the provider returns a null cursor, moveToFirst throws a NullPointerException
                // that the catch below swallows, so the caller gets null and its getter default.
                if (cursor.moveToFirst()) {
                    switch (type) {
                        case TYPE_INT:
                            result = cursor.getInt(0);
                            break;
                        case TYPE_LONG:
                            result = cursor.getLong(0);
                            break;
                        case TYPE_FLOAT:
                            result = cursor.getFloat(0);
                            break;
                        case TYPE_BOOLEAN:
                            // The provider sends booleans as 1 or 0, so any positive int reads as
                            // true.
                            result = cursor.getInt(0) > 0;
                            break;
                        case TYPE_STRING:
                            result = cursor.getString(0);
                            break;
                    }
                }
            } catch (Exception e) {
                //ignore
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }

            return result;
        }
    }

    private Object readLocal(String key, int type) {
        Object result = null;
        switch (type) {
            case TYPE_INT:
                result = SharePrefManager.getInstance().getInt(key);
                break;
            case TYPE_LONG:
                result = SharePrefManager.getInstance().getLong(key);
                break;
            case TYPE_FLOAT:
                result = SharePrefManager.getInstance().getFloat(key);
                break;
            case TYPE_BOOLEAN:
                result = SharePrefManager.getInstance().getBoolean(key);
                break;
            case TYPE_STRING:
                result = SharePrefManager.getInstance().getString(key);
                break;
        }
        return result;
    }


    /**
     * The boxed type decides how the value is stored: a value put as Long must be read with
     * getLong, since SharedPreferences fails when asked for it as an int.
     */
    public void put(String key, Object value) {
        if (TalkApp.isMasterProcess()) {
            putLocal(key, value);
        } else {
            ContentValues values = new ContentValues();
            values.put(SHARE_PREF_KEY, key);
            // putNull keeps the value column present but empty; the provider reads null and
            // removes the key.
            if (value == null) {
                values.putNull(SHARE_PREF_VALUE);
            } else {
                // A value of any other type adds no value column, so the provider also reads null
                // and removes the key.
                if (value instanceof String) {
                    values.put(SHARE_PREF_VALUE, (String) value);
                } else if (value instanceof Boolean) {
                    values.put(SHARE_PREF_VALUE, (Boolean) value);
                } else if (value instanceof Long) {
                    values.put(SHARE_PREF_VALUE, (Long) value);
                } else if (value instanceof Integer) {
                    values.put(SHARE_PREF_VALUE, (Integer) value);
                } else if (value instanceof Float) {
                    values.put(SHARE_PREF_VALUE, (Float) value);
                }
            }
            insertRemote(values);
        }
    }

    /**
     * Exceptions are swallowed, so a failed cross-process write is lost with no signal to the
     * caller.
     */
    private void insertRemote(ContentValues value) {
        try {
            TalkApp.getContext().getContentResolver().insert(ShareDataProvider.SHARE_PREF_URI, value);
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * A value of an unlisted type leaves the editor empty and the key unchanged. apply updates
     * memory at once and writes to disk in the background.
     */
    private void putLocal(String key, Object value) {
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
    }
}
