/*
 * Callback interface whose single method receives a Business value together with a List of Banner
 * values.
 */
package com.fenvavel.client.listener.callback;

import com.fenvavel.client.model.Banner;
import com.fenvavel.client.model.Business;

import java.util.List;

/**
 * 加载首页Banner回调接口
 *
 */
public interface GetBannerCallback {
    public void callBanners(Business business, List<Banner> banners);
}
