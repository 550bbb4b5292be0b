package app.launcher.util;

/**
 * A value that is loaded once; valueSet tells whether it was.
 */
public class ValueHolder<T> {
    public T value;
    public boolean valueSet;

    public void setValue(T value) {
        this.value = value;
        this.valueSet = true;
    }
}
