/*
 * Wraps an Android Bundle in a typed writer and reader that share fixed string keys, so task
 * parameters travel as one Bundle. The builder writes into a Bundle, either new or the one given,
 * and build returns that same Bundle. The reader, made from any Bundle, returns each value or a
 * default when it is absent. A setter and its getter must use the same key string; changing only
 * one side loses the value without any error.
 */
package com.pp.downloadx.task;

import android.os.Bundle;

import com.pp.downloadx.info.DTaskInfo;

import java.util.ArrayList;

public class TaskArguments {

    /**
     * Writes straight into the Bundle it was given rather than into a copy, so when
     * newBuilder(Bundle) is used the caller's Bundle is changed.
     */
    public static class TaskArgumentsBuilder {
        private Bundle bundle;

        public TaskArgumentsBuilder putTaskId(String uniqueId) {
            bundle.putString("bd_key_unique_id", uniqueId);
            return this;
        }

        public TaskArgumentsBuilder setCode(String code) {
            bundle.putString("bd_key_code", code);
            return this;
        }

        public TaskArgumentsBuilder setShowName(String showName) {
            bundle.putString("bd_key_show_name", showName);
            return this;
        }

        public TaskArgumentsBuilder setLocalPath(String localPath) {
            bundle.putString("bd_key_local_path", localPath);
            return this;
        }

        public TaskArgumentsBuilder setTempPath(String tempPath) {
            bundle.putString("bd_key_temp_path", tempPath);
            return this;
        }

        public TaskArgumentsBuilder setResType(String resType) {
            bundle.putString("bd_key_res_type", resType);
            return this;
        }

        public TaskArgumentsBuilder setScheduler(String scheduler) {
            bundle.putString("bd_key_scheduler", scheduler);
            return this;
        }

        /**
         * A null Bundle is replaced by an empty one so the setters never act on null.
         */
        private TaskArgumentsBuilder(Bundle bundle) {
            if (bundle == null) {
                bundle = new Bundle();
            }

            this.bundle = bundle;
        }

        public TaskArgumentsBuilder setWifiOnly(boolean wifiOnly) {
            bundle.putBoolean("bd_key_wifi_only", wifiOnly);
            return this;
        }

        public TaskArgumentsBuilder setTaskInfo(DTaskInfo taskInfo) {
            bundle.putParcelable("bd_key_task_info", taskInfo);
            return this;
        }

        public TaskArgumentsBuilder setTaskList(ArrayList<DTaskInfo> taskInfoList) {
            bundle.putParcelableArrayList("bd_key_task_list", taskInfoList);
            return this;
        }

        public TaskArgumentsBuilder setBusinessMap(Bundle businessMap) {
            bundle.putBundle("bd_key_business_map", businessMap);
            return this;
        }

        public TaskArgumentsBuilder setCount(int count) {
            bundle.putInt("bd_key_count", count);
            return this;
        }

        /**
         * Returns the Bundle the setters wrote into; setter calls made after build still change
         * it.
         */
        public Bundle build() {
            return bundle;
        }
    }

    public static class TaskArgumentsReader {
        private Bundle bundle;

        /**
         * The string getters give "" when the key is absent, so callers never get null from them.
         */
        public String getUniqueId() {
            return bundle.getString("bd_key_unique_id", "");
        }

        public String getCode() {
            return bundle.getString("bd_key_code", "");
        }

        public boolean isWifiOnly() {
            // Defaults to true, so a Bundle built without setWifiOnly is treated as Wi-Fi only.
            return bundle.getBoolean("bd_key_wifi_only", true);
        }

        public DTaskInfo readTaskInfo() {
            // Returns null when no task info was stored; the same holds for the task list and
            // business map.
            return bundle.getParcelable("bd_key_task_info");
        }

        public ArrayList<DTaskInfo> getTaskList() {
            return bundle.getParcelableArrayList("bd_key_task_list");
        }

        public String getShowName() {
            return bundle.getString("bd_key_show_name", "");
        }

        public String getLocalPath() {
            return bundle.getString("bd_key_local_path", "");
        }

        public String getTempPath() {
            return bundle.getString("bd_key_temp_path", "");
        }

        public String getResType() {
            return bundle.getString("bd_key_res_type", "");
        }

        public String getScheduler() {
            return bundle.getString("bd_key_scheduler", "");
        }

        public Bundle getBusinessMap() {
            return bundle.getBundle("bd_key_business_map");
        }

        public int getCount() {
            // Gives Bundle's own default of 0 when no count was stored.
            return bundle.getInt("bd_key_count");
        }

        private TaskArgumentsReader(Bundle bundle) {
            if (bundle == null) {
                bundle = new Bundle();
            }

            // Gives the Bundle the class loader of DTaskInfo so that parcelled DTaskInfo entries
            // can be recreated when they are read.
            bundle.setClassLoader(DTaskInfo.class.getClassLoader());
            this.bundle = bundle;
        }
    }


    public static TaskArgumentsBuilder newBuilder() {
        // Delegates to newBuilder(Bundle) with a fresh Bundle.
        return TaskArguments.newBuilder(new Bundle());
    }

    public static TaskArgumentsReader newReader(Bundle bundle) {
        return new TaskArgumentsReader(bundle);
    }


    public static TaskArgumentsBuilder newBuilder(Bundle bundle) {
        return new TaskArgumentsBuilder(bundle);
    }
}
