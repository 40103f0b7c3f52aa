package com.melbevik.baseshop.api;

import com.melbevik.baseshop.bean.GoodsBean;
import com.melbevik.baseshop.wxapi.WeChatRes;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Routes relative to Contact.HOAST: daySpe and wxpay are Contact.today_spe_shop and Contact.GET_WX_PAY_PARAMS;
 * the flash-sale list has no Contact constant.
 */
public interface ApiService {
    /**
     * 今日特惠
     */
    @POST("web/index.php?c=api&a=display&do=daySpe")
    Call<List<GoodsBean>> getPecGoodsList();

    /**
     * 秒杀
     */
    @POST("web/index.php?c=api&a=display&do=miaosha")
    Call<List<GoodsBean>> getMiaoGoodsList();

    /**
     * 微信支付参数 of an order
     */
    @FormUrlEncoded
    @POST("web/index.php?c=api&a=geren&do=wxpay")
    Call<WeChatRes> getWx(@Field("oid") String orderId);
}
