/*
 * Holds the app's fixed configuration strings and the full URL of each server API call as public
 * static constants, used by request code such as the profile screen's USER_MESSAGE post. The base
 * address is read from the shop.host system property when the class initialises, with a built-in
 * default used when the property is absent. Each endpoint is that base with a path and query
 * string appended. Because every value is a static final set at class load, the property must be
 * set before Contact is first used; later changes to it have no effect here.
 */
package com.melbevik.baseshop.utils;

/**
 * Holds only static constants and has no instance state.
 */
public class Contact {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Declared before every endpoint because static initialisers run in text order and the
     * endpoints below concatenate it; moving it lower would not compile. It carries no trailing
     * slash because each appended path starts with one.
     */
    public static final String HOAST = System.getProperty("shop.host", "http://shop-api.example");//主地址
    public static final String PASSWORD = "YOUR_PASSWORD";

    /**
     * Each endpoint calls the same script with c=api. The a parameter picks the module, such as
     * goods, login, member, order, display, distribution or geren, and do picks the action inside
     * it.
     */
    public static final String DETAILS_SHOP = HOAST.concat("/web/index.php?c=api&a=goods&do=info_index");    //商品详情
    public static final String REGISTER = HOAST.concat("/web/index.php?c=api&a=login&do=zhuce");                    //注册
    public static final String LOGIN = HOAST.concat("/web/index.php?c=api&a=login&do=checklogin");                //登陆
    public static final String GET_CODE = HOAST.concat("/web/index.php?c=api&a=login&do=xin");                    //获取验证码
    public static final String GET_PASSWORD = HOAST.concat("/web/index.php?c=api&a=login&do=update");            //设置密码
    public static final String FIRST = HOAST.concat("/web/index.php?c=api&a=display&do=display");                //首页
    public static final String SORT = HOAST.concat("/web/index.php?c=api&a=goods&do=class");                    //分类
    /**
     * The profile screen posts the user's id here as the "id" body parameter and parses the JSON
     * reply into a UserBean.
     */
    public static final String USER_MESSAGE = HOAST.concat("/web/index.php?c=api&a=member&do=display");        //个人中心
    /**
     * The cart operations are separate goods-module actions: add an item, raise a quantity, lower
     * a quantity, list the cart and delete an item.
     */
    public static final String ADD_SHOPPING =
            HOAST.concat("/web/index.php?c=api&a=goods&do=addcart");                                            //添加到购物车
    public static final String SHOPPING_LIST =
            HOAST.concat("/web/index.php?c=api&a=goods&do=cart");                                            //购物车列表
    public static final String SHOPPING_ADD =
            HOAST.concat("/web/index.php?c=api&a=goods&do=addcartnum");                                        //购物车添加按钮
    public static final String SHOPPING_REDUCE =
            HOAST.concat("/web/index.php?c=api&a=goods&do=delcartnum");                                        //购物车减少按钮
    public static final String SHOPPING_DELETE = HOAST.concat("/web/index.php?c=api&a=goods&do=delcart");        //购物车删除
    /**
     * Address list, add, edit and delete are member-module actions, while the city and area lookup
     * sits in the geren module.
     */
    public static final String ADDRESS_LIST =
            HOAST.concat("/web/index.php?c=api&a=member&do=address");                                            //收货地址列表
    public static final String ADDRESS_ADD =
            HOAST.concat("/web/index.php?c=api&a=member&do=addressadd");                                        //收货地址添加
    public static final String ADDRESS_EDIT =
            HOAST.concat("/web/index.php?c=api&a=member&do=addressup");                                        //收货地址编辑
    public static final String ADDRESS_DELETE =
            HOAST.concat("/web/index.php?c=api&a=member&do=addressdel");                                    //收货地址删除
    public static final String ADDRESS_CITY = HOAST.concat("/web/index.php?c=api&a=geren&do=area");                //地址城市
    public static final String BUSINESS_COOPERATION =
            HOAST.concat("/web/index.php?c=api&a=display&do=together");                                        //商务合作
    public static final String USER_MESSAGE_SET =
            HOAST.concat("/web/index.php?c=api&a=member&do=set");                                            //个人信息修改
    /**
     * Order creation, deletion, payment and status changes go to the goods module, while cancel,
     * refund, comments and after-sales lists go to the order module.
     */
    public static final String CREATE_ORDER = HOAST.concat("/web/index.php?c=api&a=goods&do=buy");                //创建订单
    public static final String ORDER_LIST = HOAST.concat("/web/index.php?c=api&a=status");                        //订单列表
    public static final String ORDER_BACK_SHOP =
            HOAST.concat("/web/index.php?c=api&a=order&do=back");                                            //商品售后列表
    public static final String ORDER_APPLY_BACK_SHOP =
            HOAST.concat("/web/index.php?c=api&a=order&do=refund");                                            //申请退货
    public static final String ORDER_CANCEL =
            HOAST.concat("/web/index.php?c=api&a=order&do=remove");                                            //取消订单
    public static final String ORDER_DELETE =
            HOAST.concat("/web/index.php?c=api&a=goods&do=delorder");                                        //订单删除
    public static final String ORDER_ADD_COMMENT =
            HOAST.concat("/web/index.php?c=api&a=order&do=commentadd");                                        //订单添加评论
    public static final String ORDER_ADD_ADD =
            HOAST.concat("/web/index.php?c=api&a=order&do=append");                                            //订单追评
    public static final String ORDER_PAY = HOAST.concat("/web/index.php?c=api&a=goods&do=zhifu");                //订单支付
    public static final String SELECTE_EXPRESS = HOAST.concat("/web/index.php?c=api&a=geren&do=wuliu");            //选择快递
    public static final String CHANGE_ORDER_STATUE =
            HOAST.concat("/web/index.php?c=api&a=goods&do=savestatus");                                        //改变订单状态

    /**
     * All distribution-centre calls use the distribution module except DISTRIBUTION_ADD, which
     * goes through the login module.
     */
    public static final String DISTRIBUTION_CENTER =
            HOAST.concat("/web/index.php?c=api&a=distribution&do=display");                                    //分销中心
    public static final String DISTRIBUTION_MONEY =
            HOAST.concat("/web/index.php?c=api&a=distribution&do=commission");                                //分销佣金
    public static final String DISTRIBUTION_ORDER =
            HOAST.concat("/web/index.php?c=api&a=distribution&do=order");                                    //分销订单
    public static final String DISTRIBUTION_PUTFORWARD =
            HOAST.concat("/web/index.php?c=api&a=distribution&do=info");                                    //分销提现
    public static final String DISTRIBUTION_DOWNLINE =
            HOAST.concat("/web/index.php?c=api&a=distribution&do=down");                                    //分销下线
    public static final String DISTRIBUTION_ADD = HOAST.concat("/web/index.php?c=api&a=login&do=fen");            //分销添加
    public static final String BACK_SHOP_DEDETAILS =
            HOAST.concat("/web/index.php?c=api&a=order&do=showRefund");                                        //退货详情
    public static final String BACK_SHOP_CANCEL =
            HOAST.concat("/web/index.php?c=api&a=order&do=refunddel");                                         //取消退货
    /**
     * Follows and browsing history are separate member-module actions, and adding a follow is a
     * third one, ADD_GUANZHU.
     */
    public static final String MY_LIKE = HOAST.concat("/web/index.php?c=api&a=member&do=follow");                //我的喜欢
    public static final String MY_FOOT = HOAST.concat("/web/index.php?c=api&a=member&do=history");                //我的足迹
    public static final String SEARCH_SHOP =
            HOAST.concat("/web/index.php?c=api&a=search&do=list");                                            //搜索商品
    public static final String SEARCH_SHOP_HOT_HISTORY =
            HOAST.concat("/web/index.php?c=api&a=search&do=listkey");                                        //搜索商品热门和历史
    /**
     * Signing in for the day and listing past sign-ins are both user-module actions.
     */
    public static final String SIGN_URL = HOAST.concat("/web/index.php?c=api&a=user&do=qiandao");                //签到
    public static final String GET_SIGN_URL = HOAST.concat("/web/index.php?c=api&a=user&do=list");                //获取签到列表
    public static final String ADD_GUANZHU =
            HOAST.concat("/web/index.php?c=api&a=member&do=followadd");                                        //添加关注
    /**
     * Constants from here on use lower-case names but are built the same way, base plus path.
     */
    public static final String get_default_address =
            HOAST.concat("/web/index.php?c=api&a=member&do=isdefault");                                        //获取默认地址

    /**
     * WeChat payment parameters come from the geren module, not from the goods module used by
     * ORDER_PAY.
     */
    public static final String GET_WX_PAY_PARAMS = HOAST.concat("/web/index.php?c=api&a=geren&do=wxpay");        //微信支付

    //首页列表数据
    public static final String get_game = HOAST.concat("/web/index.php?c=api&a=display&do=game");                   //首页游戏
    /**
     * Each home-page list feed is a separate display-module action, fetched one call per section.
     */
    public static final String get_tuangou = HOAST.concat("/web/index.php?c=api&a=display&do=Assemble");            //首页团购
    public static final String get_choujiang = HOAST.concat("/web/index.php?c=api&a=display&do=praise");            //首页点赞抽奖
    public static final String today_spe_shop = HOAST.concat("/web/index.php?c=api&a=display&do=daySpe");           //今日特惠
}
