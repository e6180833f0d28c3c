/*
 * Drives the edit form for a value mapping rule, whose entry grid pairs source base data values
 * with target values. Clicking the source or target number cell opens a modal single-select list
 * of the entity chosen as source or target object. That list is filtered by the selected scenes
 * and, when the ttc application is among them, by ids already used; the close callback then writes
 * the picked id, number and name into the focused row. F7 pickers for tax element, scene, source
 * object and target object get filters from the country, the opening app and the scene enums.
 * Changing a type field or the material taxonomy asks before clearing the grid, and the page cache
 * carries old values and a skip flag so a cancelled change can be restored without asking again.
 * Import validation resolves base data rows by name and number, and per-row enablement follows the
 * source and target types.
 */
package kd.taxc.ttc.formplugin.tax.rules;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BeforeImportDataEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.TextProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.BatchFillEntry;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.enums.ttc.TtcValueRulesSceneidEnum;
import kd.taxc.ttc.business.rules.ValueRulesBusiness;
import kd.taxc.ttc.common.enums.valuerules.ValueRulesEnum;
import kd.taxc.ttc.common.util.string.StringUtil;

/**
 * 基础资料映射编辑界面
 */
public class ValueRulesEdit extends AbstractBillPlugIn implements BeforeF7SelectListener, AfterF7SelectListener {
    /**
     * Field and entry keys of the form; the two number keys serve both as clickable cells and as
     * callback action ids that route close events back to the matching branch.
     */
    private static final String VALUERULES_ENTRY = "valuerules_entry";
    private static final String BD_MATERIALGROUP = "bd_materialgroup";
    private static final String MATERIALTAXONOMY = "materialtaxonomy";
    private static final String SOURCETYPE = "sourcetype";
    private static final String TAXATIONSYSID = "taxationsysid";
    private static final String SCENEID = "sceneid";
    private static final String TARGETTYPE = "targettype";
    private static final String TARGETOBJECTID = "targetobjectid";
    private static final String TAXELEMENT = "taxelement";
    private static final String BASICDATANUMBER = "basicdatanumber";
    private static final String TARGETNUMBER = "targetnumber";
    /**
     * Page-cache key of a flag set to "true" just before the old material taxonomy is restored, so
     * the change event raised by that restore skips the confirm and resets the flag to "false".
     */
    private static final String MATERIALTAXONOMY_CHANGE = "materialtaxonomy_change";
    /**
     * Registers clicks on the two number cells and before-F7 filters on the scene, source object,
     * target object and tax element fields; only the scene field also gets an after-F7 hook, used
     * to recompute field enablement.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 添加按钮监听事件
        this.addClickListeners(BASICDATANUMBER);
        this.addClickListeners(TARGETNUMBER);
        //添加F7事件
        MulBasedataEdit mulBasedataEdit = this.getControl(SCENEID);
        mulBasedataEdit.addBeforeF7SelectListener(this);
        mulBasedataEdit.addAfterF7SelectListener(this);
        BasedataEdit basicDataType = this.getControl(ValueRulesEnum.BASICDATATYPE.getKey());
        basicDataType.addBeforeF7SelectListener(this);
        BasedataEdit targetobjectid = this.getControl(TARGETOBJECTID);
        targetobjectid.addBeforeF7SelectListener(this);
        BasedataEdit taxelement = this.getControl(TAXELEMENT);
        taxelement.addBeforeF7SelectListener(this);

    }

    @Override
    public void click(EventObject evt) {
        // Both pickers need at least one scene's application, since their filters and duplicate
        // checks depend on it.
        if(checkApplication()){
            return;
        }
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        if (StringUtils.equalsIgnoreCase(key, BASICDATANUMBER)){
            DynamicObject dynamicObject =(DynamicObject) getView().getModel().getValue(ValueRulesEnum.BASICDATATYPE.getKey());

            // Without a source object there is no entity to list, so the picker is not opened.
            if(ObjectUtils.isEmpty(dynamicObject)){
                getView().showTipNotification(ResManager.loadKDString("请先选择源对象！", "ValueRulesEdit_0", "taxc-ttc", new Object[0]));
                return;
            }
            // The source object's number is the entity id whose list is shown.
            String entity = dynamicObject.getString("number");
            // 设置列表单据类型
            ListShowParameter showParameter = new ListShowParameter();
            showParameter.setBillFormId(entity);

            FormConfig formConfig = FormMetadataCache.getListFormConfig(entity);
            if (ObjectUtils.isEmpty(formConfig)) {
                getView().showErrorNotification(ResManager.loadKDString("基础资料打开异常！", "ValueRulesEdit_1", "taxc-ttc", new Object[0]));
                return;
            }
            MainEntityType entityType = EntityMetadataCache.getDataEntityType(entity);
            // An entity whose metadata has no alias is reported as having no table, and the picker
            // is not opened.
            if (ObjectUtils.isEmpty(entityType.getAlias())) {
                getView().showErrorNotification(ResManager.loadKDString("已选择基础资料类型的表不存在，请检查！", "ValueRulesEdit_2", "taxc-ttc", new Object[0]));
                return;
            }
            // Opens the entity's F7 list form as a modal, single-select lookup; the custom params
            // go to that list form.
            showParameter.setFormId(formConfig.getF7ListFormId());
            StyleCss css = new StyleCss();
            css.setWidth("960px");
            css.setHeight("580px");
            showParameter.getOpenStyle().setInlineStyleCss(css);
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            showParameter.setShowTitle(false);
            // 设置是否是多选
            showParameter.setMultiSelect(false);
            // 设置返回按钮
            showParameter.setLookUp(true);
            showParameter.setCustomParam("selectaction", "doOpenParent");
            showParameter.setCustomParam("modeltype", "BaseFormModel");
            showParameter.setCustomParam("isShowAllNoOrg", "true");
            EntryGrid entryGrid = this.getControl(VALUERULES_ENTRY);
            // The focused row is the one the callback will overwrite with the first pick; its
            // current sourcevalue is preselected in the list.
            DynamicObject focusRow = this.getModel().getEntryRowEntity(VALUERULES_ENTRY, entryGrid.getEntryState().getFocusRow());
            // 设置选中行
            showParameter.setSelectedRow(focusRow.getLong("sourcevalue"));

            // 过滤掉已使用的基础资料
            if(getApplication("ttc")){
                // Only when ttc is among the scenes' applications are ids already in any row's
                // sourcevalue column left out of the list, so each source value is offered once.
                DynamicObjectCollection dynamicObjectCollection = this.getModel().getEntryEntity(VALUERULES_ENTRY);
                List<Long> sourcevalueIdList =dynamicObjectCollection.stream().map(d -> d.getLong("sourcevalue")).collect(Collectors.toList());
                showParameter.getListFilterParameter().setFilter(new QFilter("id","not in",sourcevalueIdList));
            }
            // 设置返回给form标识
            showParameter.setCloseCallBack(new CloseCallBack(this, BASICDATANUMBER));
            // The list returns through closedCallBack with action id basicdatanumber.
            getView().showForm(showParameter);
        }
        // Mirrors the source branch with the target object, the targetvalue column and the
        // targetnumber action id, and adds the scene filters.
        if (StringUtils.equalsIgnoreCase(key, TARGETNUMBER)){
            DynamicObject dynamicObject =(DynamicObject)this.getView().getModel().getValue(ValueRulesEnum.TARGETOBJECTID.getKey());
            if(ObjectUtils.isEmpty(dynamicObject)){
                getView().showTipNotification(ResManager.loadKDString("请先选择目标对象！", "ValueRulesEdit_3", "taxc-ttc", new Object[0]));
                return;
            }
            String entity = dynamicObject.getString("number");
            // 设置列表单据类型
            ListShowParameter showParameter = new ListShowParameter();
            showParameter.setBillFormId(entity);
            // The entity config and alias checks match the source branch.
            FormConfig formConfig = FormMetadataCache.getListFormConfig(entity);
            if (ObjectUtils.isEmpty(formConfig)) {
                getView().showErrorNotification(ResManager.loadKDString("基础资料打开异常！", "ValueRulesEdit_1", "taxc-ttc", new Object[0]));
                return;
            }
            MainEntityType entityType = EntityMetadataCache.getDataEntityType(entity);
            if (ObjectUtils.isEmpty(entityType.getAlias())) {
                getView().showErrorNotification(ResManager.loadKDString("已选择基础资料类型的表不存在，请检查！", "ValueRulesEdit_2", "taxc-ttc", new Object[0]));
                return;
            }
            showParameter.setFormId(formConfig.getF7ListFormId());
            StyleCss css = new StyleCss();
            css.setWidth("960px");
            css.setHeight("580px");
            showParameter.getOpenStyle().setInlineStyleCss(css);
            showParameter.getOpenStyle().setShowType(ShowType.Modal);
            showParameter.setShowTitle(false);
            // 设置是否是多选
            showParameter.setMultiSelect(false);
            // 设置返回按钮
            showParameter.setLookUp(true);
            showParameter.setCustomParam("selectaction", "doOpenParent");
            showParameter.setCustomParam("modeltype", "BaseFormModel");
            showParameter.setCustomParam("isShowAllNoOrg", "true");
            EntryGrid entryGrid = this.getControl(VALUERULES_ENTRY);
            // The focused row's current targetvalue is preselected, and the first pick will
            // overwrite that row.
            DynamicObject focusRow = this.getModel().getEntryRowEntity(VALUERULES_ENTRY, entryGrid.getEntryState().getFocusRow());
            // 设置选中行
            showParameter.setSelectedRow(focusRow.getLong("targetvalue"));

            //根据适用场景过滤目标值
            List<TtcValueRulesSceneidEnum> list = ValueRulesBusiness.getTtcValueRulesSceneidEnum(this.getModel());

            // Each scene enum may supply a target-value filter; scenes returning null add none.
            List<QFilter> qFilterList = list.stream().filter(sceneEnum ->null != sceneEnum.dealTargetValueFilter(getView())).map(o -> o.dealTargetValueFilter(getView())).collect(Collectors.toList());
            if (!ObjectUtils.isEmpty(qFilterList)){
                // The OR chain starts from an id-is-null test, so a listed row passes when it
                // matches any scene's filter; with no scene filters nothing is added.
                QFilter idQ = QFilter.isNull("id");
                for (QFilter filter : qFilterList) {
                    idQ.or(filter);
                }
                showParameter.getListFilterParameter().getQFilters().add(idQ);
            }
            // 过滤掉已使用的目标值
            if(getApplication("ttc")){
                // Under ttc, targets already used in any row are excluded, as for source values.
                DynamicObjectCollection dynamicObjectCollection = this.getModel().getEntryEntity(VALUERULES_ENTRY);
                List<Long> targetvalueIdList =dynamicObjectCollection.stream().map(d -> d.getLong("targetvalue")).collect(Collectors.toList());
                showParameter.getListFilterParameter().setFilter(new QFilter("id","not in",targetvalueIdList));
            }
            // 设置返回给form标识
            showParameter.setCloseCallBack(new CloseCallBack(this, TARGETNUMBER));
            getView().showForm(showParameter);
        }
    }

    /**
     * Handles the two picker results; returns from other forms with other action ids fall through
     * both branches.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        if(checkApplication()){
            return;
        }
        // Read once so every picked row uses the same duplicate-check setting.
        boolean ttc = getApplication("ttc");
        if (StringUtils.equalsIgnoreCase(BASICDATANUMBER, closedCallBackEvent.getActionId())){
            // 勾选基础资料id
            ListSelectedRowCollection listDatas = (ListSelectedRowCollection) closedCallBackEvent.getReturnData();

            // A cancelled picker returns no rows and leaves the grid as it was.
            if (!ObjectUtils.isEmpty(listDatas) && listDatas.size()>0){
                //校验是否存在重复值
                List<String> duplicateValue = new ArrayList<>(8);
                DynamicObjectCollection dynamicObjectCollection = this.getModel().getEntryEntity(VALUERULES_ENTRY);
                boolean isFirst = true;
                for (ListSelectedRow row : listDatas) {
                    // On the first duplicate the loop stops, so that pick and any later ones are
                    // not written. Example: with focus on row 1 and row 2 already holding id 100,
                    // picking 100 stops here and its name goes into the tip.
                    if(removeDupliceValue(ttc, duplicateValue, row,"sourcevalue")){
                        break;
                    }
                    // The first selected value overwrites the grid's focused row, and each
                    // further value is appended as a new entry row. The isFirst flag carries this
                    // state across iterations.
                    isFirst = setEntryGrid(dynamicObjectCollection, isFirst, row,"sourcevalue",BASICDATANUMBER,"basicdata");
                }
                showValueNotification(duplicateValue);
            }
        }
        if (StringUtils.equalsIgnoreCase(TARGETNUMBER, closedCallBackEvent.getActionId())){
            // 勾选目标值id
            ListSelectedRowCollection listDatas = (ListSelectedRowCollection) closedCallBackEvent.getReturnData();
            if (!ObjectUtils.isEmpty(listDatas) && listDatas.size()>0){
                //校验是否存在重复值
                List<String> duplicateValue = new ArrayList<>(8);
                DynamicObjectCollection dynamicObjectCollection = this.getModel().getEntryEntity(VALUERULES_ENTRY);
                boolean isFirst = true;
                for (ListSelectedRow row : listDatas) {
                    if(removeDupliceValue(ttc, duplicateValue, row,"targetvalue")){
                        break;
                    }
                    // Same flow as the source branch, filling targetvalue, targetnumber and
                    // targetname.
                    isFirst = setEntryGrid(dynamicObjectCollection, isFirst, row,"targetvalue",TARGETNUMBER,"targetname");
                }
                showValueNotification(duplicateValue);
            }
        }
    }

    /**
     * Returns true, after a tip, when the application multi-field is empty, and callers then stop;
     * that field is filled from the chosen scenes in propertyChanged.
     */
    private boolean checkApplication() {
        DynamicObjectCollection application = (DynamicObjectCollection) getModel().getValue("application");
        if(application.size() ==0){
            getView().showTipNotification(ResManager.loadKDString("请先选择适用场景。", "ValueRulesEdit_4", "taxc-ttc", new Object[0]));
            return true;
        }
        return false;
    }

    /**
     * Under ttc, returns true and records the row's display name when its id already sits in
     * another row's cellName column; outside ttc it always returns false.
     */
    private boolean removeDupliceValue(boolean ttc, List<String> duplicateValue, ListSelectedRow row, String cellName) {
        if(ttc){
            String itemId = String.valueOf(row.getPrimaryKeyValue());
            if (isDuplicateValue(itemId, cellName) != null) {
                duplicateValue.add(row.getName());
                return true;
            }
        }
        return false;
    }

    private boolean setEntryGrid(DynamicObjectCollection dynamicObjectCollection, boolean isFirst, ListSelectedRow row, String valueKey, String numberKey, String nameKey) {
        // 获取分录数据
        EntryGrid entryGrid = this.getControl(VALUERULES_ENTRY);
        // The first value goes to the focused row, from which the picker was opened.
        int focusRow = entryGrid.getEntryState().getFocusRow();
        if (isFirst) {
            this.getModel().setValue(valueKey, row.getPrimaryKeyValue(), focusRow);
            this.getModel().setValue(numberKey, row.getNumber(), focusRow);
            this.getModel().setValue(nameKey, row.getName(), focusRow);
            isFirst = false;
        } else {
            // A new row is built from the entry's own type; createNewEntryRow returns its index,
            // which the three setValue calls target.
            DynamicObject dynamicObject = new DynamicObject(dynamicObjectCollection.getDynamicObjectType());
            int index = this.getModel().createNewEntryRow(VALUERULES_ENTRY, dynamicObject);
            this.getModel().setValue(valueKey, row.getPrimaryKeyValue(), index);
            this.getModel().setValue(numberKey, row.getNumber(), index);
            this.getModel().setValue(nameKey, row.getName(), index);
        }
        return isFirst;
    }

    /**
     * Narrows each F7 list by field; fields not matched here open unfiltered.
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        // 获取当前值
        String key = beforeF7SelectEvent.getProperty().getName();
        // 设置F7的过滤条件
        if(StringUtils.equalsIgnoreCase(TAXELEMENT, key)){

            // The tax element list is per country, so without a country the picker is cancelled.
            DynamicObject dynamicObject = (DynamicObject) this.getModel().getValue("country");
            if (dynamicObject == null) {
                beforeF7SelectEvent.setCancel(true);
                this.getView().showTipNotification(ResManager.loadKDString("请先选择基本信息的国家或地区。", "ValueRulesEdit_5", "taxc-ttc", new Object[0]));
                return;
            }

            // 设置国家或地区过滤条件
            QFilter qfilter = new QFilter("country", "=", dynamicObject.getLong("id"));

            // 设置生效日期小于等于今天且失效日期为空的过滤条件
            QFilter qFilterStartdateAndEndtDateA = new QFilter("enddate", "is null", null)
                    .and(new QFilter("startdate", "<=", new Date()));

            // 设置生效日期小于等于今天且失效日期大于等于今天的过滤条件
            QFilter qFilterStartdateAndEndtDateB = new QFilter("enddate", "is not null", null)
                    .and(new QFilter("startdate", "<=", new Date()))
                    .and(new QFilter("enddate", ">=", new Date()));

            // 将两个过滤条件组合添加到查询条件中
            qfilter.and(qFilterStartdateAndEndtDateA.or(qFilterStartdateAndEndtDateB));

            // 获取值列表选择dialog
            ListShowParameter formShowParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();

            // Example: startdate one week ago with enddate next month passes the second branch;
            // startdate tomorrow fails both; an empty enddate needs only a startdate up to now.
            formShowParameter.getListFilterParameter().setFilter(qfilter);
        }else if(StringUtils.equalsIgnoreCase(SCENEID, key)){
            // 按所属功能过滤适用场景
            String appId = getView().getFormShowParameter().getAppId();

            // 获取值列表选择dialog
            ListShowParameter formShowParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();

            // Scenes are limited to those whose application number equals the app id this form was
            // opened under.
            formShowParameter.getListFilterParameter().setFilter(new QFilter("applicationid.number", "=", appId));
        }else if(StringUtils.equalsIgnoreCase(ValueRulesEnum.BASICDATATYPE.getKey(), key)){
            //根据适用场景过滤源对象
            List<TtcValueRulesSceneidEnum> list = ValueRulesBusiness.getTtcValueRulesSceneidEnum(this.getModel());
            // Merges every scene's allowed source object ids; if no scene supplies a list, the
            // source object picker stays unfiltered.
            List<String> basicDataTypeList = new ArrayList<>();
            list.stream()
                    .filter(sceneEnum ->  !ObjectUtils.isEmpty(sceneEnum.getBasicDataTypeFilterList()))
                    .forEach(sceneEnum -> basicDataTypeList.addAll(sceneEnum.getBasicDataTypeFilterList()));

            if (!ObjectUtils.isEmpty(basicDataTypeList)){
                ListShowParameter formShowParameter =  (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
                formShowParameter.getListFilterParameter().setFilter(new QFilter("id","in",basicDataTypeList));
            }
        } else if (StringUtils.equalsIgnoreCase(TARGETOBJECTID, key)) {
            //根据适用场景过滤目标对象
            List<TtcValueRulesSceneidEnum> list = ValueRulesBusiness.getTtcValueRulesSceneidEnum(this.getModel());
            // Same merge for target objects, from each scene's target object list.
            List<String> targetObjectIdTypeList = new ArrayList<>();
            list.stream()
                    .filter(sceneEnum ->  !ObjectUtils.isEmpty(sceneEnum.getTargetObjectIdTypeFilterList()))
                    .forEach(sceneEnum -> targetObjectIdTypeList.addAll(sceneEnum.getTargetObjectIdTypeFilterList()));

            if (!ObjectUtils.isEmpty(targetObjectIdTypeList)){
                ListShowParameter formShowParameter =  (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
                formShowParameter.getListFilterParameter().setFilter(new QFilter("id","in",targetObjectIdTypeList));
            }
        }
    }

    /**
     * After scenes are picked, each selected scene enum sets which fields the view allows editing.
     */
    @Override
    public void afterF7Select(AfterF7SelectEvent afterF7SelectEvent) {
        Object source = afterF7SelectEvent.getSource();
        if (source instanceof MulBasedataEdit){
            if (StringUtil.equalsIgnoreCase(SCENEID, ((MulBasedataEdit) source).getKey())){
                //按适用场景处理字段可编辑性
                List<TtcValueRulesSceneidEnum> list = ValueRulesBusiness.getTtcValueRulesSceneidEnum(this.getModel());
                list.stream().forEach(sceneEnum -> sceneEnum.dealEnable(getView()));
            }
        }
    }

    /**
     * The material taxonomy and scene branches return early, while type fields go on to the
     * confirm and then clear their object field.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String fieldKey = e.getProperty().getName();
        if(StringUtils.equalsIgnoreCase(ValueRulesEnum.BASICDATATYPE.getKey(), fieldKey)){
            // Clearing the source object stops here; a new value goes on to the checks below.
            DynamicObject newObject = (DynamicObject) e.getChangeSet()[0].getNewValue();
            if(null == newObject){
                return;
            }
        }
        if(StringUtils.equalsIgnoreCase(TAXATIONSYSID,fieldKey)){
            DynamicObject newObject = (DynamicObject) e.getChangeSet()[0].getNewValue();
            if(null == newObject){
                return;
            }
            // Choosing a taxation system copies its country id into country, which the tax element
            // F7 filter needs.
            this.getModel().setValue("country",newObject.getDynamicObject("countryid").getLong("id"));
        }
        if(StringUtils.equalsIgnoreCase(MATERIALTAXONOMY,fieldKey)){
            //更改物料分类时，移除分录数据
            DynamicObjectCollection oldValue = (DynamicObjectCollection) e.getChangeSet()[0].getOldValue();
            // Unless this change is the restore after a cancelled confirm, the old taxonomy ids
            // are cached as JSON under the field key so a cancel can put them back; with an empty
            // grid no confirm is shown and the new value stands.
            if(!"true".equals(getPageCache().get(MATERIALTAXONOMY_CHANGE))){
                List<Object> materialtaxonomyIds = oldValue.stream().map(o -> o.getDynamicObject("fbasedataid").get("id")).collect(Collectors.toList());
                getPageCache().put(fieldKey, SerializationUtils.toJsonString(materialtaxonomyIds));
                // 回调监听
                ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener(fieldKey, this);
                DynamicObjectCollection rows = this.getModel().getEntryEntity(VALUERULES_ENTRY);
                if (!ObjectUtils.isEmpty(rows) && rows.size()>0) {
                    getView().showConfirm(ResManager.loadKDString("修改物料分类标准，将清空列表行数据，确认要修改吗？", "ValueRulesEdit_6", "taxc-ttc", new Object[0]), MessageBoxOptions.OKCancel, confirmCallBackListener);
                }
            } else {
                // The restore's own change event lands here; resetting to false makes the next
                // user change prompt again.
                getPageCache().put(MATERIALTAXONOMY_CHANGE, "false");
            }
            return;
        }

        if(StringUtils.endsWithIgnoreCase(SCENEID,fieldKey)){
            DynamicObjectCollection newObject = (DynamicObjectCollection)e.getChangeSet()[0].getNewValue();
            // Each selected scene's application id is copied into the application field, which
            // checkApplication and getApplication read.
            List<String> idList = newObject.stream().map(n -> n.getDynamicObject("fbasedataid").getDynamicObject("applicationid").getString("id")).collect(Collectors.toList());
            this.getModel().setValue("application",idList.toArray());
            return;

        }

        // For the type fields in the enum, the old value, whether base data or text, is cached and
        // a confirm is offered before the grid is cleared.
        if(ValueRulesEnum.getKeys().contains(fieldKey)){
            Object obj = e.getChangeSet()[0].getOldValue();
            if (obj instanceof DynamicObject){
                showConfirmTips(fieldKey, (DynamicObject) obj);
            }else if (obj instanceof String){
                showConfirmTips(fieldKey, (String) obj);
            }

        }

        //更改源类型和目标类型时，置空对应的类型标识
        String mainKey = null;
        // Changing the source or target type empties the matching object field, caching its old id
        // under that field's key so confirmCallBack can restore it.
        if(TARGETTYPE.equals(fieldKey)){
            mainKey = TARGETOBJECTID;
        }else if (SOURCETYPE.equals(fieldKey)){
            mainKey = ValueRulesEnum.BASICDATATYPE.getKey();
        }
        if(StringUtils.isNotEmpty(mainKey)){
            DynamicObject oldValue = (DynamicObject) this.getModel().getValue(mainKey);
            String value = ObjectUtils.isEmpty(oldValue)? null : oldValue.getString("id");
            getPageCache().put(mainKey,value);
            // The value is cleared on the data entity, and then only that field's view is
            // refreshed.
            this.getModel().getDataEntity().set(mainKey, null);
            this.getView().updateView(mainKey);
        }

    }

    /**
     * A new rule takes its country from the default taxation system; under the tcvat app both
     * types are forced to basedata and locked.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        DynamicObject newObject = (DynamicObject) this.getModel().getValue(TAXATIONSYSID);
        this.getModel().setValue("country",newObject.getDynamicObject("countryid").getLong("id"));
        if (StringUtil.equalsIgnoreCase(getView().getFormShowParameter().getAppId(), "tcvat")) {
            //所属税种为增值税时，源类型和目标类型默认是基础资料，且不可编辑
            this.getView().setEnable(false, SOURCETYPE, TARGETTYPE);
            this.getModel().setValue(SOURCETYPE, "basedata");
            this.getModel().setValue(TARGETTYPE, "basedata");
        }
    }

    /**
     * After data is loaded, scene rules set enablement first and the per-row source and target
     * rules apply after them.
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        //按适用场景处理字段可编辑性
        List<TtcValueRulesSceneidEnum> list = ValueRulesBusiness.getTtcValueRulesSceneidEnum(this.getModel());
        list.stream().forEach(sceneEnum -> sceneEnum.dealEnable(getView()));
        //处理源值与目标值的必填与可编辑
        dealSourceTargetEnable();
    }

    /**
     * Resolves the confirms raised in propertyChanged and showConfirmTips, keyed by the field name
     * used as callback id.
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        String fieldKey = messageBoxClosedEvent.getCallBackId();

        if(ValueRulesEnum.getKeys().contains(fieldKey)){
            ValueRulesEnum valueRulesEnum =ValueRulesEnum.getEnumByKey(fieldKey);
            // On Yes the flag is cleared and all grid rows are removed, keeping the new type.
            if(MessageBoxResult.Yes.equals(messageBoxClosedEvent.getResult())){
                getPageCache().put(valueRulesEnum.getChange(), "false");
                this.getModel().deleteEntryData(VALUERULES_ENTRY);
            } else {
                // On cancel the flag is set so the restore's change event skips the confirm.
                getPageCache().put(valueRulesEnum.getChange(), "true");
                String mainKey = null;
                String oldValue = null;
                if(TARGETTYPE.equals(fieldKey)){
                    mainKey = TARGETOBJECTID;
                    // The cached object id is read before the type is restored, because that
                    // restore re-enters propertyChanged, which caches the now empty object field
                    // under the same key and clears it again.
                    oldValue = getPageCache().get(TARGETOBJECTID);
                }else if (SOURCETYPE.equals(fieldKey)){
                    mainKey = ValueRulesEnum.BASICDATATYPE.getKey();
                    oldValue = getPageCache().get(ValueRulesEnum.BASICDATATYPE.getKey());
                }
                // 取消清空数据 还原
                this.getModel().setValue(valueRulesEnum.getKey(),getPageCache().get(valueRulesEnum.getKey()));
                if(StringUtils.isNotEmpty(mainKey)){
                    // Then puts back the source or target object that the type change cleared.
                    this.getModel().setValue(mainKey,oldValue);
                }
            }

        }
        // Same Yes and cancel handling for the material taxonomy.
        if(StringUtils.equalsIgnoreCase(MATERIALTAXONOMY, fieldKey)){
            if(MessageBoxResult.Yes.equals(messageBoxClosedEvent.getResult())){
                getPageCache().put(MATERIALTAXONOMY_CHANGE, "false");
                this.getModel().deleteEntryData(VALUERULES_ENTRY);
            } else {
                getPageCache().put(MATERIALTAXONOMY_CHANGE, "true");
                // The old ids come back from the JSON cached in propertyChanged; for example, ids
                // 5 and 7 return as a two-element array for the multi-value field.
                List<Object> ids = SerializationUtils.fromJsonStringToList(getPageCache().get(fieldKey), Object.class);
                this.getModel().setValue(MATERIALTAXONOMY,ids.toArray());
            }
        }
    }

    /**
     * 切换源类型、目标类型的提醒
     * @param fieldKey
     * @param oldValue
     */
    private void showConfirmTips(String fieldKey, DynamicObject oldValue) {
        // When the skip flag is not set, caches the old value's id, or empty text when there is
        // none, under the field key, and prompts only if the grid has rows. When the flag is set,
        // the call is the restore after a cancel, so it only resets the flag.
        if(ValueRulesEnum.getKeys().contains(fieldKey)){
            ValueRulesEnum valueRulesEnum =ValueRulesEnum.getEnumByKey(fieldKey);
            if (!"true".equals(getPageCache().get(valueRulesEnum.getChange()))){
                // 缓存老值
                getPageCache().put(fieldKey, ObjectUtils.isEmpty(oldValue)? "": oldValue.getString("id"));
                // 回调监听
                ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener(fieldKey, this);
                DynamicObjectCollection rows = this.getModel().getEntryEntity(VALUERULES_ENTRY);
                if (!ObjectUtils.isEmpty(rows) && rows.size()>0) {
                    this.getView().showConfirm(valueRulesEnum.getShowConfirm(), MessageBoxOptions.OKCancel, confirmCallBackListener);
                }
            }else {
                getPageCache().put(valueRulesEnum.getChange(), "false");
            }
        }
    }

    /**
     * Text-valued twin of the method above; the old text is cached as it is, or as empty text when
     * empty.
     */
    private void showConfirmTips(String fieldKey, String oldValue) {
        if(ValueRulesEnum.getKeys().contains(fieldKey)){
            ValueRulesEnum valueRulesEnum =ValueRulesEnum.getEnumByKey(fieldKey);
            if (!"true".equals(getPageCache().get(valueRulesEnum.getChange()))){
                // 缓存老值
                getPageCache().put(fieldKey, ObjectUtils.isEmpty(oldValue)? "": oldValue);
                // 回调监听
                ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener(fieldKey, this);
                DynamicObjectCollection rows = this.getModel().getEntryEntity(VALUERULES_ENTRY);
                if (!ObjectUtils.isEmpty(rows) && rows.size()>0) {
                    this.getView().showConfirm(valueRulesEnum.getShowConfirm(), MessageBoxOptions.OKCancel, confirmCallBackListener);
                }
            }else {
                getPageCache().put(valueRulesEnum.getChange(), "false");
            }
        }
    }

    /**
     * Joins the duplicate names with 、 into one tip, shown only under ttc and only when any were
     * found.
     */
    private void showValueNotification(List<String> list) {
        if(list.size() > 0 && getApplication("ttc")){
            String msg = StringUtils.join(list.toArray(), "、");
            getView().showTipNotification(String.format(ResManager.loadKDString("存在相同的基础资料值：%s", "ValueRulesEdit_7", "taxc-ttc", new Object[0]), msg));
        }
    }
    /**
     * 是否存在功能
     * @param appid
     * @return
     */
    private boolean getApplication(String appid) {
        // True when any entry of the application multi-field has a base data number equal to
        // appid.
        DynamicObjectCollection application = (DynamicObjectCollection) this.getModel().getValue("application");
        return application.stream().map(a -> a.getDynamicObject("fbasedataid").getString("number")).filter(a -> a.equals(appid)).count() >0;
    }

    /**
     * 存在重复值
     * @param id
     */
    private String isDuplicateValue(String id, String cellName) {
        // Scans every grid row except the focused one, which the pick will overwrite. Returns the
        // matching cell text on the first match, or null when none; cell values are compared as
        // strings with the id text.
        int size = getModel().getEntryRowCount(VALUERULES_ENTRY);
        int count = 0;
        for(int i = 0; i < size; i++) {
            String cellValue = String.valueOf(getModel().getValue(cellName,i));
            EntryGrid entryGrid = this.getControl(VALUERULES_ENTRY);
            if(StringUtils.equalsIgnoreCase(cellValue,id)){
                if(entryGrid.getEntryState().getFocusRow() != i){
                    count++;
                    if(count >0){
                        return cellValue;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Before import, checks the source object type and each entry row, cancelling with a message
     * when a lookup fails and filling sourcevalue and basicdatanumber from the base data it finds.
     */
    public void beforeImportData(BeforeImportDataEventArgs e) {
        if(ObjectUtils.isEmpty(e.getSourceData()) || !(e.getSourceData() instanceof JSONObject)){
            return;
        }
        JSONObject jsonObject= (JSONObject) e.getSourceData();
        String countryNumber = jsonObject.getJSONObject("country").getString("number");
        //获取税务要素实体类型
        String taxelementType = jsonObject.getString("taxelementtype");
        String basicDataType = jsonObject.getJSONObject(ValueRulesEnum.BASICDATATYPE.getKey()).getString("name");
        String basicDataTypeNumber = jsonObject.getJSONObject(ValueRulesEnum.BASICDATATYPE.getKey()).getString("number");
        QFilter basicName = new QFilter("name","=",basicDataType);
        QFilter basicNumber = new QFilter("number","=",basicDataTypeNumber);
        // The source object type must exist in bos_entityobject with both the given name and
        // number; its number then names the entity queried for each row.
        DynamicObjectCollection entityObjects = QueryServiceHelper.query("bos_entityobject", "id,number",new QFilter[]{basicName,basicNumber});
        if(ObjectUtils.isEmpty(entityObjects) || entityObjects.size() ==0){
            e.setCancel(true);
            e.setCancelMessage(String.format(ResManager.loadKDString("不存在的基础资料类型：%s", "ValueRulesEdit_10", "taxc-ttc", new Object[0]),basicDataType));
            return;
        }
        //获取源对象的数据
        JSONArray basicValues = jsonObject.getJSONArray(VALUERULES_ENTRY);
        String entity = entityObjects.get(0).getString("number");
        for(Object object : basicValues){
            JSONObject row = (JSONObject) object;
            // 根据名称和编码查询基础资料
            String basicdata = row.getString("basicdata");
            String basicdataNumber = row.getString("basicdatanumber");
            QFilter nameFilter = new QFilter("name","=",basicdata);
            QFilter numberFilter = new QFilter("number","=",basicdataNumber);
            //判断税务要素值是否存在
            // An empty tax element cell has no number, so it is not found below.
            JSONObject taxelement = row.getJSONObject("taxelement");
            String taxelementNumber = taxelement == null ? "" : taxelement.getString("number");
            String taxelementName = taxelement == null ? "" : taxelement.getString("name");
            // The tax element must exist by number in the entity named by taxelementtype, within
            // the given country; a miss cancels the import, but the loop still checks the base
            // data value.
            if(!QueryServiceHelper.exists(taxelementType,new QFilter[]{new QFilter("country.number","=",countryNumber)
                    .and(new QFilter("number","=",taxelementNumber))})){
                e.setCancel(true);
                e.setCancelMessage(String.format(ResManager.loadKDString("在所属的国家或地区查不到税务要素值:%s", "ValueRulesEdit_8", "taxc-ttc", new Object[0]),taxelementName));
            }

            // Base data is matched on both name and number; the first match supplies the id and
            // number stored back into the row, and a miss skips to the next row.
            DynamicObjectCollection basicDataValues = QueryServiceHelper.query(entity, "id,number",new QFilter[]{nameFilter,numberFilter});
            if(ObjectUtils.isEmpty(basicDataValues) || basicDataValues.size() ==0){
                e.setCancel(true);
                e.setCancelMessage(String.format(ResManager.loadKDString("查不到基础资料值：%s", "ValueRulesEdit_9", "taxc-ttc", new Object[0]),basicdata));
                continue;
            }
            DynamicObject dynamicObject = basicDataValues.get(0);
            row.put("sourcevalue",dynamicObject.getString("id"));
            row.put("basicdatanumber",dynamicObject.getString("number"));
        }
    }

    /**
     * 批量填充税务要素列时，要求焦点单元格有值
     * @param args
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // Batch fill on the tax element column is refused when the focused row's tax element is
        // empty, since there is nothing to copy.
        if(args.getSource() instanceof BatchFillEntry){
            EntryGrid entryGrid = this.getControl(VALUERULES_ENTRY);
            if(StringUtils.equalsIgnoreCase(TAXELEMENT, entryGrid.getEntryState().getFocusField())){
                DynamicObject focusRow = this.getModel().getEntryRowEntity(VALUERULES_ENTRY, entryGrid.getEntryState().getFocusRow());
                if(ObjectUtils.isEmpty(focusRow.getString(TAXELEMENT))){
                    args.setCancel(true);
                    getView().showTipNotification(ResManager.loadKDString("请选择有值的单元格用于填充！", "ValueRulesEdit_11", "taxc-ttc", new Object[0]));
                }

            }
        }
    }

    /**
     * 新增分录后，根据源类型与目标类型处理可编辑与必填
     * @param afterDoOperationEventArgs
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // New rows need the same per-row enablement as loaded rows.
        if(StringUtil.equalsIgnoreCase(operateKey, "newentry")){
            dealSourceTargetEnable();
        }
    }

    /**
     * Sets the must-input flag on the field's control, not on its model property.
     */
    private void setMustInput(String key, boolean mustInput) {
        FieldEdit control = this.getControl(key);
        control.setMustInput(mustInput);
    }

    /**
     * For each grid row, the name cells are editable only when the type is not basedata, and the
     * number cells are required only when it is; required is set on both the control and the text
     * property. Example: source type basedata locks basicdata, which the picker fills, and makes
     * basicdatanumber required.
     */
    private void dealSourceTargetEnable() {
        DynamicObjectCollection collection = this.getModel().getDataEntity(true).getDynamicObjectCollection(VALUERULES_ENTRY);
        if(null != collection){
            IntStream.range(0, collection.size()).forEach(rowIndex->{
                this.getView().setEnable(!StringUtil.equalsIgnoreCase(this.getModel().getDataEntity().getString(SOURCETYPE), "basedata"), rowIndex, "basicdata");
                setMustInput(BASICDATANUMBER, StringUtil.equalsIgnoreCase(this.getModel().getDataEntity().getString(SOURCETYPE), "basedata"));
                Object property = this.getModel().getProperty(BASICDATANUMBER);
                if (property instanceof TextProp) {
                    ((TextProp) property).setMustInput(StringUtil.equalsIgnoreCase(this.getModel().getDataEntity().getString(SOURCETYPE), "basedata"));
                }
                this.getView().setEnable(!StringUtil.equalsIgnoreCase(this.getModel().getDataEntity().getString(TARGETTYPE), "basedata"), rowIndex, "targetname");
                setMustInput(TARGETNUMBER, StringUtil.equalsIgnoreCase(this.getModel().getDataEntity().getString(TARGETTYPE), "basedata"));
                Object targetNumberProp = this.getModel().getProperty(TARGETNUMBER);
                if (targetNumberProp instanceof TextProp) {
                    ((TextProp) targetNumberProp).setMustInput(StringUtil.equalsIgnoreCase(this.getModel().getDataEntity().getString(TARGETTYPE), "basedata"));
                }
            });
        }
    }

}
