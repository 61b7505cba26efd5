package cn.gardero.im.core.entity.message;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.File;

/**
 * Payload of a file message ("file") and base of the media payloads: where the uploaded file is,
 * its format and size. file is the local file being sent; it is not part of the message JSON.
 */
@Keep
public class MessageFileData extends MessageData {
    @JSONField(serialize = false, deserialize = false)
    public File file;
    public String url;
    public String format;
    public long fileSize;
}
