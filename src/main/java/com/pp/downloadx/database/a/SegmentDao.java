/*
 * Stores download segments in the downloadx_seg table. Each row holds a task's unique_id, a byte
 * offset, the segment size, the downloaded size and an assist_id that names another segment row.
 * Multi-row writes run in one transaction and return 0 on success, -1 when a row write fails and
 * -2 when an exception is thrown. On -1 or -2 the transaction ends without being marked
 * successful, so none of its changes are kept.
 */
package com.pp.downloadx.database.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pp.downloadx.info.DSegInfo;
import com.pp.downloadx.info.DTaskInfo;

import java.util.ArrayList;
import java.util.List;

public class SegmentDao extends DatabaseTable {

	SegmentDao(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("Create TABLE IF NOT EXISTS downloadx_seg("
				+ "[_id] integer PRIMARY KEY AUTOINCREMENT,"
				+ "[unique_id] TEXT,"
				+ "[offset] long,"
				+ "[seg_size] long,"
				+ "[dl_size] long,"
				+ "[assist_id] integer" + ")");
		db.execSQL("create unique index seg_id_index on downloadx_seg (_id)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Any exception while querying or reading yields an empty list rather than a partial one.
	 */
	public List<DSegInfo> queryAll() {
		try {
			Cursor cursor =getDatabase().rawQuery(
					"select * from downloadx_seg", null);
			return readSegments(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<DSegInfo>();
	}

	private List<DSegInfo> readSegments(Cursor cursor) {
		List<DSegInfo> segList = new ArrayList<DSegInfo>();
		while (cursor.moveToNext()) {
			segList.add(cursorToSegment(cursor));
		}
		cursor.close();
		return segList;
	}

	public int insertSegments(List<DSegInfo> segList) {
		try {
			getDatabase().beginTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			return -2;
		}
		int result = 0;
		try {
			int assistId = 0;
			// Walks the list from the end so that each row's assist_id is the id of the row
			// inserted just before it, which is its successor in list order; the last segment gets
			// 0. For [A, B, C]: C is stored with 0 and gets id 7, B is stored with 7 and gets 8,
			// and A is stored with 8 and gets 9.
			for (int i = segList.size() - 1; i >= 0; i--) {
				DSegInfo seg = segList.get(i);
				seg.setAssistId(assistId);
				ContentValues cv = toContentValues(seg);
				// SQLiteDatabase.insert returns -1 on failure, so any non-positive id aborts the
				// batch.
				int segId = (int) getDatabase().insert("downloadx_seg", null, cv);
				if (segId > 0) {
					assistId = segId;
					seg.setSegId(assistId);
				} else {
					result = -1;
					// Returning here still runs the finally block, which ends the transaction
					// unmarked and rolls back the rows already inserted.
					return result;
				}
			}
			getDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return -2;
		} finally {
			try {
				getDatabase().endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public int updateDlSizes(List<DSegInfo> segList) {
		try {
			getDatabase().beginTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			return -2;
		}
		int result = 0;
		try {
			ContentValues cv = new ContentValues();
			for (int i = 0; i < segList.size(); i++) {
				DSegInfo segment = segList.get(i);
				cv.put("dl_size", segment.getDlSize());
				int affectRows = getDatabase().update("downloadx_seg", cv,
						"_id=" + segment.getSegId(), null);
				// A segment whose id matches no row fails the whole batch.
				if (affectRows <= 0) {
					result = -1;
					return result;
				}
			}
			getDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return -2;
		} finally {
			try {
				getDatabase().endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public int deleteByTask(DTaskInfo task) {
		// The number of deleted rows is not checked, so a task with no segments still returns 0.
		int result = 0;
		try {
			getDatabase().delete("downloadx_seg",
					"unique_id=?", new String[]{String.valueOf(task.getUniqueID())});
		} catch (Exception e) {
			e.printStackTrace();
			return -2;
		}
		return result;
	}

	public static ContentValues toContentValues(DSegInfo segInfo) {
		ContentValues cv = new ContentValues();
		cv.put("unique_id", segInfo.getUniqueID());
		cv.put("offset", segInfo.getOffset());
		cv.put("seg_size", segInfo.getSegSize());
		cv.put("dl_size", segInfo.getDlSize());
		// The assist_id column is filled from getAssistId().
		cv.put("assist_id", segInfo.getAssistId());
		return cv;
	}

	/**
	 * Reads columns by position, which follows the CREATE TABLE order because the queries use
	 * select *.
	 */
	private DSegInfo cursorToSegment(Cursor cursor) {
		DSegInfo item = new DSegInfo();
		item.setSegId(cursor.getInt(0));
		item.setUniqueID(cursor.getString(1));
		item.setOffset(cursor.getLong(2));
		item.setSegSize(cursor.getLong(3));
		item.setDlSize(cursor.getLong(4));
		item.setAssistId(cursor.getInt(5));
		return item;
	}

	/**
	 * Rewrites the size and assist_id of the kept row, then deletes the other row; both steps must
	 * touch a row or neither change is kept. With rows 5 -> 6 -> 0, passing (5, combined size, 0,
	 * 6) leaves row 5 pointing to 0 and removes row 6.
	 */
	public int mergeSegments(int nonAssistSegId, long mergeSize,
			int afterMergeAssistId, int needDeleteSegId) {
		try {
			getDatabase().beginTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			return -2;
		}
		int result = 0;
		try {
			ContentValues cv = new ContentValues();
			cv.put("seg_size", mergeSize);
			cv.put("assist_id", afterMergeAssistId);
			int affectRows = getDatabase().update("downloadx_seg", cv,
					"_id=" + nonAssistSegId, null);
			if (affectRows <= 0) {
				result = -1;
				return result;
			}
			affectRows = getDatabase().delete("downloadx_seg",
					"_id=" + needDeleteSegId, null);
			if (affectRows <= 0) {
				result = -1;
				return result;
			}
			getDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return -2;
		} finally {
			try {
				getDatabase().endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Inserts newSegInfo first because its generated id is needed as the origin row's new
	 * assist_id; newSegInfo's own assist_id is stored as the caller set it. The origin row's
	 * seg_size is then cut to splitSize, and a failure in either step rolls both back.
	 */
	public int splitSegment(int originSegId, long splitSize,
			DSegInfo newSegInfo) {
		try {
			getDatabase().beginTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			return -2;
		}
		int result = 0;
		try {
			ContentValues cv = toContentValues(newSegInfo);
			int newSegId = (int) getDatabase().insert("downloadx_seg", null,
					cv);
			if (newSegId <= 0) {
				result = -1;
				return result;
			} else {
				newSegInfo.setSegId(newSegId);
			}

			cv = new ContentValues();
			cv.put("seg_size", splitSize);
			cv.put("assist_id", newSegId);
			int affectRows = getDatabase().update("downloadx_seg", cv,
					"_id=" + originSegId, null);
			if (affectRows <= 0) {
				result = -1;
				return result;
			}
			getDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return -2;
		} finally {
			try {
				getDatabase().endTransaction();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
