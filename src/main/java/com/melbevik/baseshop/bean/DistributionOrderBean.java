/*
 * Holds one distribution order row as plain fields. id has a setter but no getter, so it can be
 * written but not read back through this class.
 */
package com.melbevik.baseshop.bean;

/**
 * One distribution order row; createtime is in Unix seconds.
 */
public class DistributionOrderBean {
    private String id;
    private String ordersn;
    /**
     * createtime is in seconds; multiply by 1000 for millisecond APIs, so 90 becomes 90000.
     */
    private long createtime;
    private int level;
    /**
     * The commission is a double, read with getCommission.
     */
    private double commission;

    public void setId(String id) {
        this.id = id;
    }

    public String getOrdersn() {
        return ordersn;
    }

    public void setOrdersn(String ordersn) {
        this.ordersn = ordersn;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public double getCommission() {
        return commission;
    }

    public void setCommission(double commission) {
        this.commission = commission;
    }
}
