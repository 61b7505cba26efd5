// Stand-in for the MTOP SDK's response: the gateway's reply {"api", "v", "ret": ["CODE::message"], "data": {...}}.
package mtopsdk.mtop.domain;

import org.json.JSONObject;

import mtopsdk.mtop.util.d_2;

public class MtopResponse {
    public static final String SUCCESS = "SUCCESS";

    private final String api;
    private final String retCode;
    private final String retMsg;
    private final String data;
    private final d_2 mtopStat;

    public MtopResponse(String api, String retCode, String retMsg, String data, d_2 mtopStat) {
        this.api = api;
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.data = data;
        this.mtopStat = mtopStat;
    }

    public boolean isApiSuccess() {
        return SUCCESS.equals(retCode);
    }

    public String getApi() {
        return api;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public d_2 getMtopStat() {
        return mtopStat;
    }

    /** The reply's "data" object, or null when the reply carried none. */
    public JSONObject getDataJsonObject() {
        if (data == null) {
            return null;
        }
        try {
            return new JSONObject(data);
        } catch (Exception e) {
            return null;
        }
    }
}
