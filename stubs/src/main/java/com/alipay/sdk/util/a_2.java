// Stand-in for the Alipay SDK's H5 payment result, under the name the code uses:
// a() is the return URL, b() the result code ("9000" = paid).
package com.alipay.sdk.util;

public class a_2 {

    private final String returnUrl, resultCode;

    public a_2(String returnUrl, String resultCode) {
        this.returnUrl = returnUrl;
        this.resultCode = resultCode;
    }

    public String a() {
        return returnUrl;
    }

    public String b() {
        return resultCode;
    }
}
