/*
 * Builds a WeChat web-page message with a title, description and thumbnail, then sends it through
 * the WeChat API for the app id in Contact. Callers choose where it goes by passing one of the two
 * scene constants.
 */
package com.melbevik.baseshop.utils;

import android.app.Activity;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareUtils {
    public static final int WX_SESSION = SendMessageToWX.Req.WXSceneSession;
    public static final int WX_TIMELINE = SendMessageToWX.Req.WXSceneTimeline;

    /**
     * Shares a web page to a WeChat chat or the timeline. The thumbnail is scaled down to stay
     * under WeChat's thumbnail size limit.
     */
    public static void shareWebToWX(Activity activity, String url, String title, String content,
                                    Bitmap bitmap, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;
        // Always scaled to a fixed 120 by 120, so a non-square bitmap is stretched. bitmap must
        // not be null.
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 120, 120, true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string only has to differ between requests, so the current time in
        // milliseconds is appended to a fixed prefix.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        WXAPIFactory.createWXAPI(activity, Contact.WX_APP_ID).sendReq(req);
    }
}
