// Stand-in for the MTOP SDK's typed reply object; only named as a parameter type by app.listener.
package mtopsdk.mtop.domain;

public abstract class BaseOutDo {
}
