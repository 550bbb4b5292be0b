package com.transsion.apiinvoke.invoke;

import java.io.Serializable;

/**
 * Address of one API method, written as "apiName/apiMethod".
 */
public class RouterUri implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String apiName;
    private final String apiMethod;

    public RouterUri(String apiName, String apiMethod) {
        this.apiName = apiName;
        this.apiMethod = apiMethod;
    }

    public String getApiName() {
        return apiName;
    }

    public String getApiMethod() {
        return apiMethod;
    }

    @Override
    public String toString() {
        return apiName + "/" + apiMethod;
    }
}
