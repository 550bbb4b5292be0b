package com.bravotix.zeroscreen.bean.competition;

import com.bravotix.zeroscreen.bean.BaseSmartBean;

import java.util.List;

/**
 * The matches of the sports server; as a smart bean, the competition card (card id 1013).
 */
public class CompetitionBean extends BaseSmartBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /** The match at the index, or null when there is none. */
    public DataBean getDataBean(int index) {
        return data != null && index >= 0 && index < data.size() ? data.get(index) : null;
    }
}
