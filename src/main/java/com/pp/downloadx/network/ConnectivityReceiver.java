/*
 * Tracks the device's active network through one process-wide broadcast receiver and fans changes
 * out to a static list of listeners. The first register call builds the single instance, reads the
 * current network type, and registers it for connectivity broadcasts; later calls only add
 * listeners. On each broadcast, onReceive compares the active network's type with the stored one
 * and calls onNetworkLost or onNetworkChanged on every listener only when it differs, with -1
 * standing for no network.
 */
package com.pp.downloadx.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pp.downloadx.util.NetworkUtils;

import java.util.Vector;

public class ConnectivityReceiver extends BroadcastReceiver {

    private static final String tag = ConnectivityReceiver.class.getSimpleName();

    /**
     * -1 means no active network; otherwise it holds the NetworkInfo type of the last network
     * seen, and each broadcast is compared against it.
     */
    protected int networkType;

    /**
     * Static and shared by all callers. Listeners stay until unregister is called, and a listener
     * added twice is notified twice.
     */
    private static Vector<NetworkListener> listeners = new Vector<NetworkListener>();

    /**
     * Created and registered by the first register call and never cleared or unregistered
     * afterwards.
     */
    private static ConnectivityReceiver instance;

    /**
     * register must run first because it creates instance; the new listener then gets the current
     * state at once instead of waiting for a broadcast.
     */
    public static void registerAndNotify(Context context, NetworkListener listener) {
        register(context, listener);
        instance.notifyListener(listener);
    }

    public static void register(Context context, NetworkListener listener) {
        if (instance == null) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            instance = new ConnectivityReceiver(context);
            // Registered on the application context so the receiver is not tied to the caller's
            // context.
            context.getApplicationContext().registerReceiver(instance, filter);
        }
        listeners.add(listener);
    }

    public static void unregister(NetworkListener listener) {
        // Removing the last listener leaves the receiver registered with the system.
        listeners.remove(listener);
    }

    private ConnectivityReceiver(final Context context) {
        final NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
        networkType = info == null ? -1 : info.getType();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() == null) {
            return;
        }
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }

        final NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
        if (info == null) {// 现在无网络
            if (networkType == -1) {// 本身就无网络
                return;
            }
            networkType = -1;
            // Iterating from the end lets a listener unregister itself inside its callback without
            // the loop skipping the others.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                listeners.get(i).onNetworkLost();
            }
        } else {// 有网络
            // Only a change of type is reported. Example: stored type 1 and new active type 1
            // gives no callback; new type 0 stores 0 and sends onNetworkChanged(0) to each
            // listener.
            if (networkType != info.getType()) {
                networkType = info.getType();
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    listeners.get(i).onNetworkChanged(networkType);
                }
            }
        }
    }

    /**
     * Replays the stored state to one listener, so it matches what the others were last told.
     */
    private void notifyListener(NetworkListener listener) {
        if (this.networkType != -1) {
            listener.onNetworkChanged(networkType);
        } else {
            listener.onNetworkLost();
        }
    }

    public interface NetworkListener {
        void onNetworkChanged(int networkType);

        void onNetworkLost();
    }

}
