/*
 * Holds one stat event and serializes it as backtick-separated key=value text. Builder collects
 * the event fields and extra params, build copies them onto a new StatReport, and send or
 * sendAsync pass it to KvStatLogger. When the text is built, loadModel copies the parent's device
 * fields and this object's event fields into the same params map that putParam fills, and
 * appendParams writes that map out.
 */
package com.dravira.earlyaccess.stat.report;

import com.dravira.earlyaccess.core.stat.KvStatLogger;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 埋点统计数据封装模型
 */
public class StatReport extends DeviceInfo {

    private HashMap<String, String> params;
    /**
     * Every text field starts as this empty value, and appendParams skips empty values, so fields
     * that are never set produce no output.
     */
    private static final String EMPTY_VALUE = "";
    /**
     * true启用埋点，false关闭埋点
     */
    private static final boolean ENABLED = true;

    private List<String> keys = new ArrayList<>(16);

    public String category;
    public String data2;
    public String data3;
    public String data1;
    public String type;
    public String module;
    public String data4;
    public String subCategory;
    public String data5;
    public String errorMessage;
    public String errorCode;
    public String costTime;
    public String data6;
    public String name;
    public String timestamp2;


    public StatReport() {
        params = new HashMap<>();
        category = EMPTY_VALUE;
        subCategory = EMPTY_VALUE;
        type = EMPTY_VALUE;
        name = EMPTY_VALUE;
        costTime = EMPTY_VALUE;
        errorCode = EMPTY_VALUE;
        errorMessage = EMPTY_VALUE;
        data1 = EMPTY_VALUE;
        data2 = EMPTY_VALUE;
        data3 = EMPTY_VALUE;
        data4 = EMPTY_VALUE;
        data5 = EMPTY_VALUE;
        data6 = EMPTY_VALUE;
        module = EMPTY_VALUE;
        timestamp2 = EMPTY_VALUE;
    }

    /**
     * Walks the map in HashMap order, which is not insertion order. Null or empty values are
     * skipped, and backticks are stripped from values because a backtick ends each pair:
     * {net=wifi, type=a`b} gives "net=wifi`type=ab`" (pair order may differ), with a trailing
     * backtick after the last pair.
     */
    private void appendParams(StringBuilder sb) {
        Set<Entry<String, String>> entrySet = params.entrySet();
        Iterator<Entry<String, String>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Entry<String, String> entry = iterator.next();
            String value = entry.getValue();
            if (TextUtils.isEmpty(value)) continue;
            value = value.replaceAll("`", "");
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(value);
            sb.append("`");//每个字段使用“`”进行分割
        }
    }

    /**
     * Runs on every buildFields call and writes through HashMap.put, so a model field replaces any
     * earlier param with the same key, such as a "data1" passed to putParam. Values are read from
     * the parent's fields and this object's public fields at the time of the call. Each call also
     * appends the listed names to keys again.
     */
    private void loadModel() {
        putField("productid", productId);
        putField("", timestamp);
        putField("", ipAddress);
        putField("cc", countryCode);
        putField("prov", province);
        putField("", isp);
        putField("net", networkType);
        putField("simulator", simulator);
        putField("ac_group", acGroup);
        putField("imei", imei);
        putField("model", deviceModel);
        putField("", romVersion);
        putField("mac", macAddress);
        putField("", serialNumber);
        putField("", sdCardAvailable);
        putField("android_id", androidId);
        putField("ucid", ucid);
        putField("utdid", utdid);
        putField("usertype", userType);
        putField("", appVersion);
        putField("", channel);
        putField("module", module);
        putField("", category);
        putField("", subCategory);
        putField("type", type);
        putField("name", name);
        putField("cost_time", costTime);
        putField("errcd", errorCode);
        putField("errmsg", errorMessage);
        putField("data1", data1);
        putField("data2", data2);
        putField("data3", data3);
        putField("data4", data4);
        putField("data5", data5);
        putField("data6", data6);
        putField("", timestamp2);

        addKey("productid");
        addKey("");
        addKey("");
        addKey("imei");
        addKey("model");
        addKey("");
        addKey("");
        addKey("");
        addKey("cc");
        addKey("prov");
        addKey("");
        addKey("net");
        addKey("mac");
        addKey("");
        addKey("utdid");
        addKey("ucid");
        addKey("android_id");
        addKey("");
        addKey("usertype");
        addKey("simulator");
        addKey("ac_group");

    }

    /**
     * Stores the current time in milliseconds as text in timestamp2, which loadModel later copies
     * into the map.
     */
    private void loadProductId() {
        timestamp2 = String.valueOf(System.currentTimeMillis());
    }

    /**
     * Runs the parent's preparation first, then stamps timestamp2.
     */
    @Override
    public void prepare() {
        super.prepare();
        loadProductId();
    }

    /**
     * Builds from scratch on each call: the model fields are put into the map, then the map is
     * written out.
     */
    @Override
    protected StringBuilder buildFields() {
        StringBuilder sb = new StringBuilder();
        loadModel();
        appendParams(sb);
        return sb;
    }

    /**
     * The full form is the same text as buildFields.
     */
    @Override
    public StringBuilder buildFull() {
        return buildFields();
    }

    private void putField(String key, String value) {
        params.put(key, value);
    }

    private void addKey(String key) {
        keys.add(key);
    }


    /**
     * Copies entries into the existing map; keys already present take the new values.
     */
    public void putAllParams(HashMap<String, String> params) {
        this.params.putAll(params);
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * Builder has no module field and never sets timestamp2, so a built report keeps module empty
     * and has timestamp2 only from prepare. Params stay in the builder's own map until build.
     */
    public static class Builder {

        private HashMap<String, String> params;
        private String category;
        private String data2;
        private String data3;
        private String data1;
        private String type;
        private String data4;
        private String subCategory;
        private String data5;
        private String errorMessage;
        private String errorCode;
        private String costTime;
        private String data6;
        private String name;

        /**
         * Every field starts empty, matching StatReport's constructor, so fields that are never
         * set are left out of the text.
         */
        public Builder() {
            params = new HashMap<>();
            category = EMPTY_VALUE;
            subCategory = EMPTY_VALUE;
            type = EMPTY_VALUE;
            name = EMPTY_VALUE;
            costTime = EMPTY_VALUE;
            errorCode = EMPTY_VALUE;
            errorMessage = EMPTY_VALUE;
            data1 = EMPTY_VALUE;
            data2 = EMPTY_VALUE;
            data3 = EMPTY_VALUE;
            data4 = EMPTY_VALUE;
            data5 = EMPTY_VALUE;
            data6 = EMPTY_VALUE;

        }

        /**
         * Setters accept null; a null value is skipped like an empty one when the text is built.
         */
        public Builder setCostTime(String costTime) {
            this.costTime = costTime;
            return this;
        }

        public Builder setData1(String data1) {
            this.data1 = data1;
            return this;
        }

        public Builder setData2(String data2) {
            this.data2 = data2;
            return this;
        }

        public Builder setData3(String data3) {
            this.data3 = data3;
            return this;
        }

        public Builder setData4(String data4) {
            this.data4 = data4;
            return this;
        }

        public Builder setData5(String data5) {
            this.data5 = data5;
            return this;
        }

        public Builder setData6(String data6) {
            this.data6 = data6;
            return this;
        }

        public Builder setErrorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public Builder setSubCategory(String subCategory) {
            this.subCategory = subCategory;
            return this;
        }

        public Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder putAllParams(HashMap<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        /**
         * Builds a fresh report on every call and passes it to KvStatLogger.log, so calling send
         * twice logs two separate reports.
         */
        public void send() {
            if (!ENABLED) return;
            KvStatLogger.log(build());
        }

        /**
         * Same as send, but goes through logWithCallback with a null callback.
         */
        public void sendAsync(){
            if (!ENABLED) return;
            KvStatLogger.logWithCallback(build(), null);
        }

        /**
         * The only setter that checks ENABLED; a later value for the same key replaces an earlier
         * one.
         */
        public Builder putParam(String key, String value) {
            if (!ENABLED) return this;
            params.put(key, value);
            return this;
        }

        /**
         * Copies params first and the fields after. The params are copied entry by entry into the
         * report's own map, so later builder changes do not reach a report that is already built.
         */
        @NonNull
        public StatReport build() {
            StatReport stat = new StatReport();
            stat.putAllParams(params);
            stat.category = category;
            stat.subCategory = subCategory;
            stat.type = type;
            stat.name = name;
            stat.costTime = costTime;
            stat.errorCode = errorCode;
            stat.errorMessage = errorMessage;
            stat.data1 = data1;
            stat.data2 = data2;
            stat.data3 = data3;
            stat.data4 = data4;
            stat.data5 = data5;
            stat.data6 = data6;
            return stat;
        }
    }

}
