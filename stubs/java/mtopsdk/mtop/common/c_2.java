// Stand-in for the MTOP SDK's call handle; only named as a parameter type by app.listener.OutDoListener.
package mtopsdk.mtop.common;

public class c_2 {
}
