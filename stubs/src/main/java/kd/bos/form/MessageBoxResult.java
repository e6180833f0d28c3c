// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form;

/**
 * The button a person pressed in a confirm box.
 */
public enum MessageBoxResult {
    Cancel(2), Yes(6), No(7);

    private final int value;

    MessageBoxResult(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
