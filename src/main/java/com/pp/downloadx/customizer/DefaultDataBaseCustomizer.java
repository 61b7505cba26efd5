/*
 * Default persistence: tasks are stored in a SqliteDownloadDatabase built from the given context,
 * and no older database is synced. The out-of-date threshold is reported as 15 days.
 */
package com.pp.downloadx.customizer;

import android.content.Context;

import com.pp.downloadx.customizer.interfaces.IDataBaseCustomizer;
import com.pp.downloadx.database.IDownloadDatabase;
import com.pp.downloadx.database.SqliteDownloadDatabase;

public class DefaultDataBaseCustomizer implements IDataBaseCustomizer {

    @Override
    public void syncOldDatabase(IDownloadDatabase database) {
        // Empty statement; no old data is synced.
        ;
    }

    @Override
    public IDownloadDatabase createDownloadDatabase(Context context) {
        return new SqliteDownloadDatabase(context);
    }

    @Override
    public int dataOutOfDateDays() {
        return 15;
    }
}
