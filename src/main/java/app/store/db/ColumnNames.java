/*
 * Declares, as interface constants, the column names written into SQL for the store's tables, plus
 * two integer constants. Each string is the exact column text, so changing one changes the column
 * name wherever it is used.
 */
package app.store.db;

public interface ColumnNames {

    public static final String localData = "local_data";
    public static final String extraData = "extra_data";
    /**
     * Interface fields are implicitly public static final, so this shorter form means the same as
     * the fully modified declarations.
     */
    String remoteData = "remote_data";

    /**
     * Kept in camel case, unlike the snake_case names around it.
     */
    public static final String appUid = "appUid";
    public static final String timestamp = "timestamp";
    public static final String flags = "flags";
    public static final String dataFlags = "data_flags";
    public static final String lastMsg = "last_msg";
    public static final String atMsg = "at_msg";

    public static final String extensions = "extensions";

    public static final String modifyTime = "modifytime";
    public static final String msgIndex = "msg_index";
    public static final String msgId = "msg_id";
    public static final String traceId = "trace_id";
    public static final String senderUid = "sender_uid";
    public static final String data = "data";
    public static final String dataType = "data_type";
    public static final String seqNo = "seq_no";
    public static final String sendTime = "send_time";


    public static final String state = "state";
    public static final String columnId = "id";
    public static final String tableName = "table_name";
    public static final String searchData = "search_data";

    int kindOne = 1;
    int kindTwo = 2;
    String chatType = "chat_type";

    String targetId = "target_id";
    String targetType = "target_type";
    String title = "title";
    String iconUrl = "icon_url";
    String unreadCount = "unread_count";
    String position = "position";
    String remindType = "remind_type";
    String createTime = "create_time";
    /**
     * Holds "modify_time", while modifyTime holds "modifytime". They are different column strings,
     * so use the one that matches the target table's schema.
     */
    String modifyTime2 = "modify_time";
    String status = "status";
}
