package com.dravira.image.pick.tool.callback;

import com.dravira.image.pick.tool.bean.MediaFolder;

import java.util.List;

/**
 * 用于媒体文件异步加载时回调
 */
public interface MediaLoadCallback {
    /**
     * 图片加载成功时给调用
     */
    void loadMediaSuccess(List<MediaFolder> folders);


}
