/*
 * Writes log messages to logcat and can also append them to a text file per day, both switched by
 * settings read from CustomizerHolder on every call. debug and error each print if enabled, then
 * go through saveLog, which formats a block and appends it to "<dir>/<yyyy-MM-dd>.log".
 */
package com.pp.downloadx.task;

import android.text.TextUtils;
import android.util.Log;

import com.pp.downloadx.customizer.CustomizerHolder;
import com.pp.downloadx.util.FileUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TaskLog {

	/**
	 * Shared formatter created on first use; SimpleDateFormat is not thread-safe, so both its
	 * creation and its format call hold the TaskLog class lock.
	 */
	private static SimpleDateFormat dateFormat;

	private static boolean shouldPrintLog() {
		return CustomizerHolder.impl().commonCustomizer().isPrintLog();
	}

	private static boolean shouldSaveLog() {
		return CustomizerHolder.impl().commonCustomizer().isSaveLog();
	}

	private static String getLogDir() {
		return CustomizerHolder.impl().commonCustomizer().savedLogPathDir();
	}

	private static synchronized DateFormat getDateFormat() {
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		}

		return dateFormat;
	}

	public static void debug(String tag, String msg) {
		if (shouldPrintLog()) {
			Log.d(tag, msg);
		}

		saveDebug(tag, msg);
	}

	private static void saveDebug(String tag, String msg) {
		saveLog(tag, msg, "");
	}

	public static void error(String tag, String msg, Throwable th) {
		if (shouldPrintLog()) {
			Log.d(tag, msg, th);
		}

		saveError(tag, msg, th);
	}

	private static void saveError(String tag, String msg, Throwable th) {
		// Only the throwable's message is saved, not its stack trace; a null throwable or null
		// message gives no Err line.
		saveLog(tag, msg, th == null ? "" : th.getMessage());
	}

	private static void saveLog(String tag, String msg, String errMsg) {
		if (!shouldSaveLog()) {
			return;
		}

		String savedLogDir = getLogDir();
		// Saving stops without error when no directory is configured.
		if (TextUtils.isEmpty(savedLogDir)) {
			return;
		}

		StringBuffer textBuffer = new StringBuffer();
		textBuffer.append("------------------------------\n");
		textBuffer.append("Tag: ").append(tag).append("\n");
		if (!TextUtils.isEmpty(msg)) {
			textBuffer.append("Msg: ").append(msg).append("\n");
		}

		if (!TextUtils.isEmpty(errMsg)) {
			textBuffer.append("Err: ").append(errMsg).append("\n");
		}

		DateFormat dateFormat = getDateFormat();
		String fileName;
		synchronized (TaskLog.class) {
			fileName = dateFormat.format(new Date(System.currentTimeMillis())) + ".log";
		}

		// Opens in append mode, so every entry from one local date ends up in the same file.
		FileUtils.writeText(savedLogDir + File.separator + fileName, textBuffer.toString(), true);
	}
}
