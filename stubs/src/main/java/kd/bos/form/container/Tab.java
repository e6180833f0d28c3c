// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.form.control.events.TabSelectListener;

/**
 * A tab container: its listeners and the page a person selected last.
 */
public class Tab extends Control {
    private final List<TabSelectListener> selectListeners = new ArrayList<>();
    private String currentTab;

    public Tab(String key) {
        super(key);
    }

    public void addTabSelectListener(TabSelectListener listener) {
        selectListeners.add(listener);
    }

    public List<TabSelectListener> getTabSelectListeners() {
        return selectListeners;
    }

    public String getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(String currentTab) {
        this.currentTab = currentTab;
    }
}
