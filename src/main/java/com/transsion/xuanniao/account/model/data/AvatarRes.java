package com.transsion.xuanniao.account.model.data;

import java.io.Serializable;

/** Where a new portrait is uploaded, and where it is shown after. */
public class AvatarRes implements Serializable {

    public String avatarUrl;
    public String uploadUrl;
}
