/*
 * Stand-in for the Hisavana ad SDK (com.cloud.hisavana.sdk), an ad service that is not rebuilt:
 * the ads of a pool as they are stored on disk (as JSON).
 */
package com.cloud.hisavana.sdk.data.bean.response;

import java.util.List;

public class DiskAdBean {
    private List<AdsDTO> list;

    public List<AdsDTO> getList() {
        return list;
    }

    public void setList(List<AdsDTO> list) {
        this.list = list;
    }
}
