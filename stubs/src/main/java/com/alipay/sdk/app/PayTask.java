// Stand-in for the Alipay SDK's PayTask. There is no Alipay here: an Alipay H5 payment page is
// recognised by its host and taken over, and the payment then answers failed (not paid).
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.a_2;

public class PayTask {

    /** Alipay's result code for a payment that did not go through. */
    static final String PAY_FAILED = "4000";

    public PayTask(Activity activity) {
    }

    /** The order info of an Alipay H5 payment URL, or null for any other URL. */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        String host = uri == null ? null : uri.getHost();
        return host != null && host.endsWith("alipay.com") ? uri.getQuery() : null;
    }

    public a_2 h5Pay(String orderInfo, boolean showLoading) {
        return new a_2("", PAY_FAILED);
    }
}
