// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterBindDataEvent;
import kd.bos.form.events.AfterBindDataListener;
import kd.bos.list.events.ClearSelectionListener;
import kd.bos.list.events.ListRowClickListener;
import kd.bos.list.events.ListRowSelectAllListener;
import kd.bos.list.events.PagerClickListener;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * A list of the stored records of an entity. Its rows are the records that pass its filter, the filters of its
 * FilterParameter and those the list plug-ins gave at the last load (setFilter); a row key is the index of the
 * row. refresh() asks for a new load, which the view runs when the event in hand is over.
 */
public class BillList extends Control {
    private final String entityId;
    private final FilterParameter filterParameter;
    private QFilter filter;
    private List<QFilter> pluginFilters = new ArrayList<>();
    private boolean multi = true;
    private boolean refreshing = true;
    private final TreeSet<Integer> selected = new TreeSet<>();
    private final List<ListRowClickListener> rowClickListeners = new ArrayList<>();
    private final List<ClearSelectionListener> clearSelectionListeners = new ArrayList<>();
    private final List<ListRowSelectAllListener> selectAllListeners = new ArrayList<>();
    private final List<PagerClickListener> pagerClickListeners = new ArrayList<>();
    private final List<AfterBindDataListener> afterBindDataListeners = new ArrayList<>();

    public BillList(String key, String entityId, FilterParameter filterParameter) {
        super(key);
        this.entityId = entityId;
        this.filterParameter = filterParameter;
    }

    public String getEntityId() {
        return entityId;
    }

    public void addListRowClickListener(ListRowClickListener listener) {
        rowClickListeners.add(listener);
    }

    public void addClearSelectionListener(ClearSelectionListener listener) {
        clearSelectionListeners.add(listener);
    }

    public void addListRowSelectAllListeners(ListRowSelectAllListener listener) {
        selectAllListeners.add(listener);
    }

    public void addPagerClickListener(PagerClickListener listener) {
        pagerClickListeners.add(listener);
    }

    public void addAfterBindDataListener(AfterBindDataListener listener) {
        afterBindDataListeners.add(listener);
    }

    public List<ListRowClickListener> getListRowClickListeners() {
        return rowClickListeners;
    }

    public List<ClearSelectionListener> getClearSelectionListeners() {
        return clearSelectionListeners;
    }

    public List<ListRowSelectAllListener> getListRowSelectAllListeners() {
        return selectAllListeners;
    }

    public List<PagerClickListener> getPagerClickListeners() {
        return pagerClickListeners;
    }

    public boolean isMulti() {
        return multi;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    public FilterParameter getFilterParameter() {
        return filterParameter;
    }

    public QFilter getFilter() {
        return filter;
    }

    public void setFilter(QFilter filter) {
        this.filter = filter;
    }

    /**
     * Asks for a new load (the selection is dropped).
     */
    public void refresh() {
        refreshing = true;
        selected.clear();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * The load, run by the view: keeps the plug-ins' filters and tells the after-bind listeners.
     */
    public void bindData(List<QFilter> pluginFilters) {
        this.pluginFilters = pluginFilters;
        refreshing = false;
        AfterBindDataEvent e = new AfterBindDataEvent(this);
        new ArrayList<>(afterBindDataListeners).forEach(l -> l.afterBindData(e));
    }

    /**
     * Every filter in force.
     */
    public List<QFilter> getQFilters() {
        List<QFilter> all = filterParameter.all();
        if (filter != null) {
            all.add(0, filter);
        }
        all.addAll(pluginFilters);
        return all;
    }

    /**
     * The stored records the list shows.
     */
    public List<DynamicObject> getRecords() {
        List<DynamicObject> records = SaveServiceHelper.stored(entityId);
        for (QFilter f : getQFilters()) {
            records.removeIf(r -> !f.matches(r));
        }
        return records;
    }

    public ListSelectedRowCollection getCurrentListAllRowCollection() {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        for (DynamicObject record : getRecords()) {
            rows.add(new ListSelectedRow(record, rows.size()));
        }
        return rows;
    }

    public ListSelectedRowCollection getSelectedRows() {
        ListSelectedRowCollection rows = getCurrentListAllRowCollection();
        rows.removeIf(r -> !selected.contains(r.getRowKey()));
        return rows;
    }

    public void selectRows(int row) {
        selectRows(new int[]{row}, row);
    }

    /**
     * Selects exactly these rows.
     */
    public void selectRows(int[] rows, int focus) {
        selected.clear();
        for (int r : rows) {
            selected.add(r);
        }
    }
}
