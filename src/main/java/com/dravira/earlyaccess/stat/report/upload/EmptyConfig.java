/*
 * Answers both lookups with nothing: the no-argument a() returns a zero-length array and a(String)
 * returns null for any key.
 */
package com.dravira.earlyaccess.stat.report.upload;

import android.content.Context;

import c.a.a.k;

public class EmptyConfig implements k {

    private static String[] keys;

    public EmptyConfig(Context context) {
        keys = new String[0];
    }

    @Override
    public String[] a() {
        return keys;
    }

    @Override
    public String a(String string) {
        return null;
    }
}
