// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * The filters of a list.
 */
public class FilterParameter {
    private List<QFilter> qFilters = new ArrayList<>();

    public List<QFilter> getQFilters() {
        return qFilters;
    }

    public void setQFilters(List<QFilter> qFilters) {
        this.qFilters = new ArrayList<>(qFilters);
    }

    /**
     * Every filter that applies (none null).
     */
    public List<QFilter> all() {
        List<QFilter> all = new ArrayList<>(qFilters);
        all.removeIf(f -> f == null);
        return all;
    }

    @Override
    public String toString() {
        return all().toString();
    }
}
