// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BeforeImportDataEventArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Search;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.AfterQueryOfExportEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.F7SelectedList;
import kd.bos.list.FilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.F7SelectedListRemoveEvent;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;

/**
 * A view as the host runs it, driven by the host's caller (the example, the tests). open() builds it from the
 * form's metadata (a ListShowParameter with a bill form id opens that entity's list: its list plug-ins and a
 * BillList "billlistap"), attaches the plug-ins and fires the open sequence; the other public methods fire what
 * a person does, in the host's order. What a person is shown is printed and kept (getShown()). Lists are loaded
 * again (setFilter, then their after-bind listeners) when the event that refreshed them is over.
 */
public class FormView implements IFormView {
    public static final String LIST_KEY = "billlistap";

    private final FormShowParameter parameter;
    private final FormView parent;
    private final MainEntityType type;
    private final List<IFormPlugin> plugins = new ArrayList<>();
    private final DataModel model;
    private final IPageCache pageCache = new PageCache();
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final List<String> shown = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<FormView> childViews = new ArrayList<>();
    private final List<ConfirmCallBackListener> confirms = new ArrayList<>();
    private Object returnData;
    private boolean closed;
    private int depth;

    private FormView(FormShowParameter parameter, FormView parent) {
        this.parameter = parameter;
        this.parent = parent;
        String list = parameter instanceof ListShowParameter ? ((ListShowParameter) parameter).getBillFormId() : null;
        String number = list != null ? list : parameter.getFormId();
        type = EntityMetadataCache.getDataEntityType(number);
        if (type == null) {
            throw new IllegalArgumentException("no metadata of " + number);
        }
        model = new DataModel(type, plugins);
        addFieldControls(type);
        type.getControls().forEach(this::addControl);
        if (list != null) {
            controls.put(LIST_KEY, new BillList(LIST_KEY, list, ((ListShowParameter) parameter).getListFilterParameter()));
        }
        for (String name : list != null ? type.getListPlugins() : type.getPlugins()) {
            try {
                IFormPlugin plugin = (IFormPlugin) Class.forName(name).getDeclaredConstructor().newInstance();
                plugin.setView(this);
                plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create plug-in " + name, e);
            }
        }
    }

    /**
     * Opens a form (or a list) as the host does: initialize, registerListener, afterCreateNewData, beforeBindData,
     * afterBindData.
     */
    public static FormView open(FormShowParameter parameter) {
        return open(parameter, null, null);
    }

    /**
     * Opens a form whose new data holds these header values (what the form's defaults would give) before
     * afterCreateNewData.
     */
    public static FormView open(FormShowParameter parameter, Map<String, Object> defaults) {
        return open(parameter, defaults, null);
    }

    private static FormView open(FormShowParameter parameter, Map<String, Object> defaults, FormView parent) {
        FormView view = new FormView(parameter, parent);
        EventObject e = new EventObject(view);
        view.fire(() -> {
            view.plugins.forEach(IFormPlugin::initialize);
            view.plugins.forEach(p -> p.registerListener(e));
            if (defaults != null) {
                view.model.setDefaults(defaults);
            }
            view.plugins.forEach(p -> p.afterCreateNewData(e));
            view.plugins.forEach(p -> p.beforeBindData(e));
            view.plugins.forEach(p -> p.afterBindData(e));
        });
        return view;
    }

    private void addFieldControls(DynamicObjectType t) {
        for (DynamicProperty p : t.getProperties()) {
            String key = p.getName();
            if (p instanceof MulBasedataProp) {
                controls.put(key, new MulBasedataEdit(key));
            } else if (p instanceof EntryProp) {
                controls.put(key, new EntryGrid(key, model));
                addFieldControls(((EntryProp) p).getDynamicCollectionItemPropertyType());
            } else if (p instanceof BasedataProp) {
                controls.put(key, new BasedataEdit(key));
            } else if (!"id".equals(key)) {
                controls.put(key, new FieldEdit(key));
            }
        }
    }

    private void addControl(String key, String kind) {
        String arg = kind.contains(":") ? kind.substring(kind.indexOf(':') + 1) : null;
        switch (arg == null ? kind : kind.substring(0, kind.indexOf(':'))) {
            case "Button":
                controls.put(key, new Button(key));
                break;
            case "BillList":
                controls.put(key, new BillList(key, arg, new FilterParameter()));
                break;
            case "TreeView":
                controls.put(key, new TreeView(key));
                break;
            case "Tab":
                controls.put(key, new Tab(key));
                break;
            case "Search":
                controls.put(key, new Search(key));
                break;
            case "F7SelectedList":
                controls.put(key, new F7SelectedList(key));
                break;
            case "EntryGrid":
                controls.put(key, new EntryGrid(key, model));
                break;
            case "FieldEdit":
                controls.put(key, new FieldEdit(key));
                break;
            default:
                controls.put(key, new Control(key));
        }
    }

    /**
     * Runs one event; when the outermost one is over, the lists refreshed meanwhile load again.
     */
    private void fire(Runnable event) {
        depth++;
        try {
            event.run();
        } finally {
            depth--;
        }
        if (depth == 0) {
            for (Control c : new ArrayList<>(controls.values())) {
                if (c instanceof BillList && ((BillList) c).isRefreshing()) {
                    SetFilterEvent e = new SetFilterEvent();
                    listPlugins(p -> p.setFilter(e));
                    ((BillList) c).bindData(e.getQFilters());
                }
            }
        }
    }

    private void listPlugins(Consumer<AbstractListPlugin> call) {
        for (IFormPlugin p : plugins) {
            if (p instanceof AbstractListPlugin) {
                call.accept((AbstractListPlugin) p);
            }
        }
    }

    private void show(String kind, String text) {
        String line = "[" + kind + "] " + text;
        System.out.println(line);
        shown.add(line);
    }

    // ---- IFormView

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public FormView getParentView() {
        return parent;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
        show("returnData", String.valueOf(data));
    }

    /**
     * Closes the view; the opener's plug-in gets closedCallBack with the data returned.
     */
    @Override
    public void close() {
        closed = true;
        show("close", type.getName());
        if (parent != null) {
            parent.closedCallBack(parameter, returnData);
        }
    }

    @Override
    public void showTipNotification(String message) {
        show("tip", message);
    }

    @Override
    public void showErrorNotification(String message) {
        show("error", message);
    }

    /**
     * Shows a form. One whose metadata ships (resource metadata/NUMBER.json) opens as a child view; a list only
     * is shown and kept, for the caller to answer with closedCallBack.
     */
    @Override
    public void showForm(FormShowParameter p) {
        shownForms.add(p);
        show("showForm", p.toString());
        if (!(p instanceof ListShowParameter) && getClass().getClassLoader().getResource("metadata/" + p.getFormId() + ".json") != null) {
            childViews.add(open(p, null, this));
        }
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirms.add(listener);
        show("confirm", message + " (" + listener.getCallBackId() + ")");
    }

    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type,
            ConfirmCallBackListener listener, Map<Integer, String> buttonNames) {
        confirms.add(listener);
        show("confirm", message + " " + buttonNames.values() + " (" + listener.getCallBackId() + ")");
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        setEnable(enable, -1, keys);
    }

    @Override
    public void setEnable(Boolean enable, int row, String... keys) {
        for (String key : keys) {
            if (controls.containsKey(key)) {
                controls.get(key).setEnable(enable, row);
            }
        }
        show("enable", enable + (row < 0 ? " " : " row " + row + " ") + String.join(",", keys));
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            if (controls.containsKey(key)) {
                controls.get(key).setVisible(visible);
            }
        }
        show("visible", visible + " " + String.join(",", keys));
    }

    @Override
    public void updateView(String key) {
        show("updateView", key);
    }

    // ---- what a person does

    /**
     * A person types a value into a field (an entry field: of the current row).
     */
    public void setValue(String key, Object value) {
        fire(() -> model.setValue(key, value));
    }

    public void setValue(String key, Object value, int row) {
        fire(() -> model.setValue(key, value, row));
    }

    /**
     * A person clicks a control (a button, or a field that has click listeners).
     */
    public void click(String key) {
        Control c = controls.get(key);
        EventObject e = new EventObject(c);
        fire(() -> new ArrayList<>(c.getClickListeners()).forEach(l -> l.click(e)));
    }

    /**
     * A person opens the picking list (F7) of a base-data field: the listeners may filter or cancel it. Returns the
     * list shown, or null when cancelled.
     */
    public ListShowParameter beforeF7Select(String key) {
        BasedataEdit edit = getControl(key);
        String entry = model.getEntryKey(key);
        int row = entry == null ? -1 : model.getEntryCurrentRowIndex(entry);
        ListShowParameter list = ShowFormHelper.createShowListForm(baseEntity(key), edit instanceof MulBasedataEdit);
        BeforeF7SelectEvent e = new BeforeF7SelectEvent(edit, model.getProperty(key), row, list);
        fire(() -> edit.getBeforeF7SelectListeners().forEach(l -> l.beforeF7Select(e)));
        if (e.isCancel()) {
            return null;
        }
        showForm(list);
        return list;
    }

    /**
     * A person picked these records in the picking list: the field takes them (in an entry, the first goes to the
     * current row and each other one to a new row), then the after-F7 listeners are told.
     */
    public void afterF7Select(String key, Object... ids) {
        BasedataEdit edit = getControl(key);
        String entry = model.getEntryKey(key);
        ListSelectedRowCollection rows = rowsOf(baseEntity(key), ids);
        fire(() -> {
            if (edit instanceof MulBasedataEdit || entry == null) {
                model.setValue(key, edit instanceof MulBasedataEdit ? ids : ids.length == 0 ? null : ids[0]);
            } else {
                for (int i = 0; i < ids.length; i++) {
                    model.setValue(key, ids[i], i == 0 ? model.getEntryCurrentRowIndex(entry) : model.createNewEntryRow(entry));
                }
            }
            AfterF7SelectEvent e = new AfterF7SelectEvent(edit, rows);
            edit.getAfterF7SelectListeners().forEach(l -> l.afterF7Select(e));
        });
    }

    private String baseEntity(String key) {
        Object p = model.getProperty(key);
        return p instanceof MulBasedataProp ? ((MulBasedataProp) p).getBaseEntityId()
                : ((BasedataProp) p).getBaseEntityId(model.owner(key, -1));
    }

    /**
     * The stored records with these ids as rows of a list (what a person picks).
     */
    public static ListSelectedRowCollection rowsOf(String entity, Object... ids) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        for (Object id : ids) {
            DynamicObject record = BusinessDataServiceHelper.loadSingle(id, entity);
            if (record != null) {
                rows.add(new ListSelectedRow(record, rows.size()));
            }
        }
        return rows;
    }

    /**
     * A person answers the last confirm box shown.
     */
    public void answerConfirm(MessageBoxResult result) {
        if (confirms.isEmpty()) {
            throw new IllegalStateException("no confirm box is shown");
        }
        ConfirmCallBackListener l = confirms.remove(confirms.size() - 1);
        fire(() -> l.getPlugin().confirmCallBack(new MessageBoxClosedEvent(l.getCallBackId(), result)));
    }

    /**
     * A form this view showed closed with this data: its CloseCallBack's plug-in is told (nothing without one).
     */
    public void closedCallBack(FormShowParameter shownForm, Object data) {
        CloseCallBack cb = shownForm.getCloseCallBack();
        if (cb != null) {
            fire(() -> cb.getPlugin().closedCallBack(new ClosedCallBackEvent(cb.getActionId(), data)));
        }
    }

    /**
     * A person runs an operation (Save, Donothing, BatchFillEntry, or a FormOperate of another key). Unless a
     * plug-in cancels it, "save" runs the operation service on the data (its fatal messages are shown as errors),
     * then afterDoOperation is fired. True when it ran and saved without errors.
     */
    public boolean doOperation(FormOperate operate) {
        boolean[] done = new boolean[1];
        fire(() -> {
            BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
            plugins.forEach(p -> p.beforeDoOperation(before));
            if (before.isCancel()) {
                return;
            }
            List<String> errors = "save".equals(operate.getOperateKey()) ? OperationServiceHelper.executeOperate(
                    "save", type.getName(), new DynamicObject[]{model.getDataEntity()}) : new ArrayList<>();
            errors.forEach(this::showErrorNotification);
            done[0] = errors.isEmpty();
            AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, operate.getOperateKey());
            plugins.forEach(p -> p.afterDoOperation(after));
        });
        return done[0];
    }

    /**
     * An import file row comes in: each plug-in that has beforeImportData gets it.
     */
    public BeforeImportDataEventArgs importData(Object sourceData) {
        BeforeImportDataEventArgs e = new BeforeImportDataEventArgs(sourceData);
        fire(() -> {
            for (IFormPlugin p : plugins) {
                try {
                    p.getClass().getMethod("beforeImportData", BeforeImportDataEventArgs.class).invoke(p, e);
                } catch (NoSuchMethodException x) {
                    // this plug-in does not take imports
                } catch (InvocationTargetException x) {
                    throw x.getCause() instanceof RuntimeException ? (RuntimeException) x.getCause() : new IllegalStateException(x.getCause());
                } catch (IllegalAccessException x) {
                    throw new IllegalStateException(x);
                }
            }
        });
        return e;
    }

    /**
     * A person clicks a tree node: it becomes the focused and selected node.
     */
    public void clickTreeNode(String treeKey, String nodeId) {
        TreeView tree = getControl(treeKey);
        tree.getTreeState().setFocusNodeId(nodeId);
        tree.getTreeState().getSelectedNodeId().clear();
        tree.getTreeState().getSelectedNodeId().add(nodeId);
        TreeNodeEvent e = new TreeNodeEvent(tree, parentOf(tree, nodeId), nodeId);
        fire(() -> tree.getTreeNodeClickListeners().forEach(l -> l.treeNodeClick(e)));
    }

    /**
     * A person expands a tree node: the listeners are asked for its children.
     */
    public void expandTreeNode(String treeKey, String nodeId) {
        TreeView tree = getControl(treeKey);
        TreeNodeEvent e = new TreeNodeEvent(tree, parentOf(tree, nodeId), nodeId);
        fire(() -> tree.getTreeNodeQueryListeners().forEach(l -> l.queryTreeNodeChildren(e)));
    }

    private static String parentOf(TreeView tree, String nodeId) {
        TreeNode node = tree.getNode(nodeId);
        return node == null ? null : node.getParentid();
    }

    /**
     * A person clicks a row of a list: a multi-select list adds it to the selection, another selects only it.
     */
    public void clickListRow(String listKey, int rowKey) {
        BillList list = getControl(listKey);
        int[] keys = list.isMulti() ? IntStream.concat(Arrays.stream(list.getSelectedRows().getRowKeys()), IntStream.of(rowKey))
                .distinct().toArray() : new int[]{rowKey};
        list.selectRows(keys, rowKey);
        ListRowClickEvent e = new ListRowClickEvent(list, list.getSelectedRows());
        fire(() -> new ArrayList<>(list.getListRowClickListeners()).forEach(l -> l.listRowClick(e)));
    }

    /**
     * A person selects all rows of a list.
     */
    public void selectAllListRows(String listKey) {
        BillList list = getControl(listKey);
        list.selectRows(list.getCurrentListAllRowCollection().getRowKeys(), 0);
        EventObject e = new EventObject(list);
        fire(() -> list.getListRowSelectAllListeners().forEach(l -> l.listRowSelectAll(e)));
    }

    /**
     * A person clears the selection of a list.
     */
    public void clearListSelection(String listKey) {
        BillList list = getControl(listKey);
        list.selectRows(new int[0], 0);
        EventObject e = new EventObject(list);
        fire(() -> list.getClearSelectionListeners().forEach(l -> l.clearSelection(e)));
    }

    /**
     * A person turns a page of a list.
     */
    public void clickListPager(String listKey) {
        BillList list = getControl(listKey);
        EventObject e = new EventObject(list);
        fire(() -> list.getPagerClickListeners().forEach(l -> l.pagerClick(e)));
    }

    /**
     * A person exports a list: the plug-ins get (copies of) its records, which are returned.
     */
    public DynamicObject[] exportList(String listKey) {
        BillList list = getControl(listKey);
        DynamicObject[] values = list.getRecords().stream().map(FormView::copy).toArray(DynamicObject[]::new);
        AfterQueryOfExportEvent e = new AfterQueryOfExportEvent(values);
        fire(() -> listPlugins(p -> p.afterQueryOfExport(e)));
        return values;
    }

    private static DynamicObject copy(DynamicObject record) {
        DynamicObject copy = new DynamicObject(record.getDynamicObjectType());
        for (Map.Entry<String, Object> v : record.getValues().entrySet()) {
            Object value = v.getValue();
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = new DynamicObjectCollection(((DynamicObjectCollection) value).getDynamicObjectType());
                ((DynamicObjectCollection) value).forEach(r -> rows.add(copy(r)));
                value = rows;
            }
            copy.set(v.getKey(), value);
        }
        return copy;
    }

    /**
     * A person selects a page of a tab.
     */
    public void selectTab(String tabKey, String pageKey) {
        Tab tab = getControl(tabKey);
        tab.setCurrentTab(pageKey);
        TabSelectEvent e = new TabSelectEvent(tab, pageKey);
        fire(() -> tab.getTabSelectListeners().forEach(l -> l.tabSelected(e)));
    }

    /**
     * A person searches text in these fields.
     */
    public void search(String searchKey, String text, String... fieldNames) {
        Search search = getControl(searchKey);
        SearchEnterEvent e = new SearchEnterEvent(search, text, new ArrayList<>(Arrays.asList(fieldNames)));
        fire(() -> search.getEnterListeners().forEach(l -> l.search(e)));
    }

    /**
     * A person removes one picked item (by value) from a selected-items list.
     */
    public void removeSelectedItem(String listKey, String value) {
        F7SelectedList list = getControl(listKey);
        list.removeItem(value);
        F7SelectedListRemoveEvent e = new F7SelectedListRemoveEvent(list, value);
        fire(() -> list.getRemoveListeners().forEach(l -> l.remove(e)));
    }

    /**
     * A person removes all items of a selected-items list.
     */
    public void removeAllSelectedItems(String listKey) {
        F7SelectedList list = getControl(listKey);
        list.removeAllItems();
        EventObject e = new EventObject(list);
        fire(() -> list.getRemoveAllListeners().forEach(l -> l.removeAll(e)));
    }

    // ---- what the caller reads

    /**
     * The lines shown to a person, in order ("[tip] ...", "[showForm] ...", ...).
     */
    public List<String> getShown() {
        return shown;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public FormShowParameter getLastShownForm() {
        return shownForms.isEmpty() ? null : shownForms.get(shownForms.size() - 1);
    }

    /**
     * The views opened by showForm, in order (closed ones too).
     */
    public List<FormView> getChildViews() {
        return childViews;
    }

    public List<IFormPlugin> getPlugins() {
        return plugins;
    }

    public Object getReturnData() {
        return returnData;
    }

    public boolean isClosed() {
        return closed;
    }
}
