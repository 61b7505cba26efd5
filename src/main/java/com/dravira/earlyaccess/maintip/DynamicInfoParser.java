package com.dravira.earlyaccess.maintip;

import android.content.Intent;
import android.text.TextUtils;

import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.activity.ExternalStartActivity;
import com.dravira.earlyaccess.module.security.XorCipher;
import com.dravira.earlyaccess.module.storage.ShareDataAccessor;
import com.dravira.earlyaccess.util.ChannelUtils;
import com.dravira.earlyaccess.util.FileUtils;
import com.dravira.earlyaccess.util.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.util.HashMap;

public class DynamicInfoParser {

    private static final String TAG = "DynamicInfoParseHandler";
    private static final String SYSTEM_DIR = "/.system";
    private static final String NEW_FLAG_FILE = "/new_flag_bb";
    private static final String DY_INFO_FILE = "/dy_info";
    private static final String UDF_PARAM_KEY = "udf_param";
    public static final int TYPE_DY_INFO = 1;
    public static final int TYPE_FLAG_FILE = 2;
    private static Intent pendingIntent;
    private static final String EXT_PREFIX = "ext=";
    private static final String CHANNEL_KEY = "ch";
    private static final String ACTION_KEY = "ac";
    private static final String DATA_KEY = "d";
    private static boolean flagChecked;
    private static final Object LOCK = new Object();

    private static HashMap<String, String> parseParams(String[] rawParams) {
        HashMap<String, String> map = new HashMap<>();
        for (String rawParam: rawParams) {
            int idx = rawParam.indexOf("=");
            if (idx > 0 && idx + 1 < rawParam.length()) {
                map.put(rawParam.substring(0, idx), rawParam.substring(idx + 1));
            }
        }
        return map;
    }

    public static String getDyInfoPath() {
        String path = StorageUtils.getExternalStoragePath();
        if (path != null) {
            return path + SYSTEM_DIR + DY_INFO_FILE;
        }
        path = StorageUtils.getFallbackVolumePath(TalkApp.getContext());
        if (path != null) {
            return path + SYSTEM_DIR + DY_INFO_FILE;
        }
        return null;
    }

    public static boolean readDynamicInfo() {
        String apkFilePath = TalkApp.getContext().getPackageCodePath();
        if (TextUtils.isEmpty(apkFilePath)) {
            return false;
        } else {
            System.currentTimeMillis();
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(new File(apkFilePath), "r");
                long fileLen = raf.length();
                // The last two bytes of the APK hold the length of the info block stored right before them
                byte[] data = new byte[2];
                raf.seek(fileLen - data.length);
                raf.readFully(data);
                int infoLength = FileUtils.readUnsignedShort(data, 0);
                byte[] infoBytes = new byte[infoLength];
                raf.seek(fileLen - data.length - infoBytes.length);
                raf.readFully(infoBytes);
                String info = new String(infoBytes, "utf-8");
                boolean result;
                if (checkFlagContent(info)) {
                    ShareDataAccessor accessor = ShareDataAccessor.getInstance();
                    if (accessor.getBoolean("YGlmbGRtV2xxYWZuZw")) {
                        result = false;
                    } else {
                        accessor.put("YGlmbGRtV2xxYWZuZw", true);
                        result = checkFlagFile();
                    }

                    return result;
                } else {
                    boolean handled = handleDynamicInfo(TYPE_DY_INFO, info);
                    saveFlag(info);
                    return !handled ? checkFlagFile() : handled;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static void ensureInit() {
        if (!flagChecked) {
            readDynamicInfo();
            flagChecked = true;
        }
    }

    private static boolean checkFlagFile() {
        String filePath = getDyInfoPath();
        if (TextUtils.isEmpty(filePath)) {
            return false;
        } else {
            File src = new File(filePath);
            if (src.exists() && !src.isDirectory()) {
                long diff = Math.abs(src.lastModified() - System.currentTimeMillis());
                if (diff >= 86400000L) {
                    FileUtils.deleteFile(filePath);
                    return false;
                } else {
                    boolean result;
                    try {
                        result = handleDynamicInfo(TYPE_FLAG_FILE, FileUtils.readFile(filePath));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    } finally {
                        FileUtils.deleteFile(filePath);
                    }

                    return result;
                }
            } else {
                return false;
            }
        }
    }

    public static boolean launchPendingIntent() {
        synchronized(LOCK) {
            ensureInit();
            if (pendingIntent != null) {
                TalkApp.runDelay(() -> {
                    if (pendingIntent != null) {
                        TalkApp.getContext().startActivity(pendingIntent);
                    }
                    pendingIntent = null;
                });
                return true;
            }
            return false;
        }
    }

    public static void warmUp() {
        synchronized(LOCK) {
            ensureInit();
        }
    }

    public static boolean handleDynamicInfo(int type, String info) {
        TalkApp.getContext();
        String decoded = null;

        try {
            decoded = XorCipher.decrypt(info, UDF_PARAM_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(decoded)) {
            decoded = XorCipher.decrypt(URLDecoder.decode(info), UDF_PARAM_KEY);
        }

        if (TextUtils.isEmpty(decoded)) {
            return false;
        } else {
            String[] tokens = decoded.split("``");
            if (tokens.length < 1) {
                return false;
            } else {
                HashMap<String, String> params = parseParams(tokens);
                if (params.containsKey(CHANNEL_KEY)) {
                    saveChannel(params.get(CHANNEL_KEY));
                }

                String[] actionData = new String[]{params.get(ACTION_KEY), params.get(DATA_KEY)};
                logChannel(params.get(CHANNEL_KEY));
                return preparePendingIntent(actionData);
            }
        }
    }

    private static void saveChannel(String channel) {
        ChannelUtils.setChannel(channel);
    }

    private static boolean checkFlagContent(String info) {
        try {
            ShareDataAccessor accessor = ShareDataAccessor.getInstance();
            boolean modified = accessor.getBoolean("YGlmbGRtV2xxYWZuZw");
            boolean match = false;
            String content = FileUtils.readFile(getFlagFilePath(), "utf-8");
            if (!TextUtils.isEmpty(info) && info.equals(content)) {
                match = true;
            }

            long duration = Math.abs(System.currentTimeMillis() - FileUtils.getLastModified(getFlagFilePath())) / 86400000L;
            boolean notExpired = duration < accessor.getInt("key_new_flag_expire_time");
            if (modified) {
                return true;
            } else {
                return !match ? false : notExpired;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    private static String getFlagFilePath() {
        String path = StorageUtils.getExternalStoragePath();
        if (path != null) {
            return path + SYSTEM_DIR + NEW_FLAG_FILE;
        }
        path = StorageUtils.getFallbackVolumePath(TalkApp.getContext());
        if (path != null) {
            return path + SYSTEM_DIR + NEW_FLAG_FILE;
        }
        return StorageUtils.getAppFilesPath(TalkApp.getContext()) + NEW_FLAG_FILE;
    }

    private static boolean preparePendingIntent(String[] actions) {
        String action = actions[0];
        String data = actions[1];
        if (TextUtils.isEmpty(action)) {
            return false;
        }

        try {
            Intent intent = ExternalStartActivity.getIntentWithData(action, data);
            intent.putExtra("START_TYPE", "newurl");
            pendingIntent = intent;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    private static void saveFlag(String info) {
        try {
            ShareDataAccessor.getInstance().put("YGlmbGRtV2xxYWZuZw", true);
            FileUtils.writeFile(getFlagFilePath(), info == null ? "" : info, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void logChannel(String ch) {
        if (TextUtils.isEmpty(ch)) {
        }
    }

}
