// Stand-in for the MTOP SDK's protocol choice; the stand-in sends it along as the "protocol" field.
package mtopsdk.mtop.domain;

public enum ProtocolEnum {
    HTTPSECURE
}
