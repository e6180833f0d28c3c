// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.events.ClickListener;

/**
 * A control of a view, by key: its click listeners and the enable/visible state the plug-ins set.
 */
public class Control {
    private final String key;
    private final List<ClickListener> clickListeners = new ArrayList<>();
    private final Map<Integer, Boolean> rowEnable = new HashMap<>();
    private boolean enable = true;
    private boolean visible = true;

    public Control(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void addClickListener(ClickListener listener) {
        clickListeners.add(listener);
    }

    public List<ClickListener> getClickListeners() {
        return clickListeners;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * Enabled in an entry row (what was set for the row, else for the control).
     */
    public boolean isEnable(int row) {
        Boolean b = rowEnable.get(row);
        return b == null ? enable : b;
    }

    /**
     * Sets the state for one entry row, or for the control when row is negative.
     */
    public void setEnable(boolean enable, int row) {
        if (row < 0) {
            this.enable = enable;
        } else {
            rowEnable.put(row, enable);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
