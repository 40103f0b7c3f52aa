package com.melbevik.baseshop.bean;

import java.util.List;

/**
 * Holder for a status code and a list of trace entries.
 */
public class ExpressBean {
    /**
     * Capitalised like the express reply's State and Traces keys; JsonUtil.parseExpress fills them
     * through the setters.
     */
    private int State;
    /**
     * Null until set; callers must check before iterating.
     */
    private List<ExpressAddressBean> Traces;

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public List<ExpressAddressBean> getTraces() {
        return Traces;
    }

    public void setTraces(List<ExpressAddressBean> traces) {
        Traces = traces;
    }


}
