package cn.gardero.im.group;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.store.db.BaseTable;
import app.store.db.Database;
import app.store.db.SqlBuilder;
import cn.gardero.im.model.GroupMember;
import im.sdk.ImConfig;
import im.sdk.log.Logger;

/**
 * Local copy of group member lists, per signed-in user: the members ("MEMBER") and the muted ones
 * ("MEMBER_BAN") of each group.
 */
class GroupMemberStore extends BaseTable {

    private static final String TABLE_NAME = "group_member";
    private static final String TYPE_MEMBER = "MEMBER";
    private static final String[] COLUMNS = {"appUid", "list_type", "group_id", "member_id", "alias", "type",
            "create_time", "update_dt", "free_time", "extensions", "user_extensions"};
    private static final String[] KEY_COLUMNS = {"appUid", "list_type", "group_id", "member_id"};
    private static final String[] SELECT = {"group_id", "member_id", "alias", "type", "create_time", "update_dt",
            "free_time", "extensions", "user_extensions"};

    private final ImConfig config;

    static {
        columnTypes.put("group_id", "INTEGER");
    }

    GroupMemberStore(ImConfig config) {
        super(TABLE_NAME, COLUMNS, KEY_COLUMNS);
        this.config = config;
        openDatabase(config, "im-group-" + config.getAppId() + ".db", 1, "group");
    }

    List<GroupMember> loadMembers(long groupId) {
        return query(TYPE_MEMBER, groupId, null);
    }

    List<GroupMember> loadMutedMembers(long groupId) {
        return query("MEMBER_BAN", groupId, null);
    }

    GroupMember loadMember(long groupId, String memberId) {
        List<GroupMember> members = query(TYPE_MEMBER, groupId, memberId);
        return members.isEmpty() ? null : members.get(0);
    }

    /**
     * With {@code full} the saved list replaces the group's cached members; else it is merged in.
     */
    void saveMembers(long groupId, List<GroupMember> members, boolean full) {
        save(TYPE_MEMBER, groupId, members, full);
    }

    void saveMembersByType(String listType, long groupId, List<GroupMember> members) {
        save(listType, groupId, members, true);
    }

    int updateMember(long groupId, String memberId, ContentValues values) {
        return getWritableDatabase().update(TABLE_NAME, values,
                SqlBuilder.equalsCondition("appUid", "list_type", "group_id", "member_id"),
                new String[]{config.getUserId(), TYPE_MEMBER, String.valueOf(groupId), memberId});
    }

    void deleteMembers(long groupId, List<String> memberIds) {
        Database db = getWritableDatabase();
        for (String memberId : memberIds) {
            db.delete(TABLE_NAME, SqlBuilder.equalsCondition("appUid", "group_id", "member_id"),
                    new String[]{config.getUserId(), String.valueOf(groupId), memberId});
        }
    }

    private void save(String listType, long groupId, List<GroupMember> members, boolean full) {
        Database db = getWritableDatabase();
        db.beginTransaction();
        try {
            if (full) {
                db.delete(TABLE_NAME, SqlBuilder.equalsCondition("appUid", "list_type", "group_id"),
                        new String[]{config.getUserId(), listType, String.valueOf(groupId)});
            }
            for (GroupMember member : members) {
                if (member == null) {
                    continue;
                }
                db.execSQL(SqlBuilder.buildReplace(TABLE_NAME, COLUMNS), new Object[]{config.getUserId(), listType, groupId,
                        member.memberId, member.alias, member.type, member.createTime, member.updateDt, member.freeTime,
                        member.extensions, member.userExtensions});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(GroupBizModule.TAG, e);
        } finally {
            db.endTransaction();
        }
    }

    private List<GroupMember> query(String listType, long groupId, String memberId) {
        List<GroupMember> members = new ArrayList<>();
        String where = memberId == null ? SqlBuilder.equalsCondition("appUid", "list_type", "group_id")
                : SqlBuilder.equalsCondition("appUid", "list_type", "group_id", "member_id");
        String[] args = memberId == null ? new String[]{config.getUserId(), listType, String.valueOf(groupId)}
                : new String[]{config.getUserId(), listType, String.valueOf(groupId), memberId};
        try (Cursor cursor = getReadableDatabase().rawQuery(SqlBuilder.selectSql(TABLE_NAME, SELECT, where), args)) {
            while (cursor != null && cursor.moveToNext()) {
                GroupMember member = new GroupMember();
                member.groupId = cursor.getLong(0);
                member.memberId = cursor.getString(1);
                member.alias = cursor.getString(2);
                member.type = cursor.getInt(3);
                member.createTime = cursor.getLong(4);
                member.updateDt = cursor.getLong(5);
                member.freeTime = cursor.getLong(6);
                member.extensions = cursor.getString(7);
                member.userExtensions = cursor.getString(8);
                members.add(member);
            }
        }
        return members;
    }
}
