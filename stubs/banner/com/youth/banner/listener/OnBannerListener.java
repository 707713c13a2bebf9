// Stand-in for Banner 1.x's com.youth.banner.listener.OnBannerListener (youth5201314/banner): a
// click on the image at position (0-based, in setImages order).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
