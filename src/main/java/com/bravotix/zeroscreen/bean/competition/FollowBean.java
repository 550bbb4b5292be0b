package com.bravotix.zeroscreen.bean.competition;

import java.util.List;

/**
 * The sports server's list of teams, each marked followed or not.
 */
public class FollowBean extends BaseBean {
    private List<TeamBean> data;

    public List<TeamBean> getData() {
        return data;
    }
}
