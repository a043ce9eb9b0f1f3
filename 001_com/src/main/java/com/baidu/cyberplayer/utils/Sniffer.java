package com.baidu.cyberplayer.utils;

/**
 * 视频源信息抓取接口
 */
interface Sniffer {

    /** 解析结果回调接口 */
    interface SnifferCallback {

        /**
         * 解析结果回调接口
         * 
         * @param refer 待解析的原始url
         * @param url 嗅探到的结果
         * @param reason 请求结果
         */
        void onComplete(String refer, String url, HttpComm.HttpResultCallback.HttpDownloaderResult reason);
    }

    /**
     * 解析视频原始地址
     * 
     * @param refer 视频原始地址
     * @param callback 结果回调
     */
    void snifferSource(String refer, SnifferCallback callback);

    /**
     * 取消解析操作
     * 
     * @param bTimeout true:超时取消，false:接口调用取消
     */
    void cancel(boolean bTimeout);
}
