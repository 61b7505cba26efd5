/*
 * Listener with two callbacks: one for received data, one for headers.
 */
package app.listener;

public interface StreamListener extends mtopsdk.mtop.common.h_2 {
    void onDataReceived(mtopsdk.mtop.common.i event, Object o);

    void onHeader(mtopsdk.mtop.common.g_2 event, Object o);

}
