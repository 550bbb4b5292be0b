package com.transsion.xuanniao.account.model.data;

import java.io.Serializable;

/** A kind of cloud data that the user may pick for clearing. */
public class CloudItem implements Serializable {

    public int category;
    public int resId;
    public boolean select;
}
