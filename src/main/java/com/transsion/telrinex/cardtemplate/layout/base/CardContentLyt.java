package com.transsion.telrinex.cardtemplate.layout.base;

/**
 * Base of the content layouts. The id is the content id read from the subclass's ContentId
 * annotation.
 */
public abstract class CardContentLyt {
    private int id;

    public CardContentLyt() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
