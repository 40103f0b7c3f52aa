/*
 * Holds eight money amounts, all doubles defaulting to 0.0, set and read one by one with no totals
 * computed. Nothing ties yongjin or tixian to the other amounts, so any sum must be built by the
 * caller. suctixian and tixian are ints in DistributionBean, so moving a value across needs a cast
 * that drops the fraction, as 12.5 becomes 12.
 */
package com.melbevik.baseshop.bean;

public class DistributionMoneyBean {
    private double suctixian;
    private double wuxiao;
    private double yishengqing;
    private double daidakuan;
    private double yongjin;
    private double tixian;
    private double daishouhuo;
    private double weijie;

    public double getSuctixian() {
        return suctixian;
    }

    public void setSuctixian(double suctixian) {
        this.suctixian = suctixian;
    }

    public double getWuxiao() {
        return wuxiao;
    }

    public void setWuxiao(double wuxiao) {
        this.wuxiao = wuxiao;
    }

    public double getYishengqing() {
        return yishengqing;
    }

    public void setYishengqing(double yishengqing) {
        this.yishengqing = yishengqing;
    }

    public double getDaidakuan() {
        return daidakuan;
    }

    public void setDaidakuan(double daidakuan) {
        this.daidakuan = daidakuan;
    }

    public double getYongjin() {
        return yongjin;
    }

    public void setYongjin(double yongjin) {
        this.yongjin = yongjin;
    }

    public double getTixian() {
        return tixian;
    }

    public void setTixian(double tixian) {
        this.tixian = tixian;
    }

    public double getDaishouhuo() {
        return daishouhuo;
    }

    public void setDaishouhuo(double daishouhuo) {
        this.daishouhuo = daishouhuo;
    }

    public double getWeijie() {
        return weijie;
    }

    public void setWeijie(double weijie) {
        this.weijie = weijie;
    }
}
