/*
 * Drives a picker form with three tabs, each pairing a lazily loaded tree (countries,
 * administrative divisions, tax area groups) with a bill list and, in multi-select mode, a panel
 * of selected items. Clicking a tree node caches its id in the page cache and filters that tab's
 * list to the node, and the search box refilters whichever list the last selected tab recorded.
 * Row clicks, select-all and panel removals keep each list's selection and its panel in step and
 * rewrite one cached result string of selected ids. The returndata operation copies that result
 * into the parent view's page cache and returns to the parent. Telling a country node from a
 * division node depends on country ids cached when the admin tree's root was expanded.
 */
package kd.taxc.ttc.formplugin.tax.rules;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bd.assistant.plugin.util.BaseDataUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ValueTextItem;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.IDataModelChangeListener;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Search;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.control.events.TreeNodeQueryListener;
import kd.bos.form.events.AfterBindDataEvent;
import kd.bos.form.events.AfterBindDataListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.list.BillList;
import kd.bos.list.F7SelectedList;
import kd.bos.list.events.F7SelectedListRemoveEvent;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.plugin.AbstractTreeListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.ttc.common.enums.tax.rules.TaxRulesEnum;

/**
 * Receives tree clicks and lazy child queries from all three trees, tab switches, search entry and
 * model property changes. Row clicks arrive through listRowClick, and the remaining list and panel
 * events go to the method references registered in initialize and registerListener.
 */
public class TaxAreaTreePlugin extends AbstractTreeListPlugin implements TreeNodeClickListener, TabSelectListener, TreeNodeQueryListener, IDataModelChangeListener, SearchEnterListener {
    //当前树节点
    private static final String CURRENT_NODE = "current_node";
    //国家
    private static final String BILL_LIST = "billlistap";
    // 层级
    private static final String BILL_LIST_ONE = "billlistap1";
    //管辖区 billlistap2
    private static final String BILL_LIST_TOW = "billlistap2";
    /**
     * Tab container whose selection switches trees; its tab keys are what loadTree and
     * TaxRulesEnum.getEnumByTabpage look up.
     */
    private static final String TABAP = "tabap";
    //树1
    private static final String TABPAGE_COUNTRY = "tabpage_country";
    /**
     * Tree keys are compared case-insensitively with the source control's key in treeNodeClick and
     * queryTreeNodeChildren to tell which tree raised an event.
     */
    private static final String TREEVIEW_COUNTRY = "treeview_country";
    //树2行政区划数tabpage_admindivision treeview_admindivision
    private static final String TABPAGE_ADMINDIVISION = "tabpage_admindivision";
    private static final String TREEVIEW_ADMINDIVISION = "treeview_admindivision";
    //树3税收管辖分组树 tabpage_taxarea treeview_taxarea
    private static final String TABPAGE_TAXAREA = "tabpage_taxarea";
    private static final String TREEVIEW_TAXAREA = "treeview_taxarea";

    // 标签
    private static final String HEAD = "head";
    //虚拟的树根节点id
    private static final String ROOT_ID = "8609760E-EF83-4775-A9FF-CCDEC7C0B689";
    //是否包含下级行政区划
    private static final String CONTAINS_ADMINDIVI_CHILDREN = "containsadmindivichildren";
    // 多选框选中的数据
    private static final String SELECTED_LISTTAP_COUNTRY = "f7selectedlistap";
    private static final String SELECTED_LISTTAP_ADMINDIVISION = "f7selectedlistap1";
    private static final String SELECTED_LISTTAP_TAXAREA = "f7selectedlistap2";
    //行政树电机的节点
    private static final String CURRENT_ADMINDIVISION_NODE = "current_admindivision_node";
    /**
     * One search box serves all three tabs; the list it filters comes from the FLAG_SEARCH cache
     * entry.
     */
    private static final String SEARCHAP = "searchap";
    /**
     * Custom show parameter read as a Boolean. When it is absent, afterCreateNewData leaves the
     * lists unchanged and listRowClick treats the form as multi-select.
     */
    private static final String MULTI = "multi";

    // 树类型
    private static final String BD_COUNTRY = "bd_country";
    /**
     * Entity numbers double as keys of the lookup maps below, because listRowSelectAll and
     * clearSelectionListener receive a list's entity id rather than its control key.
     */
    private static final String BD_ADMINDIVISION = "bd_admindivision";
    private static final String BASTAX_TAXAREA = "bastax_taxareagroup";
    /**
     * Page-cache key holding the bill list key that search and single-select row clicks act on; a
     * blank value falls back to the country list.
     */
    private static final String FLAG_SEARCH = "flag_search";
    private static final String SUBTABKEY = "subTabKey";
    // 缓存最终分录数据
    private static final String MULTIPLE_CHOICE_RESULT = "multiple_choice_result";
    // 树和列表
    private static final Map<String, String> billListMap = new HashMap<>(3);
    // 选中的和列表
    private static final Map<String, String> selectF7Map = new HashMap<>(3);
    // 选中的和列表
    private static final Map<String, String> selectandbillMap = new HashMap<>(3);
    static {
        // Entity number to bill list key, used by listRowSelectAll to find the list that raised
        // select-all.
        billListMap.put(BD_COUNTRY, BILL_LIST);
        billListMap.put(BD_ADMINDIVISION, BILL_LIST_ONE);
        billListMap.put(BASTAX_TAXAREA, BILL_LIST_TOW);
        // Entity number to selected-items panel key, used when rows are added to a panel or a
        // list's selection is cleared.
        selectF7Map.put(BD_COUNTRY, SELECTED_LISTTAP_COUNTRY);
        selectF7Map.put(BD_ADMINDIVISION, SELECTED_LISTTAP_ADMINDIVISION);
        selectF7Map.put(BASTAX_TAXAREA, SELECTED_LISTTAP_TAXAREA);

        // Panel key back to its bill list, used when panel items are removed so the matching rows
        // are unselected.
        selectandbillMap.put(SELECTED_LISTTAP_COUNTRY, BILL_LIST);
        selectandbillMap.put(SELECTED_LISTTAP_ADMINDIVISION, BILL_LIST_ONE);
        selectandbillMap.put(SELECTED_LISTTAP_TAXAREA, BILL_LIST_TOW);
    }

    @Override
    public void initialize() {
        super.initialize();
        // 国家区划树添加监听器
        TreeView countryAreatree = this.getView().getControl(TREEVIEW_COUNTRY);
        countryAreatree.addTreeNodeClickListener(this);
        countryAreatree.addTreeNodeQueryListener(this);
        // 行政区划树添加监听器
        TreeView adminDivisionTree = this.getView().getControl(TREEVIEW_ADMINDIVISION);
        adminDivisionTree.addTreeNodeClickListener(this);
        adminDivisionTree.addTreeNodeQueryListener(this);
        // 管辖区树添加监听器
        TreeView taxAreaTree = this.getView().getControl(TREEVIEW_TAXAREA);
        taxAreaTree.addTreeNodeClickListener(this);
        taxAreaTree.addTreeNodeQueryListener(this);
        Search search = this.getControl(SEARCHAP);
        search.addEnterListener(this);
        // 页签国家/地区列表添加监听
        BillList billListCountry = this.getView().getControl(BILL_LIST);
        // Clearing a list's selection empties the matching panel through clearSelectionListener;
        // the same is done for the other two lists below.
        billListCountry.addClearSelectionListener(this::clearSelectionListener);
        //行政区划列表添加监听
        BillList billListadmindivision = this.getView().getControl(BILL_LIST_ONE);
        billListadmindivision.addClearSelectionListener(this::clearSelectionListener);
        // 管辖区域列表添加监听
        BillList billListtaxarea = this.getView().getControl(BILL_LIST_TOW);
        billListtaxarea.addClearSelectionListener(this::clearSelectionListener);

        this.getPageCache().put(SUBTABKEY, TREEVIEW_COUNTRY);
    }

    @Override
    public void registerListener(EventObject e) {

        // The listeners wired here keep each of the three bill lists and its selected-items panel
        // in step.
        Tab tab = this.getView().getControl(TABAP);
        tab.addTabSelectListener(this);
        // 页签国家/地区 单据列表添加监听
        BillList billListCountry = this.getView().getControl(BILL_LIST);
        billListCountry.addListRowClickListener(this);
        billListCountry.addListRowSelectAllListeners(this::listRowSelectAll);
        // Paging the country list empties its panel through the same handler as clearing the
        // selection; the other two lists get no pager listener.
        billListCountry.addPagerClickListener(this::clearSelectionListener);
        // 页签行政区划列表添加监听
        BillList billListadmindivi = this.getView().getControl(BILL_LIST_ONE);
        billListadmindivi.addListRowClickListener(this);
        billListadmindivi.addListRowSelectAllListeners(this::listRowSelectAll);
        // 页签管辖区域列表添加监听
        BillList billListtaxarea = this.getView().getControl(BILL_LIST_TOW);
        billListtaxarea.addListRowClickListener(this);
        billListtaxarea.addListRowSelectAllListeners(this::listRowSelectAll);
        // 国家选中列表添加监听
        F7SelectedList f7selectedlistap = this.getView().getControl(SELECTED_LISTTAP_COUNTRY);
        f7selectedlistap.addF7SelectedListRemoveAllListener(this::f7SelectedListRemoveAll);
        f7selectedlistap.addF7SelectedListRemoveListener(this::f7SelectedListRemove);
        // 行政区划选中列表添加监听
        F7SelectedList f7selectedlistap1 = this.getView().getControl(SELECTED_LISTTAP_ADMINDIVISION);
        f7selectedlistap1.addF7SelectedListRemoveAllListener(this::f7SelectedListRemoveAll);
        f7selectedlistap1.addF7SelectedListRemoveListener(this::f7SelectedListRemove);
        //管辖区选中数据
        F7SelectedList f7selectedlistap2 = this.getView().getControl(SELECTED_LISTTAP_TAXAREA);
        f7selectedlistap2.addF7SelectedListRemoveAllListener(this::f7SelectedListRemoveAll);
        f7selectedlistap2.addF7SelectedListRemoveListener(this::f7SelectedListRemove);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // Only the country tree gets its root at open; the other trees get theirs when their tab
        // is selected.
        loadTree(TABPAGE_COUNTRY);
        //标签
        this.getModel().setValue(HEAD, ResManager.loadKDString("请选择地址条件", "TaxAreaTreePlugin_1", "taxc-ttc"));
        // The multi flag is applied to all three lists at once and also shows or hides all three
        // panels, so single-select hides them.
        if (this.getView().getFormShowParameter().getCustomParam(MULTI) != null) {
            boolean multi = (Boolean) this.getView().getFormShowParameter().getCustomParam(MULTI);
            BillList billstap = this.getView().getControl(BILL_LIST);
            BillList billstap1 = this.getView().getControl(BILL_LIST_ONE);
            BillList billstap2 = this.getView().getControl(BILL_LIST_TOW);
            billstap.setMulti(multi);
            billstap1.setMulti(multi);
            billstap2.setMulti(multi);
            this.getView().setVisible(multi, SELECTED_LISTTAP_COUNTRY, SELECTED_LISTTAP_ADMINDIVISION, SELECTED_LISTTAP_TAXAREA);
        }
    }

    @Override
    public void search(SearchEnterEvent event) {
        // The list searched is the one recorded by tabSelected for the current tab.
        String flagSearch = this.getPageCache().get(FLAG_SEARCH);
        if (StringUtils.isBlank(flagSearch)) {
            flagSearch = BILL_LIST;
        }
        // 列表
        BillList billstap = this.getView().getControl(flagSearch);
        //查询条件
        String text = event.getText();
        // Only enabled records match whether or not text was entered, so an empty text resets the
        // search to this filter alone.
        QFilter filter = new QFilter("enable", "=", "1");
        //查询字段集合
        List<String> fieldNames = event.getFieldNames();
        if (StringUtils.isNotBlank(text)) {
            // The text is wrapped for a contains match, e.g. abc becomes %abc%.
            StringBuilder sb = new StringBuilder("%").append(text).append("%");
            QFilter qf = null;
            // Each searchable field is OR'ed in, so a row matches when any field contains the
            // text; with no fields qf stays null and only the enable filter applies.
            for (String fieldName : fieldNames) {
                if (qf == null) {
                    qf = new QFilter(fieldName, "like", sb.toString());
                } else {
                    qf.or(fieldName, "like", sb.toString());
                }
            }

            if (qf != null) {
                filter.and(qf);
            }
        }

        // The filter replaces the previous search in the list's filter list rather than being set
        // with setFilter, so it still combines with the tree node's filter.
        billstap.getFilterParameter().getQFilters().clear();
        billstap.getFilterParameter().getQFilters().add(filter);
        billstap.refresh();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String name = e.getProperty().getName();
        // Toggling the include-subdivisions checkbox refilters the admin division list for the
        // last clicked admin tree node, or for the root when none has been clicked yet.
        if (CONTAINS_ADMINDIVI_CHILDREN.equalsIgnoreCase(name)) {
            // The first change set entry's new value is cast to Boolean, so the checkbox must hold
            // a non-null value.
            boolean iscontainLower = (Boolean) e.getChangeSet()[0].getNewValue();
            TreeView treeView = this.getView().getControl(TREEVIEW_ADMINDIVISION);
            String nodeId = this.getPageCache().get(CURRENT_ADMINDIVISION_NODE);
            if (nodeId == null) {
                nodeId = ROOT_ID;
            }
            BillList billList = this.getView().getControl(BILL_LIST_ONE);
            QFilter filter = getCurrentNodeAlladmindivisionChildren(nodeId, treeView, iscontainLower);
            billList.setFilter(filter);
            billList.refresh();
        }
    }

    /**
     * Builds the admin division list filter for a node. With subdivisions, a country node matches
     * all enabled divisions of that country and a division node matches enabled divisions whose
     * longnumber starts with its own, e.g. 01.02 gives like 01.02%, which includes the node
     * itself; the root returns null. Without subdivisions it matches the node's own enabled
     * record, or the fixed filter id = 0 at the root. A null tree view returns null.
     */
    public QFilter getCurrentNodeAlladmindivisionChildren(String nodeId, TreeView treeView, boolean iscontainLower) {
        QFilter filter = null;
        if (treeView != null) {
            if (iscontainLower) {
                if (!ROOT_ID.equalsIgnoreCase(nodeId)) {
                    // isCountry reads the country ids cached by forceOnRootNode, so the admin
                    // tree's root must have been expanded first.
                    if (isCountry(nodeId)) {
                        filter = new QFilter("country", "=", Long.valueOf(nodeId)).and("enable", "=", "1");
                    } else {
                        // The division's longnumber is read so its descendants can be matched by
                        // prefix; if no record has this id, the filter stays null.
                        DynamicObject adminDivision = QueryServiceHelper.queryOne(BD_ADMINDIVISION, "id,longnumber", new QFilter[]{new QFilter("id", "=", Long.valueOf(nodeId))});
                        if (adminDivision != null) {
                            StringBuilder longnumber = new StringBuilder(adminDivision.getString("longnumber")).append("%");
                            filter = new QFilter("longnumber", "like", longnumber).and("enable", "=", "1");
                        }
                    }
                }
            }// 当地行政区划不包含下级
            else if (!ROOT_ID.equalsIgnoreCase(nodeId)) {
                filter = new QFilter("id", "=", Long.parseLong(nodeId)).and("enable", "=", "1");
            }else {
              filter =new QFilter("id","=",0L);
            }
        }

        return filter;
    }

    @Override
    public void treeNodeClick(TreeNodeEvent evt) {
        // The clicked node is cached for refreshByClickTreeNode; admin tree clicks are cached
        // again under their own key so the checkbox can refilter later even after other trees were
        // clicked.
        String treeViewKey = ((TreeView) evt.getSource()).getKey();
        String nodeId = (String) evt.getNodeId();
        this.getPageCache().put(CURRENT_NODE, nodeId);
        // The country list is the default, so any tree other than the admin or tax area tree
        // filters the country list.
        String billListKey = BILL_LIST;
        if (TREEVIEW_ADMINDIVISION.equalsIgnoreCase(treeViewKey)) {
            billListKey = BILL_LIST_ONE;
            this.getPageCache().put(CURRENT_ADMINDIVISION_NODE, nodeId);
        } else if (TREEVIEW_TAXAREA.equalsIgnoreCase(treeViewKey)) {
            billListKey = BILL_LIST_TOW;
        }
        refreshByClickTreeNode(billListKey);
    }

    /**
     * Filters the given list by the cached current node; at the root no branch applies and the
     * filter stays null.
     */
    private void refreshByClickTreeNode(String billListKey) {
        String nodeId = this.getPageCache().get(CURRENT_NODE);
        BillList billList = this.getView().getControl(billListKey);
        QFilter filter = null;
        if (!ROOT_ID.equalsIgnoreCase(nodeId) && BILL_LIST.equalsIgnoreCase(billListKey)) {
            // A country node shows only that enabled country, further limited by
            // entryentity.isamount = 1.
            filter = new QFilter("id", "=", Long.parseLong(nodeId)).and(new QFilter("entryentity.isamount", "=", "1")).and("enable", "=", "1");
        }
        if (!ROOT_ID.equalsIgnoreCase(nodeId) && BILL_LIST_ONE.equalsIgnoreCase(billListKey)) {
            TreeView treeView = this.getView().getControl(TREEVIEW_ADMINDIVISION);
            // The checkbox value is cast to Boolean, so the model must hold a value for it.
            boolean iscontainLower = (Boolean) this.getModel().getValue(CONTAINS_ADMINDIVI_CHILDREN);
            filter = getCurrentNodeAlladmindivisionChildren(nodeId, treeView, iscontainLower);
            if (filter != null) {
                // Clicks add a level below 4 that the checkbox path in propertyChanged does not
                // add.
                filter.and("level", "<", 4);
            }
        }
        if (!ROOT_ID.equalsIgnoreCase(nodeId) && BILL_LIST_TOW.equalsIgnoreCase(billListKey)) {
            filter = new QFilter("id", "=", Long.parseLong(nodeId)).and("enable", "=", "1");
        }
        billList.setFilter(filter);
        billList.refresh();
        Map<String,Object> map = this.getView().getFormShowParameter().getCustomParams();
        // fieldid from the caller's custom parameters names the row to preselect; it is compared
        // with each row's entry primary key as a string with equals, so it has to be passed as a
        // string to match.
        Object fieldValue = map.get("fieldid");
        // 绑定数据后选中与 fieldid 对应的行
        billList.addAfterBindDataListener(new AfterBindDataListener() {
            @Override
            public void afterBindData(AfterBindDataEvent event) {
                BillList sourceList = (BillList) event.getSource();
                ListSelectedRowCollection allRows = sourceList.getCurrentListAllRowCollection();
                for (int i = 0; i < allRows.size(); i++) {
                    ListSelectedRow listSelectedRow = allRows.get(i);
                    if (listSelectedRow.getEntryPrimaryKeyValue().toString().equals(fieldValue))
                        sourceList.selectRows(i);
                }
            }
        });
    }


    @Override
    public void tabSelected(TabSelectEvent evt) {
        // Switching tab loads that tab's tree root and points search and single-select at the
        // tab's list; an unknown tab key changes neither.
        String subTabKey = evt.getTabKey();
        loadTree(subTabKey);
        TaxRulesEnum enumByTabpage = TaxRulesEnum.getEnumByTabpage(subTabKey);
        if (enumByTabpage!=null){
            this.getPageCache().put(FLAG_SEARCH, enumByTabpage.getBillistap());
        }
    }

    /**
     * The enum entry for the tab supplies the tree control key and the root node's text.
     */
    private void loadTree(String tabpage) {
        TaxRulesEnum enumByTabpage = TaxRulesEnum.getEnumByTabpage(tabpage);
        if (enumByTabpage!=null){
            TreeView treeView = this.getView().getControl(enumByTabpage.getTreeview());
            refresh(treeView, enumByTabpage.getName());
        }

    }

    @Override
    public void queryTreeNodeChildren(TreeNodeEvent nodeEvent) {
        // Lazy expansion: each tree key routes to its own loader, and a key matching none of the
        // three loads nothing.
        String nodeId = (String) nodeEvent.getNodeId();
        String viewkey = ((TreeView) nodeEvent.getSource()).getKey();
        TreeView treeView = this.getView().getControl(viewkey);

        if (TREEVIEW_COUNTRY.equalsIgnoreCase(viewkey)){ // 国家
            queryTreeNodeCountryChildren(treeView, nodeId,(String)nodeEvent.getParentNodeId());
        }else if(TREEVIEW_ADMINDIVISION.equalsIgnoreCase(viewkey)) { // 区划
            queryTreeNodeChildren(treeView, nodeId);
        }else if(TREEVIEW_TAXAREA.equalsIgnoreCase(viewkey)) { // 管辖
            queryTreeNodeTaxAreaChildren(treeView, nodeId);
        }
    }

    //初始化加载区域树
    public TreeNode refresh(TreeView treeview, String rootNodename) {
        TreeNode rootNode = createRootNode(rootNodename);
        String focusNodeId = treeview.getTreeState().getFocusNodeId();
        List<String> selectedNodeId = treeview.getTreeState().getSelectedNodeId();
        if (StringUtils.isBlank(focusNodeId) && selectedNodeId.isEmpty()) {
            treeview.addNode(rootNode);
            treeview.focusNode(rootNode);
        }
        return rootNode;
    }

    /**
     * The root has id ROOT_ID, an empty parent id, starts opened and carries an empty child list,
     * the same marker changeMapToTreeNode gives to non-leaf nodes.
     */
    private TreeNode createRootNode(String rootNodename) {
        TreeNode rootNode = new TreeNode();
        rootNode.setId(ROOT_ID);
        rootNode.setText(rootNodename);
        rootNode.setParentid("");
        rootNode.setIsOpened(true);
        rootNode.setChildren(new ArrayList<>(0));
        return rootNode;
    }


    /**
     * Only the root yields children here: expanding it lists every tax area group, queried with no
     * filter, as one flat level under the root with no child list set.
     */
    public void queryTreeNodeTaxAreaChildren(TreeView treeview, String nodeId) {
        List<TreeNode> nodes = new ArrayList<>();
        List<TreeNode> nodeList = new ArrayList<>(12);
        if (ROOT_ID.equals(nodeId)) {
            //根节点
            DynamicObjectCollection collection = QueryServiceHelper.query(BASTAX_TAXAREA, "id,number,name", null);
            if (collection != null && !collection.isEmpty()) {
                for (DynamicObject entry : collection) {
                    String id = entry.getString("id");
                    String name = entry.getString("name");
                    TreeNode node = new TreeNode();
                    node.setId(id);
                    node.setText(name);
                    node.setParentid(ROOT_ID);
                    nodeList.add(node);
                }
            }

            List<String> nodeIds = new ArrayList<>();
            nodeList.forEach((item) -> {
                nodeIds.add(item.getId());
            });
            // Nodes with these ids are deleted before adding so that expanding the root again
            // replaces them rather than adding duplicates.
            treeview.deleteNodes(nodeIds);
            treeview.addNodes(nodeList);
        }

        List<String> nodeIds = new ArrayList<>();
        nodes.forEach((item) -> {
            nodeIds.add(item.getId());
        });
        treeview.deleteNodes(nodeIds);
        treeview.addNodes(nodes);
    }


    /**
     * Admin division tree: the root expands to the enabled countries, and any other node expands
     * to its enabled child divisions; existing nodes with the same ids are replaced.
     */
    public void queryTreeNodeChildren(TreeView treeview, String nodeId) {
        List<TreeNode> nodes = new ArrayList<>(16);
        if (ROOT_ID.equals(nodeId)) {
            forceOnRootNode(treeview, nodes);
        } else {
            forceOnCountryNode(nodeId, nodes);
        }
        List<String> nodeIds = new ArrayList<>();
        nodes.forEach((item) -> {
            nodeIds.add(item.getId());
        });
        treeview.deleteNodes(nodeIds);
        treeview.addNodes(nodes);
    }

    /**
     * The country tree is flat: only the root yields children, one node per bd_country record
     * queried with no filter.
     */
    public void queryTreeNodeCountryChildren(TreeView treeview,String nodeId,String parentId) {
        List<TreeNode> nodeList = new ArrayList<>(12);
        if (ROOT_ID.equals(nodeId)){
            //根节点
            DynamicObjectCollection collection = QueryServiceHelper.query(BD_COUNTRY, "id,number,name", null);
            if (collection != null && !collection.isEmpty()) {
                for (DynamicObject entry : collection) {
                    String id = entry.getString("id");
                    String name = entry.getString("name");
                    TreeNode node = new TreeNode();
                    node.setId(id);
                    node.setText(name);
                    node.setParentid(ROOT_ID);
                    nodeList.add(node);
                }
            }

            List<String> nodeIds = new ArrayList<>(12);
            nodeList.forEach((item) -> {
                nodeIds.add(item.getId());
            });
            treeview.deleteNodes(nodeIds);
            treeview.addNodes(nodeList);
        }
    }

    /**
     * Country nodes for the admin tree come from BaseDataUtils as maps; maps that convert to null,
     * i.e. empty ones, are skipped, and the kept ids are cached for isCountry.
     */
    private void forceOnRootNode(TreeView treeview, List<TreeNode> nodes) {
        List countryTreeData = BaseDataUtils.getCountryTreeDataWithEnabled();
        List<String> countryIdList = new ArrayList<>(16);
        Iterator iterator = countryTreeData.iterator();

        while (iterator.hasNext()) {
            Map<String, String> map = (Map) iterator.next();
            TreeNode treeNode = changeMapToTreeNode(map);
            if (treeNode != null) {
                nodes.add(treeNode);
                countryIdList.add(treeNode.getId());
            }
        }

        // 缓存国家节点id，供 isCountry 判断
        this.getPageCache().put("countryTreeData", JSON.toJSONString(countryIdList));
    }

    /**
     * A country node loads its top-level divisions by country id, any other node the divisions
     * under it by division id; the choice rests on the country ids cached when the root was
     * expanded.
     */
    private void forceOnCountryNode(String nodeId, List<TreeNode> nodes) {
        Map map = null;
        List adminDivisionTreeData;
        Iterator iterator;
        if (this.isCountry(nodeId)) {
            adminDivisionTreeData = BaseDataUtils.getAdminDivisionTreeDataByCountryidWithEnabled(nodeId);
            // The node is added in the for update clause, after the body has read the next map, so
            // each map yields one added entry.
            for(iterator = adminDivisionTreeData.iterator(); iterator.hasNext(); nodes.add(this.changeMapToTreeNode(map))) {
                map = (Map)iterator.next();
            }
        } else {
            adminDivisionTreeData = BaseDataUtils.getAdminDivisionTreeDataWithEnabled(nodeId);
            for(iterator = adminDivisionTreeData.iterator(); iterator.hasNext(); nodes.add(this.changeMapToTreeNode(map))) {
                map = (Map)iterator.next();
            }
        }

    }

    /**
     * Country ids are read from the page cache written by forceOnRootNode, so this can only answer
     * once the admin tree root has been expanded in this page.
     */
    private boolean isCountry(String nodeId) {
        String countryIdListJson = this.getPageCache().get("countryTreeData");
        List<String> countryIdList = JSON.parseObject(countryIdListJson, new TypeReference<List<String>>() {
        });
        return countryIdList.contains(nodeId);
    }

    /**
     * Converts one base data map to a node: parentid 0 is remapped to ROOT_ID so top-level entries
     * hang under the synthetic root, and isleaf false gives an empty child list so the node can be
     * expanded; other isleaf values leave children unset.
     */
    private TreeNode changeMapToTreeNode(Map<String, String> map) {
        if (map.isEmpty()) {
            return null;
        } else {
            TreeNode node = new TreeNode();
            node.setId(map.get("id"));
            node.setText(map.get("name"));
            String parentId = map.get("parentid");
            if ("0".equals(parentId)) {
                parentId = ROOT_ID;
            }

            node.setParentid(parentId);
            String isleaf = map.get("isleaf");
            if ("false".equals(isleaf)) {
                node.setChildren(new ArrayList<>());
            }

            return node;
        }
    }

    @Override
    public void listRowClick(ListRowClickEvent evt) {
        // The clicked list's entity id selects its panel through selectF7Map.
        BillList billList = (BillList)evt.getSource();
        String entityId = billList.getEntityId();
        ListSelectedRowCollection listSelectedRowCollection = evt.getListSelectedRowCollection();
        // Multi-select is the default when the caller passes no multi parameter.
        boolean ismult = true;
        if (this.getView().getFormShowParameter().getCustomParam(MULTI) != null) {
            ismult = (Boolean)this.getView().getFormShowParameter().getCustomParam(MULTI);
        }
        if (ismult) {
            // In multi-select mode, the clicked rows are appended to the selected-items list of
            // the same entity, and the list's selected rows become the result.
            String selectedListKey = selectF7Map.get(entityId);
            F7SelectedList selectedList = this.getView().getControl(selectedListKey);
            List<ValueTextItem> valueTextItems = new ArrayList<>();
            Iterator iterator = listSelectedRowCollection.iterator();
            while(iterator.hasNext()) {
                ListSelectedRow listSelectedRow = (ListSelectedRow)iterator.next();
                valueTextItems.add(new ValueTextItem(String.valueOf(listSelectedRow.getPrimaryKeyValue()), listSelectedRow.getName()));
            }
            selectedList.addItems(valueTextItems);
            this.putMultipleChoiceResult(billList);
        }else { // 非多选
            // 左侧列表
            String billListKey = this.getPageCache().get(FLAG_SEARCH);
            if (StringUtils.isBlank(billListKey)) {
                billListKey = BILL_LIST;
            }
            BillList activeBillList = this.getView().getControl(billListKey);
            ListSelectedRowCollection selectedRows = activeBillList.getSelectedRows();
            if (selectedRows.size() > 0) {
                Map<String, String> map = new HashMap<>();
                TaxRulesEnum enumByBillistap = TaxRulesEnum.getEnumByBillistap(billListKey);
                if (enumByBillistap!=null){
                    // Only the first selected row counts, stored as one entry keyed by the list's
                    // enum key, e.g. {key: 42}.
                    map.put(enumByBillistap.getKey(), selectedRows.get(0).getPrimaryKeyValue().toString());
                    this.getPageCache().put(MULTIPLE_CHOICE_RESULT, JSONObject.toJSON(map).toString());
                    // Rows in the other tabs' lists are unselected so that only one tab holds a
                    // selection.
                    List<String> allBillistapExcludeCurrent = TaxRulesEnum.getAllBillistapExcludeCurrent(billListKey);
                    for (String abillist : allBillistapExcludeCurrent){
                        this.cancelSelectRow(abillist, null);
                    }
                }
            } else {
                // With no selected row the result is dropped, so returndata shows the no-row tip.
                this.getPageCache().put(MULTIPLE_CHOICE_RESULT, null);
            }
        }

    }

    /**
     * Removing all selected items also clears every selected row in the bill list, and the
     * result follows.
     */
    private void f7SelectedListRemoveAll(EventObject e) {
        String key = ((F7SelectedList)e.getSource()).getKey();
        String billListKey = selectandbillMap.get(key);
        this.cancelSelectRow(billListKey, null);
        this.putMultipleChoiceResult(this.getView().getControl(billListKey));
    }
    /**
     * Removing one item unselects the list row with that primary key, matched case-insensitively
     * as a string, then rebuilds the result from what stays selected.
     */
    private void f7SelectedListRemove(EventObject e) {
        F7SelectedListRemoveEvent evt = (F7SelectedListRemoveEvent)e;
        String primaryKey = evt.getParam().toString();
        String f7key = ((F7SelectedList)evt.getSource()).getKey();
        String billListKey = selectandbillMap.get(f7key);
        this.cancelSelectRow(billListKey, primaryKey);
        this.putMultipleChoiceResult(this.getView().getControl(billListKey));
    }

    /**
     * With a key, the matching row is taken out of the selection and the remaining row keys are
     * reselected, with the removed row key passed as the second argument; with null, the selection
     * becomes empty.
     */
    private void cancelSelectRow(String billListKey, String primaryKey)
    {
        BillList billList = this.getView().getControl(billListKey);
        if (primaryKey != null) {
            ListSelectedRowCollection selectedRows = billList.getSelectedRows();
            Iterator iterator = selectedRows.iterator();
            while(iterator.hasNext()) {
                ListSelectedRow selectedRow = (ListSelectedRow)iterator.next();
                if (selectedRow.getPrimaryKeyValue().toString().equalsIgnoreCase(primaryKey)) {
                    int rowKey = selectedRow.getRowKey();
                    // Example: selected row keys 0, 2 and 5 with row 2 removed give 0 and 5.
                    int[] rowKeys = Arrays.stream(selectedRows.getRowKeys()).filter(i -> i != rowKey).toArray();
                    billList.selectRows(rowKeys, rowKey);
                }
            }
        } else {
            billList.selectRows(new int[0], 0);
        }

    }

    /**
     * Select-all copies the list's now selected rows into its panel and rebuilds the result; the
     * entity id finds both the list and the panel.
     */
    private void listRowSelectAll(EventObject e) {
        String entityId = ((BillList)e.getSource()).getEntityId();
        String billListKey = billListMap.get(entityId);
        BillList billList = this.getView().getControl(billListKey);
        ListSelectedRowCollection listSelectedRowCollection = billList.getSelectedRows();
        String selectedListKey = selectF7Map.get(entityId);
        F7SelectedList selectedList = this.getView().getControl(selectedListKey);
        List<ValueTextItem> valueTextItems = new ArrayList<>();
        Iterator iterator = listSelectedRowCollection.iterator();

        while(iterator.hasNext()) {
            ListSelectedRow listSelectedRow = (ListSelectedRow)iterator.next();
            valueTextItems.add(new ValueTextItem(String.valueOf(listSelectedRow.getPrimaryKeyValue()), listSelectedRow.getName()));
        }

        selectedList.addItems(valueTextItems);
        this.putMultipleChoiceResult(billList);
    }

    /**
     * Keeps the list's selected rows as the result that returndata hands on: their ids, comma
     * joined, keyed by the tab's enum key, e.g. {"country":"1,2"}. No selected row drops it.
     */
    private void putMultipleChoiceResult(BillList billList) {
        List<String> ids = new ArrayList<>();
        billList.getSelectedRows().forEach(row -> ids.add(String.valueOf(row.getPrimaryKeyValue())));
        Map<String, String> map = new HashMap<>();
        map.put(TaxRulesEnum.getEnumByBillistap(billList.getKey()).getKey(), String.join(",", ids));
        this.getPageCache().put(MULTIPLE_CHOICE_RESULT, ids.isEmpty() ? null : JSONObject.toJSON(map).toString());
    }

    /**
     * Empties the panel belonging to the list's entity; when no panel control is found nothing is
     * done.
     */
    private void clearSelectionListener(EventObject e) {
        String entityId = ((BillList)e.getSource()).getEntityId();
        String selectedListKey = selectF7Map.get(entityId);
        F7SelectedList selectedList = this.getView().getControl(selectedListKey);
        if (selectedList != null) {
            selectedList.removeAllItems();
        }

    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // Only the returndata key of a do-nothing operation is handled; other operations pass
        // through after the base class has run.
        if (args.getSource() instanceof Donothing) {
            if ("returndata".equalsIgnoreCase(((Donothing)args.getSource()).getOperateKey())) {
                if (this.getPageCache().get(MULTIPLE_CHOICE_RESULT) != null) {
                    // The result goes into the parent view's page cache under the same key before
                    // returnDataToParent with the multiplechoiceCallBack action, and the picker
                    // then closes.
                    this.getView().getParentView().getPageCache().put(MULTIPLE_CHOICE_RESULT, this.getPageCache().get(MULTIPLE_CHOICE_RESULT));// 主页面
                    this.getView().returnDataToParent("multiplechoiceCallBack");

                    this.getView().close();
                } else {
                    this.getView().showTipNotification(ResManager.loadKDString("没有选中行。", "TaxAreaTreePlugin_0", "taxc-ttc"));
                }
            }
        }
    }



}
