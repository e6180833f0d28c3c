// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form.control;

/**
 * A button.
 */
public class Button extends Control {
    public Button(String key) {
        super(key);
    }
}
