// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity;

/**
 * An item shown with its text.
 */
public class ValueTextItem {
    private final String value;
    private final String text;

    public ValueTextItem(String value, String text) {
        this.value = value;
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return value + "=" + text;
    }
}
