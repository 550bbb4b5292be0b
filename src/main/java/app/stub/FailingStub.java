/*
 * run throws a NullPointerException on every call, because throwing null does so.
 */
package app.stub;

public class FailingStub {
    public void run() {
        throw null;
    }
}
