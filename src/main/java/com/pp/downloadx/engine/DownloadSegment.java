package com.pp.downloadx.engine;

import android.os.SystemClock;

import com.pp.downloadx.customizer.CustomizerHolder;
import com.pp.downloadx.customizer.interfaces.IConnectCustomizer;
import com.pp.downloadx.customizer.interfaces.IHttpDnsCustomizer;
import com.pp.downloadx.dns.HttpDnsResolver;
import com.pp.downloadx.executor.BackgroundExecutor;
import com.pp.downloadx.info.DSegInfo;
import com.pp.downloadx.info.DTaskInfo;
import com.pp.downloadx.tags.DLCode;
import com.pp.downloadx.util.UrlUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

/**
 * One range of a task's file: downloads bytes [offset + dlSize, offset + segSize) of its DSegInfo
 * over HTTP and hands them to SegmentWorker, which writes them at their file position. The probe
 * segment (the root of a fresh task) asks for the whole file and reports its size and whether the
 * server takes ranges, so that the task can split the rest into segments. A segment runs on a
 * TaskScheduler pool thread; the task posts its callbacks to its own background thread.
 */
final class DownloadSegment implements Runnable, SegmentWorker.ErrorListener {

    interface SegmentEventListener {
        SegmentWorker.WorkHandler getFileChecker();

        boolean hasFailedSegment();

        DTaskInfo getTaskInfo();

        void addSpeedSample(long speed);

        void addDownloadedBytes(long bytes);

        void onSegmentSizeKnown(DownloadSegment segment, boolean isBreakPoint, long size);

        void onResTypeResolved(String suffix, String mime);

        void onDestUrlChanged(String currentUrl);

        /** The range is read, or the segment ends; the task may hand it an idle neighbour's range. */
        void onSegmentDone(DownloadSegment segment);

        /** The segment has read its range for good. */
        void onSegmentStopped(DownloadSegment segment);

        void onSegmentError(DownloadSegment segment);
    }

    private static final int MAX_REDIRECTS = 5;
    private static final Pattern CONTENT_RANGE = Pattern.compile("bytes\\s+(\\d+)-(\\d+)/(\\d+|\\*)");

    private final DSegInfo segInfo;
    private final SegmentEventListener listener;
    private final boolean probe;
    /** The probe reports the file's size once, even when its request is retried. */
    private boolean sized;
    private volatile String url;
    private volatile HttpURLConnection connection;
    private volatile DLCode errorCode = DLCode.NONE;
    private volatile boolean cancelled;
    private volatile boolean finished;
    private volatile boolean released;
    private volatile int speed;
    /** Bytes of the range read so far, counted from the segment's offset. */
    private long received;

    DownloadSegment(DSegInfo segInfo, String url, SegmentEventListener listener, boolean probe) {
        this.segInfo = segInfo;
        this.url = url;
        this.listener = listener;
        this.probe = probe;
        this.received = segInfo.getDlSize();
    }

    /**
     * Connection failures are retried up to the task's retry count, one second apart; an HTTP
     * error ends the segment at once.
     */
    @Override
    public void run() {
        DTaskInfo taskInfo = listener.getTaskInfo();
        int failures = 0;
        while (!cancelled && !hasError()) {
            try {
                DLCode code = transfer(taskInfo, failures);
                if (cancelled) {
                    break;
                }
                if (code != DLCode.NONE) {
                    fail(code);
                    break;
                }
                listener.onSegmentDone(this);
                awaitTask(true);
                if (cancelled) {
                    return;
                }
                // The task merged an idle neighbour's range into this one: download it too.
                if (!finished) {
                    continue;
                }
                listener.onSegmentStopped(this);
                return;
            } catch (IOException e) {
                if (cancelled) {
                    break;
                }
                if (e instanceof SSLException) {
                    url = CustomizerHolder.impl().connectCustomizer().handleHttpsErrorUrl(url, taskInfo);
                }
                if (failures++ >= taskInfo.getRetryCnt()) {
                    fail(DLCode.NET_ERR);
                    break;
                }
                SystemClock.sleep(1000);
            } finally {
                disconnect();
            }
        }
        listener.onSegmentDone(this);
    }

    /**
     * Requests the rest of the range and reads it. Returns NONE once the range (or, with no known
     * size, the whole body) is read, or an error code for an answer that can't be used.
     */
    private DLCode transfer(DTaskInfo taskInfo, int failures) throws IOException {
        for (int redirects = 0; ; redirects++) {
            long start = segInfo.getOffset() + received;
            long requested = SystemClock.uptimeMillis();
            HttpURLConnection conn = connect(taskInfo, start, failures);
            int status = conn.getResponseCode();
            taskInfo.getCalculator().addRestTime(SystemClock.uptimeMillis() - requested);

            String location = conn.getHeaderField("Location");
            if (status / 100 == 3 && location != null && redirects < MAX_REDIRECTS) {
                url = new URL(new URL(url), location).toString();
                listener.onDestUrlChanged(url);
                disconnect();
                continue;
            }
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL
                    || status == HttpURLConnection.HTTP_OK && start > 0) {
                CustomizerHolder.impl().statMonitorCustomizer().addHttpRespErrMsg(
                        taskInfo.getOriginUrl(), segInfo.getSegIndex(), status, conn.getResponseMessage());
                return DLCode.HTTP_ERR;
            }
            long[] range = parseContentRange(conn.getHeaderField("Content-Range"));
            if (status == HttpURLConnection.HTTP_PARTIAL && range[0] != start) {
                CustomizerHolder.impl().statMonitorCustomizer().waSegOutOfRange(
                        segInfo.getSegIndex(), range[0], range[1], start, taskInfo);
                return DLCode.HTTP_ERR;
            }
            if (probe && !sized) {
                sized = true;
                boolean breakPoint = status == HttpURLConnection.HTTP_PARTIAL;
                listener.onResTypeResolved(suffixOf(url), conn.getContentType());
                listener.onSegmentSizeKnown(this, breakPoint, breakPoint ? range[2] : conn.getContentLengthLong());
                // The task sizes this segment (and splits the file) before the body is read.
                awaitTask(false);
            }
            return read(conn.getInputStream());
        }
    }

    private HttpURLConnection connect(DTaskInfo taskInfo, long start, int failures) throws IOException {
        IConnectCustomizer connector = CustomizerHolder.impl().connectCustomizer();
        IHttpDnsCustomizer dnsCustomizer = CustomizerHolder.impl().httpDnsCustomizer();
        HttpDnsResolver dns = HttpDnsResolver.getInstance();
        String requestUrl = connector.handleUrl(url, taskInfo);
        URL target = new URL(requestUrl);
        String host = target.getHost();

        // HttpDNS swaps the host for a resolved address: always, or only after a failure.
        String ip = null;
        if (dns.isEnabled() && (dns.getMode() == IHttpDnsCustomizer.MODE_ON_FOR_ALL || failures > 0)
                && CustomizerHolder.impl().downloadCustomizer().canSupportChangeHost(taskInfo)) {
            ip = dns.resolve(host);
        }
        if (ip != null) {
            dnsCustomizer.onReplaceHost(host, ip, target.getPort(), taskInfo);
            requestUrl = HttpDnsResolver.buildUrlWithHost(requestUrl, ip).toString();
        }

        try {
            HttpURLConnection conn = (HttpURLConnection) connector.createConnection(requestUrl, taskInfo);
            connection = conn;
            connector.fillHttpConnection(conn, taskInfo);
            if (ip != null) {
                HttpDnsResolver.prepareConnection(conn, host);
                dnsCustomizer.onHttpDnsConnectStart(host, ip, taskInfo);
            }
            long end = segInfo.getSegSize() < 0 ? -1 : segInfo.getOffset() + segInfo.getSegSize() - 1;
            if (probe || start > 0 || end >= 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-" + (end >= 0 ? end : ""));
            }
            conn.connect();
            connector.onHttpConnected(conn, taskInfo);
            return conn;
        } catch (IOException e) {
            if (ip != null) {
                dnsCustomizer.onHttpDnsConnectFail(host, ip, taskInfo);
            }
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Reads up to the end of the range, which the task may move while this runs (split, assist).
     */
    private DLCode read(InputStream in) throws IOException {
        long sampleStart = SystemClock.uptimeMillis();
        long sampleBytes = 0;
        while (!cancelled) {
            long size = segInfo.getSegSize();
            long left = size < 0 ? Long.MAX_VALUE : size - received;
            if (left <= 0) {
                break;
            }
            byte[] buffer = SegmentWorker.obtainBuffer();
            int count = in.read(buffer, 0, (int) Math.min(buffer.length, left));
            if (count < 0) {
                if (size < 0) {
                    break;
                }
                throw new EOFException("Range ended " + left + " bytes early");
            }
            try {
                SegmentWorker.submitRead(listener.getFileChecker(), buffer, count, segInfo.getOffset() + received, this);
            } catch (InterruptedException e) {
                cancelled = true;
                break;
            }
            received += count;
            sampleBytes += count;
            long elapsed = SystemClock.uptimeMillis() - sampleStart;
            if (elapsed >= 1000) {
                listener.addSpeedSample(sampleBytes * 1000 / elapsed);
                sampleStart += elapsed;
                sampleBytes = 0;
            }
        }
        return DLCode.NONE;
    }

    /**
     * Waits until the task's background thread has run everything posted so far, so that its
     * answer to a callback (a size, an assisted range) is visible here. At a range's end the
     * segment is marked finished there too, where assists run, so none can take a range over
     * while its segment finishes.
     */
    private void awaitTask(final boolean rangeEnd) {
        final CountDownLatch reached = new CountDownLatch(1);
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (rangeEnd) {
                    finished = !cancelled && segInfo.getSegSize() <= received;
                }
                reached.countDown();
            }
        });
        try {
            reached.await();
        } catch (InterruptedException e) {
            cancelled = true;
        }
    }

    /**
     * {first, last, total} of "bytes 0-99/1000"; -1 for what is absent or unknown ("*").
     */
    private static long[] parseContentRange(String value) {
        long[] range = {-1, -1, -1};
        Matcher matcher = value == null ? null : CONTENT_RANGE.matcher(value.trim());
        if (matcher != null && matcher.matches()) {
            range[0] = Long.parseLong(matcher.group(1));
            range[1] = Long.parseLong(matcher.group(2));
            range[2] = "*".equals(matcher.group(3)) ? -1 : Long.parseLong(matcher.group(3));
        }
        return range;
    }

    private static String suffixOf(String url) {
        String path = UrlUtils.stripQuery(url);
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(dot + 1) : "";
    }

    /**
     * Only the first error is reported; a write error may come from the writer thread at any time.
     */
    private synchronized void fail(DLCode code) {
        if (errorCode == DLCode.NONE) {
            errorCode = code;
            listener.onSegmentError(this);
        }
    }

    private void disconnect() {
        HttpURLConnection conn = connection;
        if (conn != null) {
            connection = null;
            conn.disconnect();
        }
    }

    @Override
    public void onChunkWritten(final int bytes) {
        // Counted on the task's thread, in step with its assists: the bytes of a segment that the
        // task let go of before it finished count no more, as the segment that took its range
        // over downloads them again.
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                segInfo.setDlSize(segInfo.getDlSize() + bytes);
                if (!cancelled || finished) {
                    listener.addDownloadedBytes(bytes);
                }
            }
        });
    }

    @Override
    public void onWriteError(DLCode code) {
        fail(code);
        cancel();
    }

    void cancel() {
        cancelled = true;
        disconnect();
    }

    void release() {
        released = true;
    }

    /**
     * Not yet released by the task, so its progress is still worth storing.
     */
    boolean isActive() {
        return !released;
    }

    boolean isFinished() {
        return finished;
    }

    boolean hasError() {
        return errorCode != DLCode.NONE;
    }

    DLCode getErrorCode() {
        return errorCode;
    }

    DSegInfo getSegInfo() {
        return segInfo;
    }

    /**
     * The address in use, after redirects.
     */
    String getUrl() {
        return url;
    }

    int getSpeed() {
        return speed;
    }

    void setSpeed(int speed) {
        this.speed = speed;
    }
}
