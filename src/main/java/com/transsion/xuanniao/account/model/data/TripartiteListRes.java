package com.transsion.xuanniao.account.model.data;

import java.io.Serializable;

public class TripartiteListRes implements Serializable {
    public static class Tripartite implements Serializable {
    }
}
