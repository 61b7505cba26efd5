/*
 * Lets the host pick the store implementation, its retention period in days, and how data moves
 * from an older store into the new one.
 */
package com.pp.downloadx.customizer.interfaces;

import android.content.Context;

import com.pp.downloadx.database.IDownloadDatabase;

public interface IDataBaseCustomizer {

    /**
     * 底层是SQLite还是其他存储更方便的 自由制造~
     */
    IDownloadDatabase createDownloadDatabase(Context context);

    /**
     * 数据库下载数据保留时长
     * @return 任务到期被删除的天数
     */
    int dataOutOfDateDays();

    /**
     * 从老的数据库同步 数据
     * 只在必要时可以自定义
     */
    void syncOldDatabase(IDownloadDatabase newDatabase);
}
