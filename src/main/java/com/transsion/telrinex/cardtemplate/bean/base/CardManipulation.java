/*
 * Describes an atomic operation on another app: target package, content uri, key and an operation
 * type from CardTemplateId.OperationType. Values arrive only through constructors and setters,
 * with no validation.
 */
package com.transsion.telrinex.cardtemplate.bean.base;

/**
 * 卡片原子操作
 */
public class CardManipulation {
    /**
     * 0 equals OPERATION_TYPE_CLICK, so a type never set reads as a click.
     */
    @CardTemplateId.OperationType
    private int operationType;
    // 操作的目标包名
    private String packageName;
    // 操作目标的内容uri
    private String contentUri;
    // 操作的key
    private String key;

    public CardManipulation() {

    }

    /**
     * operationType is not a parameter here and stays 0, OPERATION_TYPE_CLICK, until
     * setOperationType is called.
     */
    public CardManipulation(String packageName, String contentUri, String key) {
        this.packageName = packageName;
        this.contentUri = contentUri;
        this.key = key;
    }

    public String getContentUri() {
        return contentUri;
    }

    public String getKey() {
        return key;
    }

    public int getOperationType() {
        return operationType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
