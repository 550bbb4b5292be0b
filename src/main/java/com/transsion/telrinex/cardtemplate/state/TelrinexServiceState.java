/*
 * An immutable pair that records a service connection state and the service type it applies to.
 */
package com.transsion.telrinex.cardtemplate.state;

public class TelrinexServiceState {

    public enum State{
        REFUSE,
        BINDING,
        CONNECTED,
        DISCONNECTED,
        UNKNOWN,
        PACKAGE_CHANGED
    }
    public enum ServiceType{
        ALL,
        CARD_WIDGET,
        TEMPLATE_BRIDGE
    }
    /**
     * Both fields accept null, which toString prints as null.
     */
    private final State mState;
    private final ServiceType mServiceType;

    public TelrinexServiceState(State state, ServiceType serviceType) {
        mState = state;
        mServiceType = serviceType;
    }

    public ServiceType getServiceType() {
        return mServiceType;
    }

    public State getState() {
        return mState;
    }

    @Override
    public String toString() {
        return "TelrinexServiceState{" +
                "mState=" + mState +
                ", mServiceType=" + mServiceType +
                '}';
    }
}
