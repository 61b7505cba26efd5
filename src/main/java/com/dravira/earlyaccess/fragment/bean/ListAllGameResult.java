package com.dravira.earlyaccess.fragment.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The games the user follows.
 */
public class ListAllGameResult {

    @SerializedName("result")
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        @SerializedName("id")
        private long id;
        @SerializedName("name")
        private String name;
        @SerializedName("iconUrl")
        private String iconUrl;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }
}
