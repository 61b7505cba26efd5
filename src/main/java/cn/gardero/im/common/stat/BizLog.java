package cn.gardero.im.common.stat;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import lib.log.upload.LogItem;
import lib.log.upload.LogManager;

/**
 * One stat log: string fields, uploaded as a JSON object. The mode is the stat type ("stat" or
 * "tech") the log is filed under.
 */
public class BizLog extends LogItem {

    private final Map<String, String> fields = new LinkedHashMap<>();
    private String mode;

    BizLog(LogManager manager, String name) {
        super(manager, name);
    }

    public synchronized void put(String key, String value) {
        if (key != null && value != null) {
            fields.put(key, value);
        }
    }

    public synchronized void putAll(Map<String, String> values) {
        if (values != null) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    public synchronized String get(String key) {
        return fields.get(key);
    }

    public synchronized HashMap<String, String> toMap() {
        return new HashMap<>(fields);
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * Gives a log without an action the item's name as its action.
     */
    public synchronized void fillDefaults() {
        if (!fields.containsKey(BizLogBuilder.AC_ACTION_PARAM)) {
            fields.put(BizLogBuilder.AC_ACTION_PARAM, getName());
        }
    }

    @Override
    public synchronized BizLog clone() {
        BizLog copy = new BizLog(getManager(), getName());
        copy.fields.putAll(fields);
        copy.mode = mode;
        return copy;
    }

    @Override
    public synchronized String serialize() {
        return JSON.toJSONString(fields);
    }

    @Override
    public String toString() {
        return serialize();
    }
}
