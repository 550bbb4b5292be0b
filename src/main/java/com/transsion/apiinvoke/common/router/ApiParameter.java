package com.transsion.apiinvoke.common.router;

import java.io.Serializable;

/**
 * One declared parameter of a registered API method (APIMethodEntity.requestParameter).
 */
public class ApiParameter implements Serializable {

    private static final long serialVersionUID = 1L;
}
