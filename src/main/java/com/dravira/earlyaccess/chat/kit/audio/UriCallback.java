/*
 * Callback receiving a Uri when one is picked, saved or cancelled.
 */
package com.dravira.earlyaccess.chat.kit.audio;

import android.net.Uri;

public interface UriCallback {


    void onPicked(Uri uri);

    void onSaved(Uri uri);

    void onCancelled(Uri uri);
}
