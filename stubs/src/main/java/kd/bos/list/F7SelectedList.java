// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.ValueTextItem;
import kd.bos.form.control.Control;
import kd.bos.list.events.F7SelectedListRemoveAllListener;
import kd.bos.list.events.F7SelectedListRemoveListener;

/**
 * The list of items picked so far (each value once).
 */
public class F7SelectedList extends Control {
    private final List<ValueTextItem> items = new ArrayList<>();
    private final List<F7SelectedListRemoveAllListener> removeAllListeners = new ArrayList<>();
    private final List<F7SelectedListRemoveListener> removeListeners = new ArrayList<>();

    public F7SelectedList(String key) {
        super(key);
    }

    public void addF7SelectedListRemoveAllListener(F7SelectedListRemoveAllListener listener) {
        removeAllListeners.add(listener);
    }

    public void addF7SelectedListRemoveListener(F7SelectedListRemoveListener listener) {
        removeListeners.add(listener);
    }

    public List<F7SelectedListRemoveAllListener> getRemoveAllListeners() {
        return removeAllListeners;
    }

    public List<F7SelectedListRemoveListener> getRemoveListeners() {
        return removeListeners;
    }

    public void addItems(List<ValueTextItem> list) {
        for (ValueTextItem item : list) {
            if (items.stream().noneMatch(i -> i.getValue().equals(item.getValue()))) {
                items.add(item);
            }
        }
    }

    public void removeAllItems() {
        items.clear();
    }

    public void removeItem(String value) {
        items.removeIf(i -> i.getValue().equals(value));
    }

    public List<ValueTextItem> getItems() {
        return items;
    }
}
