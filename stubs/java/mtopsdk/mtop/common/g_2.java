// Stand-in for the MTOP SDK's header event; only named as a parameter type by app.listener.StreamListener.
package mtopsdk.mtop.common;

public class g_2 {
}
