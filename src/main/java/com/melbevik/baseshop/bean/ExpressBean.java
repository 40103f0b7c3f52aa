package com.melbevik.baseshop.bean;

import java.util.List;

/**
 * Holder for a status code and a list of trace entries.
 */
public class ExpressBean {
    /**
     * Capitalised field names are kept as they stand; renaming them could change how the data is
     * filled in if mapping goes by field name.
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
