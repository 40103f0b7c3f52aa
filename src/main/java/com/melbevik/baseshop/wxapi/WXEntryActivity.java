package com.melbevik.baseshop.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.melbevik.baseshop.utils.Contact;

/**
 * Receives WeChat SDK requests and responses through IWXAPIEventHandler.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(this, Contact.WX_APP_ID, true);
        // The page finishes only when the WeChat SDK reports it handled the intent; otherwise the
        // activity stays open.
        if (mWxApi.handleIntent(getIntent(), this)) {
            finishWxEntryActivity();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }
    /**
     * 完成 WxEntryActivity 页面
     */
    private void finishWxEntryActivity() {
        this.finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        initWXCallback(baseResp);
    }
    /**
     * Only logs the response code.
     */
    private void initWXCallback(BaseResp resp) {
        Log.d("TAG","回调原因:"+resp.errCode);
        // Only a cancel and a success get their own log line; any other error code is logged just once above and
        // falls out of the switch with nothing done.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                Log.d("TAG","分享取消:"+resp.errCode);
                break;
            case BaseResp.ErrCode.ERR_OK:// 成功
                Log.d("TAG","分享成功:"+resp.errCode);
                break;
        }

        resp.getType();
    }
}
