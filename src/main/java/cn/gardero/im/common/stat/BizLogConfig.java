package cn.gardero.im.common.stat;

import android.text.TextUtils;

import java.util.Arrays;

import im.sdk.module.ModuleRegistry;
import lib.log.upload.LogBuffer;

/**
 * Upload limits per stat type, and the actions the app settings block (param
 * "stat_blocked_actions", a comma list).
 */
final class BizLogConfig {

    static final String BLOCKED_ACTIONS_PARAM = "stat_blocked_actions";

    private BizLogConfig() {
    }

    static int getRetentionDays(String bizType) {
        return StatType.TYPE_TECH.equals(bizType) ? 3 : 7;
    }

    static int getBatchSize(String bizType) {
        return StatType.TYPE_TECH.equals(bizType) ? 20 : 50;
    }

    static int getMaxSize(String bizType) {
        return StatType.TYPE_TECH.equals(bizType) ? 500 : 2000;
    }

    static LogBuffer getConfig(final String bizType) {
        return new LogBuffer() {
            private int batchSize = BizLogConfig.getBatchSize(bizType);

            @Override
            public int getRetentionDays() {
                return BizLogConfig.getRetentionDays(bizType);
            }

            @Override
            public int getBatchSize() {
                return batchSize;
            }

            @Override
            public void setBatchSize(int size) {
                batchSize = size;
            }

            @Override
            public int getMaxSize() {
                return BizLogConfig.getMaxSize(bizType);
            }

            @Override
            public void flush() {
            }
        };
    }

    static boolean isBlocked(BizLog bizLog) {
        String blocked = ModuleRegistry.getInstance().getAppConfig().getParams().get(BLOCKED_ACTIONS_PARAM);
        String action = bizLog.get(BizLogBuilder.AC_ACTION_PARAM);
        return !TextUtils.isEmpty(blocked) && action != null && Arrays.asList(blocked.split(",")).contains(action);
    }
}
