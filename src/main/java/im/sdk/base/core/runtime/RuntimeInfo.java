package im.sdk.base.core.runtime;

import android.content.Context;

import cn.gardero.im.channel.network.NetworkUtils;
import imsdk.api.core.sdk.util.AppStatus;

/**
 * What the app runs in when the channel connects: foreground or background, and the network.
 */
public class RuntimeInfo {
    private final boolean foreground;
    private final String network;

    private RuntimeInfo(boolean foreground, String network) {
        this.foreground = foreground;
        this.network = network;
    }

    public static RuntimeInfo of(Context context) {
        return new RuntimeInfo(AppStatus.isForeground(), NetworkUtils.getNetworkType(context));
    }

    /**
     * e.g. "fg,wifi" or "bg,mobile"
     */
    public String getDescription() {
        return (foreground ? "fg," : "bg,") + network;
    }
}
