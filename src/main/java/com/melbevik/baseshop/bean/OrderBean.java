/*
 * Holds one order: its identifiers, express info, delivery address, status flags, prices and line
 * items. It is Serializable so it can travel whole as an extra. Its items are GoodsBeans, which
 * are Serializable too. rtype is the only field with a non-default starting value.
 */
package com.melbevik.baseshop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One order; travels as the "data" extra. rtype stays -1 (no refund) unless the order comes from
 * the refund list.
 */
public class OrderBean implements Serializable {
    /**
     * id and ordersn are separate Strings; nothing here derives one from the other.
     */
    private String id;
    private String ordersn;
    /**
     * expresssn, expresscom and express are three independent Strings, and nothing in this class
     * links them.
     */
    private String expresssn;
    private String expresscom;
    private String express;
    /**
     * times holds Strings with no format enforced here.
     */
    private List<String> times;
    private String addressName;
    private String addressMobile;
    private String addressDetails;
    /**
     * status and isComment are ints that read 0 until set.
     */
    private int status;
    private int isComment;
    /**
     * price and dispatchprice are stored separately, and this class never adds them together.
     */
    private double price;
    private double dispatchprice;
    /**
     * The items serialize along with the order because GoodsBean implements Serializable, as long
     * as the List implementation used is serializable too, as ArrayList is.
     */
    private List<GoodsBean> itemList;
    /**
     * numCount is not computed from the items' num values, so it must be set separately to stay in
     * step.
     */
    private int numCount;
    /**
     * The -1 initializer runs in the constructor, so a fresh order, or one built through the
     * no-arg constructor with no rtype given, reports -1.
     */
    private int rtype = -1;
    /**
     * backId is stored with no check against rtype.
     */
    private String backId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrdersn() {
        return ordersn;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }

    public String getExpresssn() {
        return expresssn;
    }

    public void setExpresssn(String expresssn) {
        this.expresssn = expresssn;
    }

    public String getExpresscom() {
        return expresscom;
    }

    public void setExpresscom(String expresscom) {
        this.expresscom = expresscom;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public List<String> getTimes() {
        return times;
    }

    public void setTimes(List<String> times) {
        this.times = times;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getAddressMobile() {
        return addressMobile;
    }

    public void setAddressMobile(String addressMobile) {
        this.addressMobile = addressMobile;
    }

    public String getAddressDetails() {
        return addressDetails;
    }

    public void setAddressDetails(String addressDetails) {
        this.addressDetails = addressDetails;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getDispatchprice() {
        return dispatchprice;
    }

    public void setDispatchprice(double dispatchprice) {
        this.dispatchprice = dispatchprice;
    }

    public List<GoodsBean> getItemList() {
        return itemList;
    }

    public void setItemList(List<GoodsBean> itemList) {
        this.itemList = itemList;
    }

    public int getNumCount() {
        return numCount;
    }

    public void setNumCount(int numCount) {
        this.numCount = numCount;
    }

    public int getRtype() {
        return rtype;
    }

    public void setRtype(int rtype) {
        this.rtype = rtype;
    }

    public String getBackId() {
        return backId;
    }

    public void setBackId(String backId) {
        this.backId = backId;
    }
}
