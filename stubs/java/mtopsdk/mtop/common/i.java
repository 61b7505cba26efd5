// Stand-in for the MTOP SDK's data event; only named as a parameter type by app.listener.StreamListener.
package mtopsdk.mtop.common;

public class i {
}
