/*
 * A mutable pair of folding state and orientation with value equality. Two separately built states
 * with COMPACT and VERTICAL are equal, because both refer to the same shared constants.
 */
package com.transsion.telrinex.cardtemplate.state;

import java.util.Objects;

public class TelrinexDisplayState {
    private TelrinexDisplayFeature.FoldingState foldingState;
    private TelrinexDisplayFeature.Orientation orientation;

    public TelrinexDisplayState(TelrinexDisplayFeature.FoldingState foldingState, TelrinexDisplayFeature.Orientation orientation) {
        this.foldingState = foldingState;
        this.orientation = orientation;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        TelrinexDisplayState that = (TelrinexDisplayState) obj;
        // Objects.equals falls back to identity for the feature objects, which works because only
        // the shared constants exist. Null fields are handled, and two nulls count as equal.
        return Objects.equals(foldingState, that.foldingState) &&
                Objects.equals(orientation, that.orientation);
    }

    public TelrinexDisplayFeature.Orientation getOrientation() {
        return orientation;
    }

    /**
     * Returns the folding state; the getter and setter pair is named state, not foldingState.
     */
    public TelrinexDisplayFeature.FoldingState getState() {
        return foldingState;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals. Calling a setter after the object is placed in a
        // hash-based collection makes it unreachable there.
        return Objects.hash(foldingState, orientation);
    }

    public void setOrientation(TelrinexDisplayFeature.Orientation orientation) {
        this.orientation = orientation;
    }

    public void setState(TelrinexDisplayFeature.FoldingState foldingState) {
        this.foldingState = foldingState;
    }

    @Override
    public String toString() {
        // Calls toString on both fields directly, so a null folding state or orientation throws
        // NullPointerException here. equals and hashCode accept those nulls.
        return "TelrinexDisplayState{" +
                "state=" + foldingState.toString() +
                ", orientation=" + orientation.toString() +
                '}';
    }
}
