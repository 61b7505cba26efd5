/*
 * Keeps a test environment label in shared storage and turns it into an scm_project fragment. The
 * single instance is created lazily with double-checked locking on a volatile field and holds no
 * state of its own.
 */
package com.dravira.earlyaccess.api;

import android.text.TextUtils;

import com.dravira.earlyaccess.module.storage.ShareDataAccessor;

public class TestEnvConfig {
    public static final String USER_DATA_NAME = "EagleEye-UserData";
    public static final String SCM_PROJECT_PREFIX = "scm_project=";

    private static volatile TestEnvConfig instance;

    private TestEnvConfig() {
    }

    public static TestEnvConfig getInstance() {
        if (null == instance) {
            synchronized (TestEnvConfig.class) {
                if (null == instance) {
                    instance = new TestEnvConfig();
                }
            }
        }
        return instance;
    }

    public void setEnvLabel(String envLabel) {
        ShareDataAccessor.getInstance().put("key_test_mtop_env_label", envLabel);
    }

    public String getEnvLabel() {
        return ShareDataAccessor.getInstance().getString("key_test_mtop_env_label");
    }

    /**
     * Returns null when no label is stored or the label is empty; a label of "abc" gives
     * "scm_project=abc".
     */
    public String getScmProjectParam() {
        if (TextUtils.isEmpty(getEnvLabel())) {
            return null;
        }

        return SCM_PROJECT_PREFIX + getEnvLabel();
    }


}
