/*
 * Converts server responses, given as org.json objects and arrays, into the app's bean objects. It
 * covers the home page, categories, the user profile, the cart, addresses, orders, logistics,
 * distribution, returns, liked goods, search and sign-in. Each static method reads fixed keys and
 * fills a new bean through its setters. There is no shared state, so any method can be called on
 * its own. parseAddress, parseGoods and parseOrderBean throw JSONException and are reused by other
 * parsers. Most public methods catch the exception, print it, and return null, a partly filled
 * bean, or a list without the failed entries.
 */
package com.melbevik.baseshop.utils;

import android.support.annotation.NonNull;
import android.util.Log;

import com.melbevik.baseshop.bean.AddressBean;
import com.melbevik.baseshop.bean.BackShopDetailsBean;
import com.melbevik.baseshop.bean.DistributionBean;
import com.melbevik.baseshop.bean.DistributionMoneyBean;
import com.melbevik.baseshop.bean.DistributionOrderBean;
import com.melbevik.baseshop.bean.DownLineBean;
import com.melbevik.baseshop.bean.ExpressAddressBean;
import com.melbevik.baseshop.bean.ExpressBean;
import com.melbevik.baseshop.bean.Flowbean;
import com.melbevik.baseshop.bean.GoodsBean;
import com.melbevik.baseshop.bean.MainBean;
import com.melbevik.baseshop.bean.OrderBean;
import com.melbevik.baseshop.bean.SearchBean;
import com.melbevik.baseshop.bean.ShopBean;
import com.melbevik.baseshop.bean.SignBean;
import com.melbevik.baseshop.bean.SignContainerBean;
import com.melbevik.baseshop.bean.SortBean;
import com.melbevik.baseshop.bean.SortGroupBean;
import com.melbevik.baseshop.bean.SystemAddressBean;
import com.melbevik.baseshop.bean.TypeBean;
import com.melbevik.baseshop.bean.UserBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless holder of static parse methods with no fields, so calls need no instance and no
 * ordering between them.
 */
public class JsonUtil {
    /**
     * True only when the integer read from "suc" is 1; a missing key or a value that cannot be
     * read as an int raises JSONException, which is turned into false. parseCarShopping and
     * parseCreateOrderResult gate their parsing on this result.
     */
    public static boolean parseCodeJson(JSONObject json){
        boolean isOk = true;
        try {
            int code = json.getInt("suc");
            if(code!=1){
                isOk = false;
            }

        } catch (JSONException e) {
            isOk = false;
            e.printStackTrace();
        }
        return isOk;
    }
    /**
     * Returns null if "banner" or "guanggao" cannot be read, because the bean is created only
     * after both reads. Later failures still return the bean, filled only up to the step that
     * failed.
     */
    public static MainBean parseMainJson(JSONObject json){
        MainBean bean = null;
        try {
            JSONArray banner = json.getJSONArray("banner");
            JSONArray guanggao = json.getJSONArray("guanggao");
            String adImage = "";
            // Each pass overwrites adImage, so only the last entry's thumb is kept; an empty array
            // leaves it as the empty string.
            for (int i = 0;i<guanggao.length();i++){
                JSONObject jsonObject = guanggao.getJSONObject(i);
                adImage = jsonObject.getString("thumb");
            }
            bean = new MainBean();
            List<Flowbean> baannerList = new ArrayList<>();
            for (int i = 0;i<banner.length();i++){
                JSONObject jsonObject = banner.getJSONObject(i);
                Flowbean flowbean = new Flowbean();
                String thumb = jsonObject.getString("thumb");
                flowbean.setImg(thumb);
                baannerList.add(flowbean);
            }
            // Banners and the ad image are stored before "goods" is read, so if a goods entry
            // fails the caller still gets them, but the goods list is never set.
            bean.setFlowbeanList(baannerList);
            bean.setImage(adImage);
            List<GoodsBean> goodsBeanList = new ArrayList<>();
            JSONArray goods = json.getJSONArray("goods");
            for (int i = 0;i<goods.length();i++){
                JSONObject object = goods.getJSONObject(i);
                GoodsBean goodsBean = new GoodsBean();
                String id = object.getString("id");
                String title = object.getString("title");
                String thumb = object.getString("thumb");
                String productprice = object.getString("productprice");
                String marketprice = object.getString("marketprice");
                goodsBean.setId(id);
                goodsBean.setTitle(title);
                goodsBean.setThumb(thumb);
                goodsBean.setProductprice(productprice);
                goodsBean.setMarketprice(marketprice);
                goodsBeanList.add(goodsBean);
            }
            bean.setGoodsBeanList(goodsBeanList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * 首页分类
     * 解析 type title img imgs
     * @param json
     * @return
     */
    public static List<SortGroupBean> parseSort(JSONObject json){
        // Stays null only if "data" or "data.list" is missing; once the list exists, a failing
        // group stops the loop and the groups finished so far are returned.
        List<SortGroupBean> list = null ;
        try {
            JSONObject data = json.getJSONObject("data");
            JSONArray listArray = data.getJSONArray("list");
            list = new ArrayList<>();
            for (int i = 0 ;i<listArray.length();i++){
                //一个分组信息
                JSONObject object = listArray.getJSONObject(i);
                SortGroupBean sortGroupBean = new SortGroupBean();
                String id = object.getString("id");
                String name = object.getString("name");
                String advimg = object.getString("advimg");
                // The value is discarded, but getString still throws when "advimg2" is absent,
                // which ends the whole parse at this group.
                object.getString("advimg2");
                sortGroupBean.setId(id);
                sortGroupBean.setName(name);
                sortGroupBean.setAdvimg(advimg);
                //分组下面的所有商品
                List<SortBean> beans = new ArrayList<>();
                //第一个是图片 第二个是标题 后面是所有商品
                SortBean imageBean = new SortBean();
                // The group's list has a fixed layout: the image row (type 1) at index 0, the
                // title row (type 2) at index 1, and goods rows (type 3) from index 2. For
                // example, a group with 3 goods yields 5 entries.
                imageBean.type = 1;
                imageBean.setThumb2(advimg);
                beans.add(imageBean);
                SortBean titleBean = new SortBean();
                titleBean.type = 2;
                titleBean.setThumb(advimg);
                titleBean.setTitle(name);
                beans.add(titleBean);
                // A group is added to the result only after all its goods parse, so a group that
                // fails part-way never appears.
                JSONArray goodsArray = object.getJSONArray("goods");
                for (int j = 0;j<goodsArray.length();j++){
                    JSONObject obj = goodsArray.getJSONObject(j);
                    SortBean bean = new SortBean();
                    String beanId = obj.getString("id");
                    String title = obj.getString("title");
                    String thumb = obj.getString("thumb");
                    String shorttitle = obj.getString("shorttitle");
                    String marketprice = obj.getString("marketprice");
                    String productprice = obj.getString("productprice");
                    bean.type = 3;
                    bean.setId(beanId);
                    bean.setTitle(title);
                    bean.setThumb(thumb);
                    bean.setShorttitle(shorttitle);
                    bean.setMarketprice(marketprice);
                    bean.setProductprice(productprice);
                    beans.add(bean);
                }
                sortGroupBean.setGoods(beans);
                list.add(sortGroupBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 个人信息
     * @param json
     * @return
     */
    public static UserBean parseUser(JSONObject json){
        // Created before parsing, so this method never returns null. All 15 values are read before
        // any setter runs, so one missing key yields an empty UserBean rather than a partly filled
        // one.
        UserBean bean = new UserBean();
        try {
            JSONObject info = json.getJSONObject("info");
            String nickname = info.getString("nickname");
            String realname = info.getString("realname");
            String avatar = info.getString("avatar");
            String mobile = info.getString("mobile");
            String credit2 = info.getString("credit2");
            String credit1 = info.getString("credit1");
            String birthyear = info.getString("birthyear");
            String birthmonth = info.getString("birthmonth");
            String birthday = info.getString("birthday");
            String province = info.getString("province");
            String city = info.getString("city");
            String area = info.getString("area");
            // The three order counters come from the top-level object, not from "info".
            String paynum = json.getString("paynum");
            String sendnum = json.getString("sendnum");
            String takenum = json.getString("takenum");
            bean.setRealname(realname);
            bean.setNickname(nickname);
            bean.setAvatar(avatar);
            bean.setMobile(mobile);
            bean.setCredit1(credit1);
            bean.setCredit2(credit2);
            bean.setPaynum(paynum);
            bean.setSendnum(sendnum);
            bean.setTakenum(takenum);
            bean.setBirthyear(birthyear);
            bean.setBirthmonth(birthmonth);
            bean.setBirthday(birthday);
            bean.setProvince(province);
            bean.setCity(city);
            bean.setArea(area);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Returns null when "suc" is not 1. Otherwise it returns a list, which may be empty, or may be
     * cut short at the first item that fails to parse.
     */
    public static List<ShopBean> parseCarShopping(JSONObject json){
        if(!parseCodeJson(json)){return null;}
        List<ShopBean> arrayList = new ArrayList<>();
        try {
            JSONArray data = json.getJSONArray("data");
            for (int i = 0;i<data.length();i++){
                JSONObject object = data.getJSONObject(i);
                ShopBean bean = new ShopBean();
                String id = object.getString("id");
                String goodsid = object.getString("goodsid");
                // Quantity is read as an int and price as a double, unlike the string prices used
                // by the goods parsers.
                int total = object.getInt("total");
                JSONObject goods = object.getJSONObject("goods");
                // Cart entries whose nested "goods" object has no "id" are skipped, and their
                // other fields are not read.
                if(goods.has("id")){
                    String title = goods.getString("title");
                    String thumb = goods.getString("thumb");
                    double marketprice = goods.getDouble("marketprice");
                    bean.setId(id);
                    bean.setGoodId(goodsid);
                    bean.setNum(total);
                    bean.setName(title);
                    bean.setIv(thumb);
                    bean.setPrive(marketprice);
                    arrayList.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * 获取选择地址信息
     * @param json
     * @return
     */
    public static List<SystemAddressBean> parseSelecAddress(JSONObject json){
        // Null if "data" is missing; otherwise a list of id/name pairs, possibly cut short by a
        // failing entry.
        List<SystemAddressBean> list = null;
            try {
                JSONArray data = json.getJSONArray("data");
                list = new ArrayList<>();
                for (int i=0;i<data.length();i++){
                    JSONObject obj = data.getJSONObject(i);
                    SystemAddressBean bean = new SystemAddressBean();
                    String id = obj.getString("id");
                    String name = obj.getString("name");
                    bean.setId(id);
                    bean.setName(name);
                    list.add(bean);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        return list;
    }

    /**
     * 地址addresslist
     * @param array
     * @return
     */
    public static List<AddressBean> parseAddressList(JSONArray array){
        // Returns null for a null array. A failing entry stops the loop and keeps the addresses
        // already added.
        List<AddressBean> list = null;
        if(array!=null){
            try {
                list = new ArrayList<>();
                for (int i=0;i<array.length();i++){
                    JSONObject obj = array.getJSONObject(i);
                    AddressBean bean = parseAddress(obj);
                    list.add(bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Throws JSONException on any missing required key, so callers decide what to do. Only
     * "isdefault" is optional and defaults to 0.
     */
    @NonNull
    public static AddressBean parseAddress(JSONObject obj) throws JSONException {
        String id = obj.getString("id");
        String realname = obj.getString("realname");
        String mobile = obj.getString("mobile");
        String datavalue = obj.getString("datavalue");
        String address = obj.getString("address");
        int isdefault = 0;
        if(obj.has("isdefault")){
            isdefault = obj.getInt("isdefault");
        }
        String province = obj.getString("province");
        String city = obj.getString("city");
        String area = obj.getString("area");
        AddressBean bean = new AddressBean();
        bean.setId(id);
        bean.setName(realname);
        bean.setMobile(mobile);
        bean.setAddressSelecter(datavalue);
        bean.setAddressDetails(address);
        bean.setIsDefault(isdefault);
        bean.setProvince(province);
        bean.setCity(city);
        bean.setArea(area);
        return bean;
    }
    public static OrderBean parseCreateOrderResult(JSONObject json){
        // Non-null only when "suc" is 1 and "data" holds both "ordersn" and "id"; on any failure
        // the caller gets null.
        OrderBean bean = null;
        try {
            boolean b = parseCodeJson(json);
            if(b){
                JSONObject data = json.getJSONObject("data");
                bean = new OrderBean();
                String orderNum = data.getString("ordersn");
                String id = data.getString("id");
                bean.setId(id);
                bean.setOrdersn(orderNum);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Only "id" and "total" are optional; if "total" is absent, setNum is never called and num
     * keeps the bean's own default. A missing title, thumb or price key throws to the caller.
     */
    public static GoodsBean parseGoods(JSONObject jsonObject) throws JSONException {
        GoodsBean bean = new GoodsBean();
        if(jsonObject.has("id")){
            String beanId = jsonObject.getString("id");
            bean.setId(beanId);
        }
        String title = jsonObject.getString("title");
        String thumb = jsonObject.getString("thumb");
        String marketprice = jsonObject.getString("marketprice");
        String productprice = jsonObject.getString("productprice");
        if(jsonObject.has("total")){
            int total = jsonObject.getInt("total");
            bean.setNum(total);
        }

        bean.setTitle(title);
        bean.setThumb(thumb);
        bean.setMarketprice(marketprice);
        bean.setProductprice(productprice);
        return bean;
    }

    /**
     * 订单列表
     * @param jsonArray
     * @return
     */
    public static List<OrderBean> parseOrderList(JSONArray jsonArray) {
        // Each order has its own try block, so a malformed order is dropped while the others are
        // kept. For example, a 3-element array with a bad middle entry yields 2 beans.
        List<OrderBean> list = new ArrayList<>();
        for (int i = 0 ;i<jsonArray.length();i++){
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                OrderBean bean = parseOrderBean(jsonObject);
                list.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return list;
    }
    /**
     * Throws on any missing required field, and all setters except setTimes run at the end, so
     * callers never see an order with half its fields set.
     */
    @NonNull
    private static OrderBean parseOrderBean(JSONObject jsonObject) throws JSONException {
        OrderBean bean = new OrderBean();
        String id = jsonObject.getString("id");
        String ordersn = jsonObject.getString("ordersn");
        String expresssn = jsonObject.getString("expresssn");
        String expresscom = jsonObject.getString("expresscom");
        String express = jsonObject.getString("express");
        long createtime = jsonObject.getLong("createtime");
        long paytime = jsonObject.getLong("paytime");
        long sendtime = jsonObject.getLong("sendtime");
        long finishtime = jsonObject.getLong("finishtime");
        // The order number line always comes first. Each timestamp follows in the fixed order
        // create, pay, send, finish, and a zero value is left out. For example, nonzero createtime
        // and paytime with zero sendtime and finishtime give 3 lines.
        List<String> times = new ArrayList<>();
        times.add("订单编号:"+ordersn);
        if(createtime!=0){
            times.add("创建时间:"+DateUtils.convertToString(createtime));
        }
        if(paytime!=0){
            times.add("支付时间:"+DateUtils.convertToString(paytime));
        }
        if(sendtime!=0){
            times.add("发货时间:"+DateUtils.convertToString(sendtime));
        }
        if(finishtime!=0){
            times.add("完成时间:"+DateUtils.convertToString(finishtime));
        }
        bean.setTimes(times);
        JSONObject address = jsonObject.getJSONObject("address");
        String realname = address.getString("realname");
        String mobile = address.getString("mobile");
        String datavalue = address.getString("datavalue");
        String addressDetails = address.getString("address");
        bean.setAddressName(realname);
        bean.setAddressMobile(mobile);
        // The region text and the street text are joined with no separator between them.
        bean.setAddressDetails(datavalue+addressDetails);
        int status = jsonObject.getInt("status");
        int iscomment = jsonObject.getInt("iscomment");
        double price = jsonObject.getDouble("price");
        double dispatchprice = jsonObject.getDouble("dispatchprice");
        JSONArray goods = jsonObject.getJSONArray("goods");
        List<GoodsBean> goodsBeanList = new ArrayList<>();
        int num = 0;
        // Each goods entry wraps its product in a "goodsid" array, and only element 0 is parsed. A
        // missing "goodsid" array is read outside the inner try, so it aborts the whole order.
        for (int j = 0;j<goods.length();j++){
            JSONObject jsonObject1 = goods.getJSONObject(j);
            JSONArray goodsid = jsonObject1.getJSONArray("goodsid");
            // Failures inside the first goodsid element are swallowed, so that item is left out of
            // the list and adds nothing to the count.
            try{
                JSONObject obj = goodsid.getJSONObject(0);
                GoodsBean goodsBean = parseGoods(obj);
                goodsBeanList.add(goodsBean);
                // The count is the sum of each item's num, which parseGoods sets from "total". For
                // example, totals 2 and 3 give a numCount of 5.
                num+=goodsBean.getNum();
            }catch (JSONException e){

            }
        }
        bean.setId(id);
        bean.setExpress(express);
        bean.setExpresssn(expresssn);
        bean.setExpresscom(expresscom);
        bean.setPrice(price);
        bean.setIsComment(iscomment);
        bean.setDispatchprice(dispatchprice);
        bean.setOrdersn(ordersn);
        bean.setStatus(status);
        bean.setItemList(goodsBeanList);
        bean.setNumCount(num);
        return bean;
    }

    public static ExpressBean parseExpress(JSONObject jsonObject) {
        // Never null. State is stored before "Traces" is read, so if a trace fails the bean keeps
        // its state but has no trace list.
        ExpressBean bean = new ExpressBean();
        try {
            int state = jsonObject.getInt("State");
            bean.setState(state);
            JSONArray traces = jsonObject.getJSONArray("Traces");
            List<ExpressAddressBean> list = new ArrayList<>();
            for (int i = 0;i<traces.length();i++){
                JSONObject obj = traces.getJSONObject(i);
                ExpressAddressBean b = new ExpressAddressBean();
                String acceptStation = obj.getString("AcceptStation");
                String acceptTime = obj.getString("AcceptTime");
                // Station text is trimmed; the time string is stored as received.
                b.setAcceptStation(acceptStation.trim());
                b.setAcceptTime(acceptTime);
                list.add(b);
            }
            //逆序数组
            Collections.reverse(list);
            bean.setTraces(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static DistributionBean parseDistributionUserMessage(JSONObject jsonObject) {
        // Reads 12 keys, and the bean is built only after every one succeeds; any missing or
        // mistyped key returns null.
        DistributionBean bean = null;
        try {
            String nickname = jsonObject.getString("nickname");
            String avatar = jsonObject.getString("avatar");
            String boss = jsonObject.getString("boss");
            String id = jsonObject.getString("id");
            int isagent = jsonObject.getInt("isagent");
            int suctixian = jsonObject.getInt("suctixian");
            int tixian = jsonObject.getInt("tixian");
            double yongjin = jsonObject.getDouble("yongjin");
            int fxnum = jsonObject.getInt("fxnum");
            int txnum = jsonObject.getInt("txnum");
            int xiaxian = jsonObject.getInt("xiaxian");
            String yqcode = jsonObject.getString("yqcode");
            bean = new DistributionBean();
            bean.setYqcode(yqcode);
            bean.setNickname(nickname);
            bean.setAvatar(avatar);
            bean.setBoss(boss);
            bean.setId(id);
            bean.setIsagent(isagent);
            bean.setSuctixian(suctixian);
            bean.setTixian(tixian);
            bean.setYongjin(yongjin);
            bean.setFxnum(fxnum);
            bean.setTxnum(txnum);
            bean.setXiaxian(xiaxian);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static DistributionMoneyBean parseDistributionMoney(JSONObject obj) {
        // All eight amounts are read as doubles before the bean exists, so any failure returns
        // null instead of a partial bean.
        DistributionMoneyBean bean = null;
        try {
            double suctixian = obj.getDouble("suctixian");
            double wuxiao = obj.getDouble("wuxiao");
            double yishengqing = obj.getDouble("yishengqing");
            double daidakuan = obj.getDouble("daidakuan");
            double yongjin = obj.getDouble("yongjin");
            double tixian = obj.getDouble("tixian");
            double daishouhuo = obj.getDouble("daishouhuo");
            double weijie = obj.getDouble("weijie");
            bean = new DistributionMoneyBean();
            bean.setSuctixian(suctixian);
            bean.setWuxiao(wuxiao);
            bean.setYishengqing(yishengqing);
            bean.setDaidakuan(daidakuan);
            bean.setYongjin(yongjin);
            bean.setTixian(tixian);
            bean.setDaishouhuo(daishouhuo);
            bean.setWeijie(weijie);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static List<DistributionOrderBean> parseDistributionOrder(JSONArray array) {
        // Each record is parsed in its own try block, so bad records are skipped and the rest are
        // returned. An empty array gives an empty list.
        List<DistributionOrderBean> list = new ArrayList<>();
        for (int i = 0;i<array.length();i++){
            try {
                JSONObject obj = array.getJSONObject(i);
                DistributionOrderBean bean = new DistributionOrderBean();
                String id = obj.getString("id");
                String ordersn = obj.getString("ordersn");
                long createtime = obj.getLong("createtime");
                int level = obj.getInt("level");
                double commission = obj.getDouble("commission");
                bean.setId(id);
                bean.setOrdersn(ordersn);
                bean.setCreatetime(createtime);
                bean.setLevel(level);
                bean.setCommission(commission);
                list.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Each entry wraps a full order under "order", which is parsed by parseOrderBean. The outer
     * "id" is stored as backId, while the bean's id stays the order's id.
     */
    public static List<OrderBean> parseBackShopList(JSONArray response) {
        List<OrderBean> list = new ArrayList<>();
        for (int i = 0;i<response.length();i++){
            JSONObject jsonObject = null;
            try {
                jsonObject = response.getJSONObject(i);
                int rtype = jsonObject.getInt("rtype");
                String backId = jsonObject.getString("id");
                JSONObject order = jsonObject.getJSONObject("order");
                OrderBean bean = parseOrderBean(order);
                bean.setRtype(rtype);
                bean.setBackId(backId);
                list.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static BackShopDetailsBean parseBackShopDetails(JSONObject response) {
        // Null unless every field and each element of "imgs" is read; the image list keeps the
        // server's order.
        BackShopDetailsBean bean = null;
        try {
            String reason = response.getString("reason");
            String content = response.getString("content");
            int rtype = response.getInt("rtype");
            int status = response.getInt("status");
            double price = response.getDouble("price");
            long createtime = response.getLong("createtime");
            JSONArray imgs = response.getJSONArray("imgs");
            List<String> imagelist = new ArrayList<>();
            for (int i = 0; i< imgs.length(); i++){
                imagelist.add(imgs.getString(i));
            }
            bean = new BackShopDetailsBean();
            bean.setReason(reason);
            bean.setRtype(rtype);
            bean.setContent(content);
            bean.setStatus(status);
            bean.setPrice(price);
            bean.setCreatetime(createtime);
            bean.setImages(imagelist);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    public static List<DownLineBean> parseDownLineList(JSONArray response) {
        // The catch here covers only getJSONObject. parseDownLine catches its own errors and
        // returns null, so a malformed entry adds a null element to the list rather than being
        // skipped.
        List<DownLineBean> list = new ArrayList<>();
        for (int i = 0;i<response.length();i++){
            try {
                JSONObject jsonObject = response.getJSONObject(i);
                DownLineBean bean = parseDownLine(jsonObject);
                list.add(bean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Returns null on any missing or mistyped field, after logging the exception text under the
     * "tag" tag and printing the stack trace.
     */
    public static DownLineBean parseDownLine(JSONObject jsonObject) {
        DownLineBean bean = null;
        try {
            String id = jsonObject.getString("id");
            String nickname = jsonObject.getString("nickname");
            String avatar = jsonObject.getString("avatar");
            String mobile = jsonObject.getString("mobile");
            long agenttime = jsonObject.getLong("agenttime");
            double yongjin = jsonObject.getDouble("yongjin");
            int num = jsonObject.getInt("num");
            bean  = new DownLineBean();
            bean.setId(id);
            bean.setNickName(nickname);
            bean.setMobile(mobile);
            bean.setAvatar(avatar);
            bean.setAgenttime(agenttime);
            bean.setYongjin(yongjin);
            bean.setNum(num);
        } catch (JSONException e) {
            Log.d("tag","分销下线 异常原因:"+e.toString());
            e.printStackTrace();
        }
        return bean;
    }

    public static List<GoodsBean> parseLikeList(JSONArray response) {
        // The id comes from the outer "goodsid" and the creation time from the outer record.
        // Title, prices and thumb come from element 0 of "goods".
        List<GoodsBean> list = new ArrayList<>();
        for (int i = 0;i<response.length();i++){
            try {
                GoodsBean bean = new GoodsBean();
                JSONObject jsonObject = response.getJSONObject(i);
                String goodsid = jsonObject.getString("goodsid");
                long createtime = jsonObject.getLong("createtime");
                JSONArray jsonArray = jsonObject.getJSONArray("goods");
                // An item is added only if element 0 and all its fields are read. A failure here,
                // either through this catch or the outer JSONException catch, leaves the item out
                // without stopping the loop.
                try{
                    JSONObject obj = jsonArray.getJSONObject(0);
                    String title = obj.getString("title");
                    String productprice = obj.getString("productprice");
                    String marketprice = obj.getString("marketprice");
                    String thumb = obj.getString("thumb");
                    bean.setId(goodsid);
                    bean.setCreateTime(createtime);
                    bean.setTitle(title);
                    bean.setThumb(thumb);
                    bean.setMarketprice(marketprice);
                    bean.setProductprice(productprice);
                    list.add(bean);
                }catch (IndexOutOfBoundsException e){

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static SearchBean parseSearchResult(JSONObject response) {
        // Never null. Categories are stored before "list" is read, so if a goods entry fails the
        // caller gets categories without a goods list.
        SearchBean searchBean = new SearchBean();
        try {
            JSONObject data = response.getJSONObject("data");
            JSONArray category = data.getJSONArray("category");
            List<TypeBean> typeBeans = new ArrayList<>();
            for (int i = 0;i<category.length();i++){
                JSONObject jsonObject = category.getJSONObject(i);
                TypeBean bean = new TypeBean();
                String id = jsonObject.getString("id");
                String name = jsonObject.getString("name");
                bean.setId(id);
                bean.setName(name);
                typeBeans.add(bean);
            }
            searchBean.setTypeBeanList(typeBeans);
            JSONArray list = data.getJSONArray("list");
            List<GoodsBean> goodsBeanList = new ArrayList<>();
            for (int i = 0;i<list.length();i++){
                JSONObject obj = list.getJSONObject(i);
                // parseGoods throws on a missing title, thumb or price, which ends the goods loop
                // at that entry.
                GoodsBean goodsBean = parseGoods(obj);
                goodsBeanList.add(goodsBean);
            }
            searchBean.setGoodsBeanList(goodsBeanList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return searchBean;
    }

    public static SignContainerBean parseSignContainerBean(JSONObject response) {
        // Builds a month grid for sign-in. It puts placeholder cells before the first day, then
        // one cell per day, each with a status adjusted against the current day taken from "riqi".
        // Returns null if "info" is missing. Later failures return a bean without its list.
        SignContainerBean bean = null;
        try {
            JSONObject info = response.getJSONObject("info");
            bean = new SignContainerBean();
            String nickname = info.getString("nickname");
            String mobile = info.getString("mobile");
            String avatar = info.getString("avatar");
            String credit1 = info.getString("credit1");
            bean.setNickname(nickname);
            bean.setMobile(mobile);
            bean.setAvatar(avatar);
            bean.setJifen(credit1);
            String riqi = response.getString("riqi");
            bean.setTime(riqi);
            JSONArray list = response.getJSONArray("list");
            List<SignBean> signBeans = new ArrayList<>();

            // The number of placeholder cells is taken from DateUtils.getWeek for the riqi string.
            int week = DateUtils.getWeek(riqi);
            int day = 0;
            // The day of month is the third dash-separated part of riqi. For example, a value
            // whose third part is "17" gives day 17. An empty riqi or one with fewer than three
            // parts leaves day at 0.
            if(!("").equals(riqi)&&riqi!=null){
                String[] ss = riqi.split("-");
                try{
                    day = Integer.parseInt(ss[2]);
                }catch (IndexOutOfBoundsException e){

                }
            }
            // Adds week minus one empty cells, so the first real day lands in a later column. For
            // example, week 4 gives 3 placeholders, and week 1 or less gives none. The
            // placeholders are identical, so inserting at index 0 does not change the result.
            for (int i = 0;i<week-1;i++){
                SignBean emtyBean = new SignBean();
                emtyBean.isEmty = true;
                signBeans.add(0,emtyBean);
            }
            for (int i = 0 ; i< list.length();i++){
                SignBean b = new SignBean();
                JSONObject obj = list.getJSONObject(i);
                int ri = obj.getInt("ri");
                int isqian = obj.getInt("isqian");
                // Days after the current day are forced to status 2 whatever the server sent. Only
                // the current day can set the signed-today flag, and only when its isqian is 1.
                // Earlier days keep the server status. For example, with day 17, day 18 becomes 2
                // and day 17 with isqian 1 sets the flag. If day stayed 0, every positive day
                // becomes 2.
                if(ri>day){
                    isqian = 2;
                }else if(ri==day){
                    if(isqian==1){
                        bean.setToDaySign(true);
                    }
                }
                b.date = ri;
                b.signStatue = isqian;
                signBeans.add(b);
            }
            bean.setList(signBeans);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
