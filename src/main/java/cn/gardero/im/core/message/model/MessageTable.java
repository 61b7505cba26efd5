package cn.gardero.im.core.message.model;

import app.store.db.Database;

/**
 * One message table listed in the table index (all_message_table_idx): its database and the
 * record describing it.
 */
class MessageTable {

    private final Database database;
    private final MessageTableInfo info;

    MessageTable(Database database, MessageTableInfo info) {
        this.database = database;
        this.info = info;
    }

    Database getDatabase() {
        return database;
    }

    String getTableName() {
        return info.getTableName();
    }

    @Override
    public String toString() {
        return "MessageTable{" + info + '}';
    }
}
