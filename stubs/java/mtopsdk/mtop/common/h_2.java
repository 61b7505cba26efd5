// Stand-in for the MTOP SDK's base listener type; MtopBuilder calls the d_2.b_2 finish listener.
package mtopsdk.mtop.common;

public interface h_2 {
}
