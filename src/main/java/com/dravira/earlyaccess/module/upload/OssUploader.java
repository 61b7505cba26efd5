/*
 * Uploads local files to one fixed bucket through a static client that init must build first,
 * because both upload paths call client directly. Within init, the credential callback asks the
 * app API for a token through MtopClient, parses it into StsToken and hands four of its fields
 * back to the client. uploadFile does its work on the app's work handler and reports error,
 * progress and completion to an UploadListener on the main handler. uploadFileObservable reports
 * the same steps as a stream of UploadContent items instead. Both build the object key as the
 * directory prefix, a slash and the value of Md5Utils.fileMd5 for the file.
 */
package com.dravira.earlyaccess.module.upload;

import android.content.Context;

import common.util.Md5Utils;

import cn.gardero.oss.sdk.ClientException;
import cn.gardero.oss.sdk.ServiceException;
import cn.gardero.oss.sdk.a_2;
import cn.gardero.oss.sdk.b_2;
import cn.gardero.oss.sdk.common.d_2;
import cn.gardero.oss.sdk.common.h.e_2;
import cn.gardero.oss.sdk.common.h.f_2;
import cn.gardero.oss.sdk.model.h0;
import cn.gardero.oss.sdk.model.i0;

import com.google.gson.Gson;
import com.dravira.earlyaccess.chat.ThreadHelper;
import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.util.AppLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;

public class OssUploader {
    /**
     * Bucket for every put and for UploadPaths.buildUrl; both read it through bucketName().
     */
    private static final String BUCKET_NAME = "new-wdj-image";
    private static final String TAG = "BiBiOSSUploader";
    private static final String TEST_BUCKET = "ucac-test-new";

    /**
     * Shared by every upload; it stays null until init runs, and init builds it only while it is
     * null, so later init calls change nothing.
     */
    static b_2 client = null;
    static String scheme = "https";
    static String endpoint = "oss-cn-shenzhen.aliyuncs.com";
    private static final String endpointUrl = scheme + "://" + endpoint;

    public static void init(Context context) {
        //只初始化一次
        if (client == null) {
            // Passed to the client constructor; its a() makes a blocking request through
            // blockingFirst, so it holds up its calling thread until the API answers.
            e_2 credentialProvider = new e_2() {
                @Override
                public f_2 a() {
                    // Asks for a token with uploadType 1, then turns the data JSON object back
                    // into a string so Gson can map it onto StsToken.
                    String response = MtopClient.getMainApi().getStsToken(MtopClient.toStringMap("uploadType", 1)).blockingFirst().getDataJsonObject().toString();
                    StsToken fromJson = new Gson()
                            .fromJson(response, StsToken.class);
                    AppLog.logNotice(TAG, "getFederationToken() called: expiration=" + fromJson.getExpiration());
                    return new f_2(
                            fromJson.getAccessKeyId(),
                            fromJson.getAccessKeySecret(),
                            fromJson.getSecurityToken(),
                            fromJson.getExpiration());
                }
            };
            a_2 conf = new a_2();
            conf.a(15000);
            conf.e(15000);
            conf.b(5);
            conf.c(2);
            client = new cn.gardero.oss.sdk.c_2(context, endpointUrl, credentialProvider, conf);
            d_2.b();
        }
    }

    /**
     * A null listener lets the upload run with no callbacks; a non-null one is always called on
     * the main handler. The existence check runs on the caller's thread, and a missing file ends
     * the call here with onError carrying a FileNotFoundException.
     */
    static void uploadFile(final String localPath, final String dirPrefix, final UploadListener listener) {
        final File file = new File(localPath);
        if (!file.exists()) {
            if (listener != null) {
                ThreadHelper.getMainHandler().post(() -> listener.onError(localPath,
                        new FileNotFoundException("file not found:" + localPath)));
            }
            return;
        }

        // Test bucket name: ucac-test-new
        final long fileSize = file.length();
        ThreadHelper.getWorkHandler().post(() -> {
            // The key is computed on the work handler, off the caller's thread; prefix "profile"
            // gives "profile/" followed by the fileMd5 value.
            String objectKey = dirPrefix + "/" + Md5Utils.fileMd5(file);
            final h0 put = new h0(bucketName(), objectKey, localPath);
            // Each progress step from the put is re-posted to the main handler before it reaches
            // the listener.
            put.a((h0 request, long currentSize, long totalSize) -> {
                if (listener != null) {
                    ThreadHelper.getMainHandler().post(() -> listener.onProgress(localPath, currentSize, totalSize));
                }
            });
            client.a(put, new cn.gardero.oss.sdk.e.a_2<h0, i0>() {
                @Override
                public void a(h0 request, i0 result) {
                    if (listener != null) {
                        ThreadHelper.getMainHandler().post(() -> listener.onComplete(localPath, objectKey, fileSize));
                    }
                }

                @Override
                public void a(h0 request, ClientException clientException, ServiceException serviceException) {
                    // Prefers the client-side exception; the service exception is passed on only
                    // when clientException is null.
                    Exception error = (clientException != null ? clientException : serviceException);
                    if (listener != null) {
                        ThreadHelper.getMainHandler().post(() -> listener.onError(localPath, error));
                    }
                }
            });
        });
    }

    /**
     * subscribe runs on the Schedulers.io() scheduler. The stream emits progress items, then one
     * final item with isComplete true, and then completes.
     */
    public static Observable<UploadContent> uploadFileObservable(String localPath, String dirPrefix) {
        // One UploadSubscriber is made per call, so every subscription to the returned Observable
        // shares its maxUploaded field.
        ObservableOnSubscribe<UploadContent> subscriber = new UploadSubscriber(dirPrefix, localPath);
        return Observable.create(subscriber)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Single source of the bucket name, so upload keys and the URLs built by UploadPaths point at
     * the same bucket.
     */
    static String bucketName() {
        return BUCKET_NAME;
    }

    /**
     * Runs one put per subscribe call, emitting an item for each progress step and keeping the
     * largest totalSize seen so far for the final item.
     */
    private static final class UploadSubscriber implements ObservableOnSubscribe<UploadContent> {
        final String dirPrefix;
        final String localPath;
        /**
         * Largest totalSize seen in progress callbacks; it stays 0 if none fires, and then the
         * final item reports 0 for both sizes.
         */
        long maxUploaded;

        UploadSubscriber(String dirPrefix, String localPath) {
            this.dirPrefix = dirPrefix;
            this.localPath = localPath;
            maxUploaded = 0;
        }

        /**
         * Result callback for the put: success becomes one final item followed by completion, and
         * failure becomes onError on the same emitter.
         */
        class UploadCallback implements cn.gardero.oss.sdk.e.a_2<h0, i0> {
            final UploadSubscriber subscriber;
            final ObservableEmitter<UploadContent> emitter;
            final String objectKey;

            UploadCallback(UploadSubscriber subscriber, ObservableEmitter<UploadContent> emitter, String objectKey) {
                this.subscriber = subscriber;
                this.emitter = emitter;
                this.objectKey = objectKey;
            }

            @Override
            public void a(h0 request, i0 putResult) {
                // After a progress step of (4096, 10240), maxUploaded is 10240, so this emits
                // (objectKey, 10240, 10240, true) and then completes.
                emitter.onNext(new UploadContent(objectKey, subscriber.maxUploaded, subscriber.maxUploaded, true));
                emitter.onComplete();

                AppLog.logNotice(TAG, "onSuccess() called with: request = [" + request + "], putResult = [" + putResult.g() + "]");
            }

            @Override
            public void a(h0 putObjectRequest, ClientException e, ServiceException e1) {
                // Passes the client exception when present, otherwise the service exception.
                emitter.onError(e == null ? e1 : e);
                AppLog.logNotice(TAG, "onFailure() called with: putObjectRequest = [" + putObjectRequest + "], e = [" + e + "], e1 = [" + e1 + "]");
            }
        }

        @Override
        public void subscribe(ObservableEmitter<UploadContent> emitter) throws Exception {
            // Runs on Schedulers.io() because of subscribeOn, so computing the key stays off the
            // subscriber's thread.
            String objectKey = dirPrefix + "/" + Md5Utils.fileMd5(new File(localPath));
            AppLog.logNotice("CustomEmoticon", "objectKey:" + objectKey + ", localPath:" + localPath);
            final h0 put = new h0(bucketName(), objectKey, localPath);

            // Emits a non-final item first, then raises maxUploaded if this totalSize is larger.
            put.a(((request, currentSize, totalSize) -> {
                emitter.onNext(new UploadContent(objectKey, currentSize, totalSize, false));
                if (totalSize > maxUploaded) {
                    maxUploaded = totalSize;
                }
            }));

            // Starts the put; success and failure reach the stream only through UploadCallback.
            client.a(put, new UploadCallback(this, emitter, objectKey));
        }
    }
}
