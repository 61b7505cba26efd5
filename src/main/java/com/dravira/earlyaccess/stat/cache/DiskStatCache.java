/*
 * Stores stat containers as files in a cache directory and hands them back out for sending,
 * keeping each file's send-attempt count in its name. A save writes the container's bytes to a new
 * "<uuid>_0.tmp" file and renames it to ".log". sendPending offers each valid log file to the
 * ContainerSentListener as a DiskContainer, whose SendResultListener deletes the file after a
 * successful send. A type-2 request raises the count in the name, and a file whose count reaches
 * MAX_RETRY is deleted. All file work after the directory check is submitted to the one executor.
 */
package com.dravira.earlyaccess.stat.cache;

import com.dravira.earlyaccess.core.stat.ByteTransform;
import com.dravira.earlyaccess.core.stat.ResultCallback;
import com.dravira.earlyaccess.module.videobox.thread.SerialExecutor;
import com.dravira.earlyaccess.stat.config.ContainerSentListener;
import com.dravira.earlyaccess.stat.container.Container;
import com.dravira.earlyaccess.stat.container.DiskContainer;
import com.dravira.earlyaccess.util.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;

/**
 * 磁盘统计数据缓存管理器
 */
public class DiskStatCache {
	private static final String TAG = "StatDiskCache";
	private static final String INDEX_SEPARATOR = "_0";
	private static final String LOG_EXTENSION=".log";
	private static final String EMPTY="";
	private static final int MAX_RETRY = 3;//文件重试最大尝试发送次数
	@Deprecated
	private static int LEGACY_COUNT;
	/**
	 * Static, so each new instance overwrites the limit that every instance uses; it is compared
	 * against the directory size before each new file is written.
	 */
	private static long MAX_DISK_SIZE;
	private SerialExecutor executor;
	private String cacheDir;
	private ContainerSentListener queue;
	private ByteTransform writeObserver;
	
	/**
	 * Set once by ensureScanned, so the cleanup scan of invalid files runs only on the first save
	 * made through this instance.
	 */
	private boolean scanned;

	public DiskStatCache(String cacheDir, long maxLogFileSize,ContainerSentListener queue,ByteTransform writeObserver) {
		MAX_DISK_SIZE = maxLogFileSize;
		this.queue = queue;
		this.cacheDir = cacheDir;
		this.executor = new SerialExecutor();
		this.writeObserver=writeObserver;
	}


    /**
     * Both public entry points drop a null request and do nothing when the directory cannot be
     * made; otherwise the request's type decides, on the executor, whether it is saved or
     * re-counted.
     */
    public void enqueueRequest(final Container<?> request) {
    	if(request==null)return;
        if(!ensureCacheDir())return;
        dispatch(request);
    }

    public void saveRequest(final Container<?> request) {
    	if(request==null)return;
        if(!ensureCacheDir())return;
        dispatch(request);
    }

    /**
     * Lists the directory on the executor and passes each valid log file to the listener as its
     * own DiskContainer.
     */
    public void sendPending(){
        if(!ensureCacheDir())return;
        executor.execute(new Runnable() {
			public void run() {
				Queue<String> pending = collectValidPaths();
				if(!pending.isEmpty()) {
					drainQueue(pending);
				}
			}
		});
    }

	/**
	 * Returns true when the directory already exists or mkdirs succeeds; any exception counts as
	 * unavailable.
	 */
	private boolean ensureCacheDir() {
		try {
			File dir = new File(cacheDir);
			boolean exists = dir.exists();
			if (!exists) {
				exists = dir.mkdirs();
			}
			return exists;
		} catch (Exception e) {
			e.printStackTrace();
			logError("tryUsageDiskCache fail!");
		}
		return false;
	}

	private void dispatch(final Container<?> request) {
		executor.execute(new Runnable() {
			public void run() {
				handleRequest(request);
			}
		});
	}

	/**
	 * Types 0 and 1 write a new file and type 2 marks one more send attempt on an existing file;
	 * any other type is ignored.
	 */
	private void handleRequest(Container<?> request) {
		switch (request.getType()) {
			case 0:
			case 1:
				saveWhenSpace(request);
				break;
			case 2:
				sendFile((DiskContainer) request);
				break;
		}
	}

	/**
	 * The size is checked only before writing, so one write can take the total past the limit;
	 * when the directory is already at or over MAX_DISK_SIZE, the request's data is not written.
	 */
	private void saveWhenSpace(Container<?> request) {
		ensureScanned();
		if(totalCacheSize() < MAX_DISK_SIZE){
			writeNewFile(request);
		}
	}

	private void writeNewFile(Container<?> request) {
		writeAndRename(request, resolvePath(newUniqueName()));
	}

	/**
	 * Until the rename, the .tmp name fails isLogFile, so such a file is not collected for sending
	 * and is deleted by the first cleanup scan.
	 */
	private void writeAndRename(Container<?> request, String path) {
		writeToPath(request, path);
		renameToLog(path);
	}

	/**
	 * An IOException is only printed, and writeAndRename still renames afterwards, so a short or
	 * empty file can become a .log; SendResultListener deletes it if it is empty and its send
	 * fails.
	 */
	private void writeToPath(Container<?> request, String path) {
		OutputStream fos = null;
		try {
			fos = new BufferedOutputStream(new FileOutputStream(new File(path)));
			byte[] data = request.drain();
			if (writeObserver != null) {
				writeObserver.decode(data);
			}
			fos.write(data);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * "a_0.tmp" becomes "a_0.log"; if the rename fails, the .tmp file is left for the next cleanup
	 * scan.
	 */
	private void renameToLog(String path) {
		String target = toLogFileName(path);
		File oldFile = new File(path);
		if (!oldFile.renameTo(new File(target))) {
			logError("tp rename to log fail!");
		}
	}

	/**
	 * The callback attached as meta ties the outcome of this send back to the file path.
	 */
	private void createFileRequest(String filePath) {
		DiskContainer container=new DiskContainer(writeObserver);
		container.setItem(filePath);
		container.meta = new SendResultListener(filePath);
		queue.onContainerSent(container);
	}

	/**
	 * Bumps the count in the name, e.g. "a_2.log" to "a_3.log"; 3 is not below MAX_RETRY, so the
	 * renamed file is deleted, which gives each file sends at counts 0, 1 and 2. When the rename
	 * returns null, the old path is deleted instead.
	 */
	private void sendFile(DiskContainer sendReq) {
		String oldFilePath = sendReq.getPath();
		String newPath = nextIndexedPath(oldFilePath);
		if (newPath != null) {
			deleteIfInvalid(new File(newPath));
		} else {
			FileUtils.deleteFile(oldFilePath);
		}
	}
	
	private void cleanInvalidFiles() {
		File[] files=listCacheFiles();
		if(files!=null) {
			for (int i = 0; i < files.length; i++) {
				deleteIfInvalid(files[i]);
			}
		}
	}

	/**
	 * Keeps only names that pass isLogFile; invalid files are left in place here, not deleted.
	 */
	private Queue<String> collectValidPaths() {
		Queue<String> paths = new ArrayDeque<>();
		File[] files = listCacheFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				String path = files[i].getAbsolutePath();
				if (isLogFile(path)) {
					paths.add(path);
				}
			}
		}
		return paths;

	}

	private int countValidFiles() {
		File[] files = listCacheFiles();
		int count = 0;
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				String path = files[i].getAbsolutePath();
				if (isLogFile(path)) {
					count++;
				}
			}
		}
		return count;
	}


	/**
	 * Polls until the queue is empty, handing each path to the listener in turn.
	 */
	private void drainQueue(Queue<String> paths) {
		while (true) {
			String path = paths.poll();
			if (path == null) {
				break;
			}
			createFileRequest(path);
		}
	}
	
	private File[] listCacheFiles() {
		return new File(cacheDir).listFiles();
	}
	
	private long totalCacheSize(){
		return FileUtils.fileSize(new File(cacheDir));
	}
	
	/**
	 * Plain concatenation, so cacheDir must end with a separator: "/c/" and "a_0.tmp" give
	 * "/c/a_0.tmp".
	 */
	private String resolvePath(String name) {
		return cacheDir + name;
	}

	private String newUniqueName() {
		// "<uuid>_0.tmp": renamed to "<uuid>_0.log" once written (send count 0, see parseIndex)
		return UUID.randomUUID().toString() + INDEX_SEPARATOR + ".tmp";
	}

	/**
	 * Replaces everything from the last dot onward.
	 */
	private String toLogFileName(String path) {
		int idx = path.lastIndexOf('.');
		StringBuilder sb = new StringBuilder(path);
		sb.delete(idx, sb.length());
		sb.append(LOG_EXTENSION);
		return sb.toString();
	}

	/**
	 * Reads the number between the last underscore and the last dot: "/c/a_2.log" gives 2. Returns
	 * -1 when either mark is missing or the text is not a number, since the parse error is caught.
	 */
	private int parseIndex(String path) {
		try {
			int start = path.lastIndexOf("_");
			int end = path.lastIndexOf(".");
			if (start >= 0 && end >= 0) {
				return Integer.parseInt(path.substring(start + 1, end));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	private String nextIndexedPath(String file) {
		int retry = parseIndex(file);
		retry++;
		return renameWithIndex(file, retry);
	}

	/**
	 * Cuts from the last underscore and appends the new count: "/c/a_0.log" with 1 becomes
	 * "/c/a_1.log". Returns null when the file is missing or the rename fails.
	 */
	private static String renameWithIndex(String file, int retry) {
		File old = new File(file);
		File target;
		if (old.exists()) {
			try {
				StringBuilder sb = new StringBuilder(file);
				sb.delete(sb.lastIndexOf("_"), sb.length());
				String name = sb.append("_").append(retry).append(LOG_EXTENSION).
						toString();
				target = new File(name);
				if (old.renameTo(target)) {
					return name;
				}
				logError("rename log send time fail!");
			} catch (Exception e) {
				e.printStackTrace();
				logError("rename log send time fail!" + e.getMessage());
			}
		}
		return null;
	}

	/**
	 * Valid means a .log suffix and a count from 0 to MAX_RETRY - 1.
	 */
	private boolean isLogFile(String path) {
		boolean isLog = false;
		if (path != null && path.endsWith(".log")) {
			int index = parseIndex(path);
			if (index > -1 && index < MAX_RETRY) {
				isLog = true;
			}
		}
		if (!isLog) {
			logError("log is inVaild file!" + path);
		}
		return isLog;
	}

	/**
	 * Deletes only invalid files, and returns true only if such a delete succeeded.
	 */
	private boolean deleteIfInvalid(File f) {
		String path = f.getAbsolutePath();
		return !isLogFile(path) && FileUtils.deleteFile(path);
	}

	private static void logError(String msg) {
	}

	private void ensureScanned() {
		if(!scanned) {
			scanned=true;
			cleanInvalidFiles();
		}
	}
	
	/**
	 * 文件发送结果处理回调类
	 *
	 */
	private final class SendResultListener implements ResultCallback {
		private final String path;

		private SendResultListener(String path) {
			this.path = path;
		}

		/**
		 * Runs on the executor like the other file work. A successful send deletes the file; after
		 * a failed one the file is kept for later sendPending calls unless it is zero bytes long.
		 */
		@Override
		public void onResult(final boolean success) {
			executor.execute(new Runnable() {
				public void run() {
					if (success) {
						FileUtils.deleteFile(path);
					} else {
						File file = new File(path);
						if (file.exists() && file.length() == 0) {
							FileUtils.deleteFile(path);
						}
					}
				}
			});
		}
	}

}
