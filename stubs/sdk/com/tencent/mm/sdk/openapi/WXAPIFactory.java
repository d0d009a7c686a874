// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi).
// This is a stand-in written for this project, not the vendor's library.
// Billing stand-in: WeChat is not installed here, so the API it hands out reports that
// (isWXAppInstalled false, isWXAppSupportAPI false) and sendReq sends nothing (false).
// Nothing is ever paid through it.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new NotInstalledApi();
    }

    private static final class NotInstalledApi implements IWXAPI {
        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return false;
        }

        @Override
        public boolean sendReq(PayReq req) {
            return false;
        }
    }
}
