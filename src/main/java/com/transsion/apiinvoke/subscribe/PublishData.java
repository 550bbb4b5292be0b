package com.transsion.apiinvoke.subscribe;

import java.io.Serializable;

/**
 * One published message: the publisher it comes from and its payload. PublishDataCodec carries it
 * across processes.
 */
public class PublishData {

    private Publisher publisher;
    private Serializable data;

    public static PublishData create(Publisher publisher, Serializable data) {
        PublishData publishData = new PublishData();
        publishData.publisher = publisher;
        publishData.data = data;
        return publishData;
    }

    public Publisher getPublisher() {
        return publisher;
    }

    public void setPublisher(Publisher publisher) {
        this.publisher = publisher;
    }

    /**
     * The payload, typed by the caller's context, for example a String for a "process-kill" message.
     */
    @SuppressWarnings("unchecked")
    public <T extends Serializable> T getData() {
        return (T) data;
    }

    public void setData(Serializable data) {
        this.data = data;
    }
}
