package com.quaralia.frame.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载选项：加载中、失败时显示的图片及是否缓存
 */
public class ImageOptionsUtil {

    public static DisplayImageOptions getOptions(int failRes) {
        return getOptions(0, failRes, true, false);
    }

    public static DisplayImageOptions getOptions(int loadingRes, int failRes, boolean cacheInMemory, boolean cacheOnDisk) {
        return new DisplayImageOptions.Builder().showImageOnLoading(loadingRes).showImageForEmptyUri(failRes)
                .showImageOnFail(failRes).cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk).build();
    }

    public static DisplayImageOptions getDisplayOptions(int loadingRes, int failRes, boolean cacheInMemory, boolean cacheOnDisk) {
        return getOptions(loadingRes, failRes, cacheInMemory, cacheOnDisk);
    }
}
