package com.transsion.xuanniao.account.model.data;

import java.io.Serializable;

/** The links of the privacy policy, the user agreement and the help page. */
public class PolicyRes implements Serializable {

    public String privacyUrl;
    public String usageUrl;
    public String faqUrl;
}
