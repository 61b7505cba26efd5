// Stand-in for the MTOP SDK's reply JSON flavour; the stand-in sends it along as the "type" field.
package mtopsdk.mtop.domain;

public enum JsonTypeEnum {
    JSON
}
