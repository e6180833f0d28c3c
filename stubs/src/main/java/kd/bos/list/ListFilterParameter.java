// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.list;

import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * The filters of a list to open: one main filter beside the list of filters.
 */
public class ListFilterParameter extends FilterParameter {
    private QFilter filter;

    public QFilter getFilter() {
        return filter;
    }

    public void setFilter(QFilter filter) {
        this.filter = filter;
    }

    @Override
    public List<QFilter> all() {
        List<QFilter> all = super.all();
        if (filter != null) {
            all.add(0, filter);
        }
        return all;
    }
}
