/*
 * Maps download tasks to rows of the downloadx_task table, with one row per unique_id enforced by
 * a unique index. toContentValues and readTasks are the two halves of the mapping: enums are
 * stored by name, booleans as 1 or 0, and the outer attribute bundle is turned to text and back
 * through the customizer from CustomizerHolder. Inserts copy the generated row id into the task,
 * and updates and deletes find rows by that id. Write methods return 0 on success, -1 when no row
 * was written and -2 when an exception is thrown.
 */
package com.pp.downloadx.database.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pp.downloadx.customizer.CustomizerHolder;
import com.pp.downloadx.info.DTaskInfo;
import com.pp.downloadx.tags.DLState;

import java.util.ArrayList;
import java.util.List;

public class TaskDao extends DatabaseTable {

	TaskDao(Context context) {
		super(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("Create TABLE IF NOT EXISTS downloadx_task("
				+ "[_id] integer PRIMARY KEY AUTOINCREMENT," + "[unique_id] TEXT,"
				+ "[ori_url] TEXT," + "[dest_url] TEXT,"
				+ "[local_path] TEXT," + "[temp_path] TEXT,"
				+ "[show_name] TEXT," + "[file_size] long,"
				+ "[dl_size] long," + "[res_type] TEXT,"
				+ "[dl_state] TEXT," + "[dl_code] TEXT,"
				+ "[break_point] integer," + "[wifi_only] integer,"
				+ "[dl_scheduler] TEXT," + "[seg_count] integer,"
				+ "[check_size] long," + "[check_md5] TEXT,"
				+ "[create_time] long, [finish_time] long, [cost_time] long, [retry_cnt] integer, [silent] integer,"
				+ " [task_tag] TEXT, [in_more_attr] TEXT,"
				+ "[out_more_attr] TEXT)");
		db.execSQL("create unique index unique_id_index on downloadx_task (unique_id)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public List<DTaskInfo> queryAll() {
		try {
			Cursor cursor = getDatabase().rawQuery(
					"select * from downloadx_task", null);
			return readTasks(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<DTaskInfo>();
	}

	public int deleteTask(DTaskInfo task) {
		List<DTaskInfo> tasks = new ArrayList<DTaskInfo>();
		tasks.add(task);
		return deleteTasks(tasks);
	}

	/**
	 * Reads by column position in CREATE TABLE order, since callers query with select *. The
	 * cursor is closed in finally even when a row fails to parse, and the exception then reaches
	 * the caller. As a result, queryAll returns an empty list and findByUniqueId returns null,
	 * rather than the rows read so far.
	 */
	public List<DTaskInfo> readTasks(Cursor cursor) {
		List<DTaskInfo> taskList = new ArrayList<DTaskInfo>();
		try {
		while (cursor.moveToNext()) {
			DTaskInfo task = DTaskInfo.create();
			task.setTaskId(cursor.getInt(0));
			task.setUniqueID(cursor.getString(1));

			task.setOriginUrl(cursor.getString(2));
			task.setDestUrl(cursor.getString(3));

			task.setLocalPath(cursor.getString(4));
			task.setTempPath(cursor.getString(5));

			task.setShowName(cursor.getString(6));
			task.setFileSize(cursor.getLong(7));
			task.setDlSize(cursor.getLong(8));

			task.setResType(cursor.getString(9));

			// Expects the name written by toContentValues; an unknown name makes valueOf throw.
			task.setDlState(DLState.valueOf(cursor.getString(10)));
			task.setDlCode(cursor.getString(11));

			// Only 1 counts as true; any other stored value reads as false.
			task.setIsBreakPoint(cursor.getInt(12) == 1);
			task.setIsWifiOnly(cursor.getInt(13) == 1);

			task.setDlScheduler(cursor.getString(14));
			task.setSegCount(cursor.getInt(15));

			task.setCheckSize(cursor.getLong(16));
			task.setCheckMd5(cursor.getString(17));

			task.setCreateTime(cursor.getLong(18));
			task.setFinishTime(cursor.getLong(19));
			task.setCostTime(cursor.getLong(20));
			task.setRetryCnt(cursor.getInt(21));

			task.setIsSilent(cursor.getInt(22) == 1);

			task.setTaskTag(cursor.getString(23));

			task.parseInnerMoreAttr(cursor.getString(24));
			task.setOuterMoreAttrBundle(CustomizerHolder.impl()
					.taskInfoCustomizer()
					.parseMoreAttr2Bundle(cursor.getString(25)));

			taskList.add(task);
		}
		} finally {
			cursor.close();
		}
		return taskList;
	}

	public int updateTask(DTaskInfo task) {
		ContentValues cv = toContentValues(task);
		return updateRow(task, cv);
	}

	/**
	 * Matches on _id, so the task must already carry the id set by insertTask or readTasks; a task
	 * that was never inserted matches no row and gets -1.
	 */
	private int updateRow(DTaskInfo task, ContentValues cv) {
		int taskUpdateResult = 0;
		try {
			int affectRows = getDatabase().update("downloadx_task", cv,
                    "_id=" + task.getTaskId(), null);
			taskUpdateResult = affectRows > 0 ? 0 : -1;
		} catch (Exception e) {
			e.printStackTrace();
			return -2;
		}
		return taskUpdateResult;
	}

	public int deleteTasks(List<DTaskInfo> tasks) {
		try {
			getDatabase().beginTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			return -2;
		}
		int result = 0;
		try {
			// Removes each task's row by _id and its segments by unique_id in the same
			// transaction, so both tables change together. Deleted counts are not checked, so
			// missing rows still give 0.
			for (int i = tasks.size() - 1; i >= 0; i--) {
				DTaskInfo task = tasks.get(i);
				getDatabase().delete("downloadx_task",
						"_id=" + task.getTaskId(), null);
				getDatabase().delete("downloadx_seg",
						"unique_id=?", new String[]{String.valueOf(task.getUniqueID())});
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

	public static ContentValues toContentValues(DTaskInfo task) {
		// _id is left out, so inserts get a fresh autoincrement id and updates never change it.
		ContentValues cv = new ContentValues();
		cv.put("unique_id", task.getUniqueID());

		cv.put("ori_url", task.getOriginUrl());
		cv.put("dest_url", task.getDestUrl());

		cv.put("local_path", task.getLocalPath());
		cv.put("temp_path", task.getTempPath());

		cv.put("show_name", task.getShowName());
		cv.put("file_size", task.getFileSize());
		cv.put("dl_size", task.getDlSize());

		cv.put("res_type", task.getResType());

		// Stored by name so that readTasks can rebuild it with DLState.valueOf.
		cv.put("dl_state", task.getDlState().name());

		cv.put("dl_code", task.getIDlCode().getCodeName());

		cv.put("break_point", task.isBreakPoint() ? 1 : 0);

		cv.put("wifi_only", task.isWifiOnly() ? 1 : 0);

		cv.put("dl_scheduler", task.getDlScheduler());
		cv.put("seg_count", task.getSegCount());

		cv.put("check_size", task.getCheckSize());
		cv.put("check_md5", task.getCheckMd5());

		cv.put("create_time", task.getCreateTime());
		cv.put("finish_time", task.getFinishTime());
		cv.put("cost_time", task.getCostTime());
		cv.put("retry_cnt", task.getRetryCnt());

		cv.put("silent", task.isSilent() ? 1 : 0);

		cv.put("task_tag", task.getTaskTag());

		cv.put("in_more_attr", task.getInnerMoreAttr());
		// Must stay the inverse of the parseMoreAttr2Bundle call in readTasks, or outer attributes
		// will not survive a save and reload.
		cv.put("out_more_attr", CustomizerHolder.impl().taskInfoCustomizer()
				.parseMoreAttr2String(task.getOuterMoreAttrBundle()));
		return cv;
	}

	public DTaskInfo findByUniqueId(String uniqueId) {
		try {
			Cursor cursor = getDatabase().rawQuery(
					"select * from downloadx_task where unique_id=?",
					new String[]{String.valueOf(uniqueId)});
			List<DTaskInfo> tasks = readTasks(cursor);
			// The unique index on unique_id allows at most one match.
			if (!tasks.isEmpty()) {
				return tasks.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public int insertTask(DTaskInfo task) {
		try {
			ContentValues cv = toContentValues(task);
			int taskId = (int) getDatabase().insert("downloadx_task", null, cv);
			// A duplicate unique_id breaks the unique index, so insert returns -1 and this method
			// returns -1.
			if (taskId <= 0) {
				return -1;
			}
			task.setTaskId(taskId);
		} catch (Exception e) {
			e.printStackTrace();
			return -2;
		}
		return 0;
	}

	public int insertTasks(List<DTaskInfo> taskList) {
		try {
			getDatabase().beginTransaction();
		} catch (Exception e) {
			e.printStackTrace();
			return -2;
		}
		int result = 0;
		try {
			// All tasks go in one transaction; the first failed insert returns -1, and the finally
			// block rolls back the tasks inserted before it.
			for (int i = 0; i < taskList.size(); i++) {
				DTaskInfo task = taskList.get(i);
				ContentValues cv = toContentValues(task);
				int taskId = (int) getDatabase().insert("downloadx_task", null, cv);
				if (taskId > 0) {
					task.setTaskId(taskId);
				} else {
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
}
