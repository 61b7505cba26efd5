// Stand-in for the MTOP SDK's environment switch; every environment talks to the local gateway (mtop.gateway.url).
package mtopsdk.mtop.domain;

public enum EnvModeEnum {
    ONLINE
}
