/*
 * Static helpers for the download module: MD5 hex digests of files, byte arrays and strings, URL
 * query stripping and file name derivation, external storage checks, package lookup, and opening a
 * file or launching an app through intents. getFileNameFromUrl combines stripQuery with
 * md5OfString, which in turn builds on md5OfBytes. Most failures are caught, printed and turned
 * into null, false or no action rather than thrown.
 */
package com.dravira.earlyaccess.module.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.chat.kit.utils.FileIntentUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class FileUtils {
    public static final String ENCODING = "UTF-8";
    /**
     * 计算文件的md5
     */
    public static String md5OfFile(File file) {
        FileInputStream fis = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            // The file is read in 2048-byte chunks so it never sits in memory whole, and only the
            // count actually read is fed to the digest.
            byte[] buffer = new byte[2048];
            int length = -1;
            while ((length = fis.read(buffer)) != -1) {
                md.update(buffer, 0, length);
            }
            byte[] b = md.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < b.length; i++) {
                // Masking with 0xFF turns a negative byte into 0 to 255 before hex conversion, and
                // a single digit gets a leading zero, so each byte yields two characters. For
                // example, byte -1 gives ff and byte 10 gives 0a, making a 32-character result.
                String s = Integer.toHexString(b[i] & 0xFF);
                if (s.length()==1){
                    sb.append("0");
                }
                sb.append(s);
            }
            return sb.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static boolean isExternalStorageMounted() {

        boolean mExternalStorageAvailable = false;

        try {
            mExternalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mExternalStorageAvailable;
    }

    /**
     * 获取某一URL的filename，去除各种分隔符以及Query
     */
    public static String getFileNameFromUrl(String url) {
        // An empty URL yields the current time in milliseconds as the name, so two calls can
        // produce different names.
        if(TextUtils.isEmpty(url))return String.valueOf(System.currentTimeMillis());
        String pureUrl = stripQuery(url);
        int last = pureUrl.lastIndexOf(File.separator);
        // Without a separator left after stripping the query, the name is the MD5 of the stripped
        // URL. Otherwise it is the text after the last separator; for example, a/b/app.apk?x=1
        // gives app.apk. A URL starting with ? strips to an empty string, for which md5OfString
        // returns null.
        return last == -1 ? FileUtils.md5OfString(pureUrl) : pureUrl.substring(last + 1);
    }

    /**
     * 获取包信息
     */
    public static PackageInfo getPackageInfo2(String packageName){
        try {
            return TalkApp.getContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从地址中去除查询信息，形如：xxx?
     */
    public static String stripQuery(String url){
        if(TextUtils.isEmpty(url))return url;
        int index = url.indexOf('?');
        // A ? at index 0 leaves nothing before it, so the result is empty. With no ? the URL comes
        // back unchanged, while x.apk?v=2 gives x.apk.
        if(index > 0){
            return url.substring(0, index);
        }else if(index == 0){
            return "";
        }
        return url;
    }

    public static void openFile(Context context, String path) {
        File localFile = new File(path);
        // A missing file shows a toast and returns before any intent is built.
        if (!localFile.exists()) {
            ToastUtils.showShort("该文件不存在");
            return;
        }
        Intent localIntent = FileIntentUtils.getOpenFileIntent(context, localFile);
        // resolveActivity checks that some app can handle the intent before it is started;
        // otherwise a short toast is shown instead.
        if (localIntent.resolveActivity(TalkApp.getContext().getPackageManager()) != null) {
            context.startActivity(localIntent);
        } else {
            Toast.makeText(context, "找不到能打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取byte[]的MD5值
     * @param bytes byte[]
     * @return MD5
     */
    public static String md5OfBytes(byte[] bytes) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest
                    .getInstance("MD5");
            md.reset();
            md.update(bytes);
            byte[] b = md.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < b.length; i++) {
                String s = Integer.toHexString(b[i] & 0xFF);
                if(s.length()==1){
                    sb.append("0");
                }
                sb.append(s);
            }
            return sb.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取某个字符串的md5
     */
    public static String md5OfString(final String str){
        // Null or empty input returns null rather than a digest, and other strings are hashed as
        // their UTF-8 bytes.
        if(TextUtils.isEmpty(str))return null;
        try {
            return md5OfBytes(str.getBytes(ENCODING));
        }catch (Throwable e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取外部存储的目录路径
     */
    public static String getExternalStoragePath(){
        // Returns null when storage is not mounted or the directory lookup throws.
        if(isExternalStorageMounted()){
            try {
                return Environment.getExternalStorageDirectory().getAbsolutePath();
            }catch (Exception e){

            }
        }
        return null;
    }

    /**
     * 启动app
     */
    public static void launchApp(Context context, String name){
        // Any exception from looking up the launch intent or starting the activity is printed and
        // swallowed, so the caller gets no signal of failure.
        try {
            Intent launcher = TalkApp.getContext().getPackageManager().getLaunchIntentForPackage(name);
            context.startActivity(launcher);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
