/*
 * Constants that ShareDataAccessor and ShareDataProvider share so both sides agree on the
 * authority, path, ContentValues column names, value type codes and URI match code.
 */
package com.dravira.earlyaccess.module.storage;

public interface ShareDataContract {
    String PACKAGE_NAME = "com.dravira.earlyaccess";
    String AUTHORITY = PACKAGE_NAME + ".provider.ShareDataProvider";
    String SHARE_PREF_PATH = "sharepref";
    String SHARE_PREF_KEY = "key_share_pref_key";
    String SHARE_PREF_VALUE = "key_share_pref_value";
    /**
     * These codes travel as decimal strings in query selectionArgs and are parsed back with
     * Integer.parseInt.
     */
    int TYPE_INT = 1;
    int TYPE_LONG = 2;
    int TYPE_FLOAT = 3;
    int TYPE_BOOLEAN = 4;
    int TYPE_STRING = 5;
    int MATCH_CODE = 1;
}
