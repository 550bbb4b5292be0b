/*
 * Holds only a two-level genre code for a subscription's purpose, kept by SubscriptionEvent under
 * its purpose field; both ints default to 0 and are never checked.
 */
package com.transsion.telrinex.cardtemplate.subscription;

public class SubInfoPurpose {
    //一级特征码
    private int firstGenre;
    //二级特征码
    private int secondGenre;

    public int getFirstGenre() {
        return firstGenre;
    }

    public int getSecondGenre() {
        return secondGenre;
    }

    public void setFirstGenre(int firstGenre) {
        this.firstGenre = firstGenre;
    }

    public void setSecondGenre(int secondGenre) {
        this.secondGenre = secondGenre;
    }

    @Override
    public String toString() {
        // Prints both codes unquoted, e.g. firstGenre=0 when unset.
        return "SubInfoPurpose{" +
                "firstGenre=" + firstGenre +
                ", secondGenre=" + secondGenre +
                '}';
    }
}
