package lib.im.base.sdk.packet;

/**
 * A command pushed by the IM server (or fetched from its offline list): its data type names what
 * to do (e.g. "cmd_back_msg" for a recall) and its data is the JSON payload. A command fetched
 * offline has no trace id.
 */
public class Command {

    private final String traceId;
    private final String guid;
    private final String dataType;
    private final String data;

    public Command(String traceId, String guid, String dataType, String data) {
        this.traceId = traceId;
        this.guid = guid;
        this.dataType = dataType;
        this.data = data;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getGuid() {
        return guid;
    }

    public String getDataType() {
        return dataType;
    }

    public String getData() {
        return data;
    }

    public boolean isOffline() {
        return traceId == null;
    }

    @Override
    public String toString() {
        return "Command{traceId=" + traceId + ", guid=" + guid + ", dataType=" + dataType + '}';
    }
}
