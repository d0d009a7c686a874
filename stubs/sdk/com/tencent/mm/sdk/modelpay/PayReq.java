// Stand-in for the WeChat SDK's PayReq (com.tencent.mm.sdk.modelpay).
// This is a stand-in written for this project, not the vendor's library.
// A plain holder for the fields of a payment request.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
