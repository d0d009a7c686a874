// Stand-in for the WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi).
// This is a stand-in written for this project, not the vendor's library.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    boolean sendReq(PayReq req);
}
