/*
 * Carries a result listener and a schedule time in milliseconds, created only through the nested
 * Builder.
 */
package ad.request;

public class TaRequest {

    private AdRequestCallback mListener = null;
    /**
     * The 0 default is always replaced by the builder's value in the constructor.
     */
    private int scheduleTime = 0;

    public TaRequest(Builder builder) {
        mListener = builder.mListener;
        scheduleTime = builder.scheduleTime;
    }

    public AdRequestCallback getListener() {
        return mListener;
    }

    public int getScheduleTime() {
        return scheduleTime;
    }

    @Override
    public String toString() {
        return "TaRequest{" +
                "mListener=" + mListener +
                ", scheduleTime=" + scheduleTime +
                '}';
    }

    /**
     * Starts with a schedule time of 60000 ms and has no setter for it, so every built request
     * carries that value; only the listener can be changed.
     */
    public static class Builder {
        private AdRequestCallback mListener = null;
        private int scheduleTime = 60 * 1000;

        public TaRequest build() {
            return new TaRequest(this);
        }


        /**
         * Returns the builder so calls can be chained before build().
         */
        public Builder setListener(AdRequestCallback listener) {
            this.mListener = listener;
            return this;
        }


        @Override
        public String toString() {
            return "TAdRequestBuild{" +
                    "mListener=" + mListener +
                    ", scheduleTime=" + scheduleTime +
                    '}';
        }
    }
}
