package com.transsion.xuanniao.account.model.data;

import java.io.Serializable;

/** An entry of the user centre's option list. */
public class OptionItem implements Serializable {

    public int optionType;
    public String optionName;
}
