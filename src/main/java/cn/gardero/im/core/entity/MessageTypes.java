/*
 * Maps message type strings to the classes that carry each type's data. A static block fills one
 * shared HashMap with nine built-in types, registerType adds or overwrites an entry, and
 * getClassForType reads it back. The map is a plain static HashMap, and entries are never removed.
 */
package cn.gardero.im.core.entity;

import cn.gardero.im.core.entity.message.MessageCardData;
import cn.gardero.im.core.entity.message.MessageEmoticonData;
import cn.gardero.im.core.entity.message.MessageFileData;
import cn.gardero.im.core.entity.message.MessageForwardingData;
import cn.gardero.im.core.entity.message.MessageImageData;
import cn.gardero.im.core.entity.message.MessageSystemTipsData;
import cn.gardero.im.core.entity.message.MessageTextData;
import cn.gardero.im.core.entity.message.MessageVideoData;
import cn.gardero.im.core.entity.message.MessageVoiceData;

import java.util.HashMap;
import java.util.Map;

/**
 * 系统内置的消息类型
 */
public final class MessageTypes {
    /**
     * 文本
     */
    public static final String TYPE_TEXT = "text";
    /**
     * 图片
     */
    public static final String TYPE_PIC = "pic";
    /**
     * 语音
     */
    public static final String TYPE_VOICE = "voice";
    /**
     * 视频
     */
    public static final String TYPE_VIDEO = "video";
    /**
     * 文件
     */
    public static final String TYPE_FILE = "file";
    /**
     * 系统提示
     */
    public static final String TYPE_SYSTEM_TIPS = "system_tips";
    /**
     * 名片
     */
    public static final String TYPE_CARD = "card";
    /**
     * 表情
     */
    public static final String TYPE_EMOTICON = "emoticon";
    /**
     * 转发
     */
    public static final String TYPE_FORWARDING = "forwarding";

    /**
     * Keyed by type string, one entry per type, so a later put for the same type replaces the
     * earlier class.
     */
    private final static Map<String, Class<?>> typeClasses = new HashMap<>();

    static {
        typeClasses.put(TYPE_TEXT, MessageTextData.class);
        typeClasses.put(TYPE_PIC, MessageImageData.class);
        typeClasses.put(TYPE_VIDEO, MessageVideoData.class);
        typeClasses.put(TYPE_VOICE, MessageVoiceData.class);
        typeClasses.put(TYPE_FILE, MessageFileData.class);
        typeClasses.put(TYPE_SYSTEM_TIPS, MessageSystemTipsData.class);
        typeClasses.put(TYPE_CARD, MessageCardData.class);
        typeClasses.put(TYPE_EMOTICON, MessageEmoticonData.class);
        typeClasses.put(TYPE_FORWARDING, MessageForwardingData.class);
    }

    /**
     * 注册消息类型
     *
     * @param type 消息类型
     * @param c    消息对应的数据载体结构
     */
    public static void registerType(String type, Class<?> c) {
        // HashMap.put replaces any existing class for the type, built-ins included, so registering
        // "text" swaps out MessageTextData.
        typeClasses.put(type, c);
    }

    /**
     * 获取消息类型对应的数据载体
     *
     * @param type 消息类型
     */
    public static Class<?> getClassForType(String type) {
        // Returns null for a type never registered; HashMap permits a null key, so after
        // registerType(null, c) a null type resolves to c.
        return typeClasses.get(type);
    }
}
