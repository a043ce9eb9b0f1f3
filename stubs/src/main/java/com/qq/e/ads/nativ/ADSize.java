// Stand-in for the Tencent ads SDK's ad size (-1 = fill the container).
package com.qq.e.ads.nativ;

public class ADSize {

    final int width, height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
