/*
 * Defines a closed set of display descriptors as interface constants: three folding states and two
 * orientations. The constructors are private, so these five objects are the only instances. Since
 * equals is not overridden, they compare by identity.
 */
package com.transsion.telrinex.cardtemplate.state;

public interface TelrinexDisplayFeature {
    FoldingState COMPACT = new FoldingState("COMPACT");
    FoldingState HALF_OPENED = new FoldingState("HALF_OPENED");
    FoldingState FLAT = new FoldingState("FLAT");

    Orientation VERTICAL = new Orientation("VERTICAL");
    Orientation HORIZONTAL = new Orientation("HORIZONTAL");

    class FoldingState {

        /**
         * toString returns this public field as it is.
         */
        public String description;

        private FoldingState(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }

    class Orientation {
        public String description;

        private Orientation(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return description;
        }
    }
}
