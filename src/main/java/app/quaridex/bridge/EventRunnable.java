/*
 * Delivers one event name and its data to a stub's callback when run, and does nothing if that
 * callback is null; PlayCallbackStub posts it to the main handler.
 */
package app.quaridex.bridge;

public class EventRunnable implements Runnable {

    private final PlayCallbackStub stub;
    private final String eventName;
    private final String eventData;

    public EventRunnable(PlayCallbackStub stub, String eventName, String eventData) {
        this.stub = stub;
        this.eventName = eventName;
        this.eventData = eventData;
    }

    @Override
    public void run() {
        if (stub.callback != null) {
            stub.callback.onEvent(eventName, eventData);
        }
    }
}
