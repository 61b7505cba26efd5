/*
 * Hands the bound ChannelService instance to clients of the binding, which cast the returned
 * IBinder back to reach it.
 */
package cn.gardero.im.channel;

import android.os.Binder;

/**
 * 通道服务绑定的 Binder
 */
public class ChannelBinder extends Binder {
    private ChannelService service;

    public ChannelBinder(ChannelService service) {
        this.service = service;
    }

    /**
     * @return 获取通道的服务实例
     */
    public ChannelService getService() {
        return service;
    }
}
