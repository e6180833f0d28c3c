/*
 * Drives the tax rule edit form. It limits the lookups for tax system, tax type, rule
 * classification and tax code to records that are enabled and in date. It opens a suitable value
 * picker for each rule-condition row, and it checks the form before a save. Field edits reach
 * propertyChanged, which either clears dependent cells or asks for confirmation through
 * showConfirmTips. The answer comes back in confirmCallBack, which clears entries or restores the
 * cached old value. Page-cache flags tie these two steps together, so that a revert or reset made
 * by code does not prompt a second time. Values picked in dialogs return through closedCallBack
 * into the current condition row.
 */
package kd.taxc.ttc.formplugin.tax.rules;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.Save;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.AfterF7SelectEvent;
import kd.bos.form.field.events.AfterF7SelectListener;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.login.utils.DateUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.ttc.common.enums.tax.rules.TaxRulesEnum;
import kd.taxc.ttc.common.util.EmptyCheckUtils;

/**
 * @ClassName TaxRulesEditPlugin
 * @Description 税则维护编辑页面
 */
public class TaxRulesEditPlugin extends AbstractFormPlugin implements BeforeF7SelectListener, AfterF7SelectListener {

    /**
     * Key of the rule-condition entry, which is the one cleared when the classification changes;
     * ENTYR_ENTITY1 is the rule-result entry, which holds the tax codes.
     */
    private static final String ENTYR_ENTITY = "entryentity";
    private static final String TYPE = "type";
    private static final String ITEM_RESULT = "itemresult";
    private static final String ITEM_CLASS = "itemclass";
    /**
     * TYPE_CHANGE, TAXSYSTEM_CHANGE and TAXTYPE_CHANGE are page-cache flags set to "true" just
     * before a cancelled change is reverted by setValue, so the propertyChanged raised by that
     * revert skips its dialog and sets the flag back to "false".
     */
    private static final String TYPE_CHANGE = "type_change";
    /**
     * Page-cache key for the previous classification id; confirmCallBack parses it with
     * Long.valueOf, so it must hold a numeric id string.
     */
    private static final String OLD_TYPEVALUE = "old_typevalue";
    private static final String ENTRY_CLASS = "entryclass";
    private static final String ENTRY_TYPE = "entrytype";
    private static final String VALUE_NAME = "valuename";
    private static final String BASTAX_ADDRESSTYPE = "bastax_addresstype";
    private static final String BASTAX_PARTY_TYPE = "bastax_party_type";
    private static final String BASTAX_TAXPRODUCT = "bastax_taxproduct";
    private static final String BASTAX_PROCESS_TYPE = "bastax_process_type";
    private static final String TTC_QUALITY_TYPE = "ttc_quality_type";
    private static final String BD_TAXAPTITUDES = "bd_taxaptitudes";
    private static final String ID = "id";
    private static final String COUNTRY_ID = "countryid";
    private static final String ENABLE = "enable";
    private static final String CREATE_ORG = "createorg";
    private static final String BD_TAXATIONSYS = "bd_taxationsys";
    private static final String TAXSYSTEM_CHANGE = "taxsystem_change";
    private static final String TAXTYPE_CHANGE = "taxtype_change";
    /**
     * Page-cache flags that confirmCallBack sets to "true" only after a tax-system change is
     * confirmed, so that nulling the tax type and classification raises no prompts of their own;
     * propertyChanged resets each one to "false" on the next change of its field.
     */
    private static final String IGNORE_SHOWCONFIRMTIPS = "ignore_showConfirmTips";
    private static final String IGNORE_TYPE = "ignore_type";
    /**
     * Page-cache key read after the address dialog closes; its value is parsed as a JSON map from
     * administrative level to id. This class only reads it.
     */
    private static final String MULTIPLE_CHOICE_RESULT = "multiple_choice_result";
    private static final String BD_COUNTRY = "bd_country";
    private static final String BD_ADMINDIVISION = "bd_admindivision";
    private static final String BASTAX_TAXAREA = "bastax_taxareagroup";
    private static final String BD_TAX_CATEGORY = "bd_taxcategory";
    private static final String TAXAREAGROUP="taxareagroup";
    private static final String ENTYR_ENTITY1 = "entryentity1";
    private static final String TAX_SYSTEM = "taxsystem";
    private static final String TAXTYPE = "taxtype";
    private static final String COUNTRY = "country";
    private static final String TAX_CODE_NUMBER = "taxcodenumber";
    /**
     * Form id of the free-text value dialog, also used as the close-callback action id that
     * closedCallBack matches.
     */
    private static final String TTC_VALUE_DIALOG = "ttc_value_dialog";
    private static final String TAXATIONSYS = "taxationsys";

    @Override
    public void initialize() {
        // Tax type, tax system, classification and tax code all get before-select filtering; only
        // tax code also gets after-select handling, which removes duplicate result rows.
        final BasedataEdit taxtype = this.getView().getControl(TAXTYPE);
        taxtype.addBeforeF7SelectListener(this);

        final BasedataEdit taxsystem = this.getView().getControl(TAX_SYSTEM);
        taxsystem.addBeforeF7SelectListener(this);

        final BasedataEdit type = this.getView().getControl(TYPE);
        type.addBeforeF7SelectListener(this);
		
		BasedataEdit taxcodenumber = getView().getControl(TAX_CODE_NUMBER);
        taxcodenumber.addBeforeF7SelectListener(this);
        taxcodenumber.addAfterF7SelectListener(this);
    }

    @Override
    public void beforeBindData(EventObject e) {

    }

    /**
     * Narrows each lookup list to records that fit the header fields already chosen; when a
     * required header field is empty, the lookup is cancelled with a tip, so no unfiltered list
     * opens.
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String name = evt.getProperty().getName();
        if (TAXTYPE.equalsIgnoreCase(name)) {
            final DynamicObject taxsystem = (DynamicObject) this.getModel().getValue(TAX_SYSTEM);
            if (ObjectUtils.isEmpty(taxsystem)) {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择基本信息的税收制度。", "TaxRulesEditPlugin_0", "taxc-ttc", new Object[0]));
                evt.setCancel(true);
                return;
            } else {
                // Only tax categories of the chosen system that are enabled and in date are
                // offered; the ids come from getValidTaxCategory and are matched with an "in"
                // filter.
                List<Long> validTaxCategory = getValidTaxCategory(taxsystem.getLong(ID));
                QFilter taxCategoryFilter = new QFilter(ID, "in", validTaxCategory);
                final ListShowParameter listShowParameter = (ListShowParameter) evt.getFormShowParameter();
                listShowParameter.getListFilterParameter().setFilter(taxCategoryFilter);
            }
        } else if (TYPE.equalsIgnoreCase(name)) {
            final DynamicObject taxsystem = (DynamicObject) this.getModel().getValue(TAX_SYSTEM);
            if (ObjectUtils.isEmpty(taxsystem)) {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择基本信息的税收制度。", "TaxRulesEditPlugin_0", "taxc-ttc", new Object[0]));
                evt.setCancel(true);
                return;
            } else {
                // Classifications are matched directly on their own taxsystem field, so no enable
                // or date check applies to this list.
                QFilter taxationsysidFilter = new QFilter(TAX_SYSTEM, "in", taxsystem.getLong(ID));
                final ListShowParameter listShowParameter = (ListShowParameter) evt.getFormShowParameter();
                listShowParameter.getListFilterParameter().setFilter(taxationsysidFilter);
            }
        } else if (TAX_CODE_NUMBER.equalsIgnoreCase(name)) {
            final DynamicObject taxtype = (DynamicObject) this.getModel().getValue(TAXTYPE);
            final DynamicObject taxsystem = (DynamicObject) this.getModel().getValue(TAX_SYSTEM);
            // A tax code needs both ids, because getValidTaxCode filters on the system and the tax
            // type together.
            if (ObjectUtils.isEmpty(taxtype) || ObjectUtils.isEmpty(taxsystem)) {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择基本信息的税收制度和税种。","TaxRulesEditPlugin_1", "taxc-ttc",new Object[0]));
                evt.setCancel(true);
                return;
            } else {
                List<Long> validTaxCodes = getValidTaxCode(taxtype, taxsystem);
                QFilter qFilter = new QFilter(ID, "in", validTaxCodes);
                final ListShowParameter listShowParameter = (ListShowParameter) evt.getFormShowParameter();
                listShowParameter.getListFilterParameter().setFilter(qFilter);
            }
        }
    }

    /**
     * For each tax code picked, removeDuplicateRuleResult deletes the second result row holding
     * that code. The names of the codes that had duplicates go into one tip. Example: rows hold A
     * and B, and A is picked into a new row; A is found at row 0 and again at row 2, row 2 is
     * deleted, and A's name is reported.
     */
    @Override
    public void afterF7Select(AfterF7SelectEvent evt) {
        ListSelectedRowCollection listSelectedRows = evt.getListSelectedRowCollection();
        List<String> duplicateTaxRate = new ArrayList<>(8);
        if (!CollectionUtils.isEmpty(listSelectedRows)) {
            for (ListSelectedRow selectedRow : listSelectedRows) {
                String itemId = String.valueOf(selectedRow.getPrimaryKeyValue());
                DynamicObject taxRate = removeDuplicateRuleResult(itemId);
                if (taxRate != null) {
                    duplicateTaxRate.add(taxRate.getString("name"));
                }
            }
        }
        this.showRuleResultNotification(duplicateTaxRate);
    }

    /**
     * Shows nothing for an empty list; otherwise the names, joined with "、", fill the %1$s slot of
     * the message.
     */
    private void showRuleResultNotification(List<String> list) {
        if (list.size() > 0) {
            String msg = StringUtils.join(list.toArray(), "、");
            this.getView().showTipNotification(String.format(
                    ResManager.loadKDString("已存在规则结果：%1$s", "TaxRulesEditPlugin_15", "taxc-ttc", new Object[0]),
                    msg));
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String name = e.getProperty().getName();

        // This classification branch is a separate if, so after it runs the method still goes on
        // to the chain below.
        if (TYPE.equals(name)) {
        	// A null old value means this is the first pick, so there is nothing to confirm.
        	DynamicObject oldValue = (DynamicObject)e.getChangeSet()[0].getOldValue();

            // The prompt is skipped while a confirmed tax-system change clears this field. Because
            // the flag is reset just below, it covers only that single change.
            if(!StringUtils.equalsIgnoreCase("true",this.getPageCache().get(IGNORE_TYPE)) && oldValue != null) {
                // 切换选项的时候提示,如果点击取消，则还原选项值为原来的值
                this.showConfirmTips(oldValue.getString(ID));
            }
            this.getPageCache().put(IGNORE_TYPE,"false");
        }

        // Row of the condition entry whose cells the cascade below clears.
        int rowIndex = this.getModel().getEntryCurrentRowIndex(ENTYR_ENTITY);
        // Cascade of clears. Changing the major class clears the subclass, condition and value.
        // Changing the subclass clears the condition and value, and changing the condition clears
        // only the value, since click uses all three to choose which picker to open.
        if (ENTRY_CLASS.equals(name)) {
            this.getModel().setValue(ENTRY_TYPE, null, rowIndex);
            this.getModel().setValue(VALUE_NAME, null, rowIndex);
            this.getModel().setValue("valueid", null, rowIndex);
            this.getModel().setValue("condition", null, rowIndex);
            return;
        } else if (ENTRY_TYPE.equals(name)) {
            this.getModel().setValue(VALUE_NAME, null, rowIndex);
            this.getModel().setValue("valueid", null, rowIndex);
            this.getModel().setValue("condition", null, rowIndex);
            return;
        }else if ("condition".equals(name)) {
            this.getModel().setValue(VALUE_NAME, null, rowIndex);
            this.getModel().setValue("valueid", null, rowIndex);
            return;
        }else if (TAX_SYSTEM.equalsIgnoreCase(name)) {
            DynamicObject oldValue = (DynamicObject)e.getChangeSet()[0].getOldValue();
            if(oldValue != null) {
                // 切换选项的时候提示,如果点击取消，则还原选项值为原来的值
                this.showConfirmTips(name,oldValue);
            }
        }else if(StringUtils.equalsIgnoreCase(TAXTYPE,name)) {
            // Skipped while a confirmed tax-system change sets this field to null.
            if(!StringUtils.equalsIgnoreCase("true",this.getPageCache().get(IGNORE_SHOWCONFIRMTIPS))) {
                DynamicObject oldValue = (DynamicObject)e.getChangeSet()[0].getOldValue();
                if(oldValue != null) {
                    // 切换选项的时候提示,如果点击取消，则还原选项值为原来的值
                    this.showConfirmTips(name,oldValue);
                }
            }

            this.getPageCache().put(IGNORE_SHOWCONFIRMTIPS,"false");
        }else if(StringUtils.equalsIgnoreCase(TAXAREAGROUP,name)) {
            clearEntryentity();
        }
    }

    private void clearEntryentity() {
        this.getModel().deleteEntryData(ENTYR_ENTITY);
        this.getModel().deleteEntryData(ENTYR_ENTITY1);
    }

    /*
     * @Description： 弹窗提示信息
     *
     * @param fileKey：字段标识
     *
     * @param oldValue：旧值
     *
     * @return void
     */
    private void showConfirmTips(String fileKey,DynamicObject oldValue) {
        // The tax type branch caches the old id under the field key "taxtype", which is also the
        // callback id, so confirmCallBack can restore it with get(callBackId). The dialog appears
        // only if result rows exist; otherwise the change stands silently.
        if(StringUtils.equalsIgnoreCase(fileKey,TAXTYPE)) {
            if(!"true".equals(this.getPageCache().get(TAXTYPE_CHANGE))) {
                this.getPageCache().put(fileKey, ObjectUtils.isEmpty(oldValue)?"":oldValue.getString("id"));
                final ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener(fileKey, this);
                // 判断当前是否有分录数据
                DynamicObjectCollection resultRows = this.getModel().getEntryEntity(ENTYR_ENTITY1);
                // 不为空提示信息
                if (!ObjectUtils.isEmpty(resultRows) && resultRows.size() > 0) {
                    this.getView().showConfirm(
                            ResManager.loadKDString("修改税种，将清空规则结果中的数据，确认要修改吗？", "TaxRulesEditPlugin_3", "taxc-ttc", new Object[0]),
                            MessageBoxOptions.OKCancel, confirmCallBackListener);
                }
            }else {
                // The flag was "true", so this change is the revert from confirmCallBack; clearing
                // the flag lets the next real change prompt again.
                this.getPageCache().put(TAXTYPE_CHANGE, "false");
            }
        }else if(StringUtils.equalsIgnoreCase(fileKey,TAX_SYSTEM)){
            // The tax system prompts when anything would be lost: condition rows, result rows, a
            // tax type or a classification. Otherwise the new system is kept without a dialog.
            if(!"true".equals(this.getPageCache().get(TAXSYSTEM_CHANGE))) {
                this.getPageCache().put(fileKey, ObjectUtils.isEmpty(oldValue)?"":oldValue.getString("id"));
                final ConfirmCallBackListener confirmCallBackListener = new ConfirmCallBackListener(fileKey, this);
                // 判断当前是否有分录数据
                DynamicObjectCollection conditionRows = this.getModel().getEntryEntity(ENTYR_ENTITY);
                DynamicObjectCollection resultRows = this.getModel().getEntryEntity(ENTYR_ENTITY1);
                // 获取税种并判断
                Object taxtype = this.getModel().getValue(TAXTYPE);
                Object type = this.getModel().getValue(TYPE);
                // 不为空提示信息
                if ((!ObjectUtils.isEmpty(conditionRows) && conditionRows.size() > 0) || (!ObjectUtils.isEmpty(resultRows) && resultRows.size() > 0)|| taxtype != null || type != null) {
                    this.getView().showConfirm(
                            ResManager.loadKDString("修改税收制度，将清空税则分类、税种、规则条件、规则结果中的数据，确认要修改吗？", "TaxRulesEditPlugin_4", "taxc-ttc", new Object[0]),
                            MessageBoxOptions.OKCancel, confirmCallBackListener);
                }
            }else {
                this.getPageCache().put(TAXSYSTEM_CHANGE, "false");
            }
        }
    }

    /*
     * @Description： 弹窗提示信息
     *
     * @param oldValue：旧值
     *
     * @return void
     */
    private void showConfirmTips(String oldValue) {
        if(this.hasEntryRows() && !"true".equals(this.getPageCache().get(TYPE_CHANGE))) {
            this.getPageCache().put(OLD_TYPEVALUE, oldValue);
            final ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(TYPE_CHANGE, this);
            Map<Integer, String> btnNameMaps = new HashMap<>();
            btnNameMaps.put(MessageBoxResult.Cancel.getValue(),
                    ResManager.loadKDString("取消", "TaxRulesEditPlugin_5","taxc-ttc", new Object[0]));
            btnNameMaps.put(MessageBoxResult.Yes.getValue(),
                    ResManager.loadKDString("确认", "TaxRulesEditPlugin_6", "taxc-ttc", new Object[0]));
            String msg = ResManager.loadKDString("切换税则分类，将会清空【规则条件】，确认修改吗?", "TaxRulesEditPlugin_7", "taxc-ttc", new Object[0]);
            this.getView().showConfirm(msg, "", MessageBoxOptions.OKCancel, ConfirmTypes.Save, confirmCallBacks, btnNameMaps);
        }else {
            this.getPageCache().put(TYPE_CHANGE, "false");
        }
    }

    /*
     * @Description： 是否有分录数据
     *
     * @return boolean 有分录数据返回true,反之false
     */
    private boolean hasEntryRows() {
        // True when the condition entry has at least one row.
        int size = this.getModel().getEntryRowCount(ENTYR_ENTITY);
        if (size > 0) {
            return true;
        }
        return false;
    }

    /*
     * @Description： 弹窗事件侦听
     *
     * @param messageBoxClosedEvent：弹窗事件
     *
     * @return void
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        String callBackId =messageBoxClosedEvent.getCallBackId();

        if (TYPE_CHANGE.equals(callBackId)) {
            // On Yes, the condition rows are deleted and one blank row is added so the user can
            // enter new conditions.
            if (messageBoxClosedEvent.getResult().equals(MessageBoxResult.Yes)) {
                this.getPageCache().put(TYPE_CHANGE, "false");
                // 清空分录信息
                this.getModel().deleteEntryData(ENTYR_ENTITY);
                this.getModel().createNewEntryRow(ENTYR_ENTITY);
            } else {
                // On cancel, the flag is set before setValue. The propertyChanged raised by
                // restoring the old id then reaches showConfirmTips(String), takes its else branch
                // and only resets the flag.
                Long oldId = Long.valueOf(this.getPageCache().get(OLD_TYPEVALUE));
                this.getPageCache().put(TYPE_CHANGE, "true");
                this.getModel().setValue(TYPE, oldId);
            }
        }else if(StringUtils.equalsIgnoreCase(callBackId,TAXTYPE)) {
            // On Yes for the tax type, only the result entry is cleared, matching the wording of
            // the dialog; on cancel the cached id string is written back.
            if(MessageBoxResult.Yes.equals(messageBoxClosedEvent.getResult())) {
                this.getPageCache().put(TAXTYPE_CHANGE, "false");
            // 清空分录信息
                this.getModel().deleteEntryData(ENTYR_ENTITY1);
            }else {
                this.getPageCache().put(TAXTYPE_CHANGE, "true");
                this.getModel().setValue(callBackId, this.getPageCache().get(callBackId));
            }
        }else if(StringUtils.equalsIgnoreCase(callBackId,TAX_SYSTEM)) {
            // The ignore flags must be set before the two setValue calls, because each setValue
            // raises propertyChanged for that field. Without them, nulling the tax type or
            // classification would open its own confirmation on top of this one.
            if(MessageBoxResult.Yes.equals(messageBoxClosedEvent.getResult())) {
                this.getPageCache().put(TAXSYSTEM_CHANGE, "false");
                this.getPageCache().put(IGNORE_SHOWCONFIRMTIPS,"true");
                this.getPageCache().put(IGNORE_TYPE,"true");
                this.getModel().setValue(TAXTYPE, null);
                this.getModel().setValue(TYPE, null);
                // 清空分录信息
                this.getModel().deleteEntryData(ENTYR_ENTITY);
                this.getModel().deleteEntryData(ENTYR_ENTITY1);
            }else {
                this.getPageCache().put(TAXSYSTEM_CHANGE, "true");
                this.getModel().setValue(callBackId, this.getPageCache().get(callBackId));
            }
        }
    }

    @Override
    public void registerListener(EventObject e) {
        // Clicks on the value-name cell open the value picker handled in click.
        addClickListeners(VALUE_NAME);
    }

    @Override
    public void click(EventObject evt) {
        // Reads the current condition row's major class, subclass and condition, and from them
        // picks the form and filters for showBaseDataForm. A tax-product class needs no subclass;
        // any other class without one stops with a tip.
        String key = ((Control) evt.getSource()).getKey();
        if (VALUE_NAME.equalsIgnoreCase(key)) {
            int rowIndex = this.getModel().getEntryCurrentRowIndex(ENTYR_ENTITY);
            String itemClass = (String)this.getModel().getValue(ENTRY_CLASS, rowIndex);
            DynamicObject itemType = (DynamicObject)this.getModel().getValue(ENTRY_TYPE, rowIndex);
            String condition = (String)this.getModel().getValue("condition", rowIndex);

            if(itemClass != null && condition != null) {
                DynamicObject createorg = (DynamicObject)this.getModel().getValue(CREATE_ORG);
                DynamicObject country = null;
                if(createorg != null) {
                    country = (DynamicObject) createorg.get(COUNTRY);
                }
                // Subclass number, or "" when no subclass is set; it filters addresses by address
                // type and parties or system processes by group.
                String type = String.valueOf(itemType == null ? "" : itemType.get("number"));
                if(itemType == null && !BASTAX_TAXPRODUCT.equals(itemClass)) {
                    this.getView().showTipNotification(ResManager.loadKDString("请先选择【税要素小类】","TaxRulesEditPlugin_8", "taxc-ttc", new Object[0]));
                    return;
                }
                List<QFilter> qFilters = new ArrayList<>();
                Date now = new Date();
                String formId = "";
                String processValueType = "";
                // 单选还是多选，"=" 单选
				boolean isMultiSelect=false;
                // 根据税要素数据分类匹配基础数据
                switch(itemClass) {
                    case BASTAX_TAXPRODUCT:// 税目,值类型：税目
                        formId = BASTAX_TAXPRODUCT;
                        break;
                    case BASTAX_ADDRESSTYPE:// 地址类型，值类型：该地址类型下的地址
                        formId = "bastax_addressterms";
                        qFilters.add(new QFilter("addtype.number","=",type));
                        break;
                    case BASTAX_PARTY_TYPE:// 当事人类型,值类型：该当事人类型下的当事人
                        formId = "bastax_party";
                        qFilters.add(new QFilter("group.number","=",type));
                        break;
                    case TTC_QUALITY_TYPE:// 资质类型,值类型:资质类型
                        formId = BD_TAXAPTITUDES;
                        break;
                    // For a process subclass, its processtype chooses the picker. "0" opens the
                    // form named by the datasourcevar record id, "1" opens the process list
                    // filtered by group, and "2" opens the free-text value dialog. Any other value
                    // stops with a tip.
                    case BASTAX_PROCESS_TYPE: // 流程类型
                        if (itemType != null) {
                            Long id = itemType.getLong(ID);
                            QFilter idQFilter = new QFilter(ID,"=", id);
                            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(BASTAX_PROCESS_TYPE,
                                    "id,name,number,processtype,datasourcevar", idQFilter.toArray());
                            if (EmptyCheckUtils.isNotEmpty(dynamicObject)) {
                                String processtype = dynamicObject.getString("processtype");
								if("0".equals(processtype)){    // 自定义
									processValueType = "0";
                                    DynamicObject dataSource = dynamicObject.getDynamicObject("datasourcevar");
                                    if (dataSource != null) {
                                        formId = dataSource.getString("id");
									}
                                }else if("1".equals(processtype)){ // 系统
                                    formId = "bastax_process";
                                    processValueType = "1";
                                    qFilters.add(new QFilter("group.number","=",type));
								}else if ("2".equals(processtype)){
									formId = TTC_VALUE_DIALOG;
									processValueType = "2";
								}else {
									this.getView().showTipNotification(ResManager.loadKDString("该税要素小类没有维护对应的值类型，请维护。","TaxRulesEditPlugin_9", "taxc-ttc", new Object[0]));
									return;
								}
                            }
                        }
                        break;
                    default:
                        break;
                }
                // 单选还是多选，"=" 单选
                if("=".equals(condition) || "<>".equals(condition)) {
                    isMultiSelect = false;
                }else {
                    isMultiSelect = true;
                }
                // 基础数据有效
                qFilters.add(new QFilter(ENABLE,"=","1"));
                if(!BASTAX_ADDRESSTYPE.equals(itemClass)) {
                    QFilter dateFilter = new QFilter("startdate","<=",now);
                    dateFilter.and(new QFilter("enddate",">=", now).or(QFilter.isNull("enddate")));
                    qFilters.add(dateFilter);
                }

                this.showBaseDataForm(formId,isMultiSelect, qFilters, processValueType);
            }else {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择税要素分类及条件字段","TaxRulesEditPlugin_10", "taxc-ttc", new Object[0]));
            }
        }
    }

    /*
     * @Description： 打开基础数据
     *
     * @param formId：基础资料类型
     * @param isMultiSelect：是否多选
     * @param qFilters：添加过滤信息
     * @param processValueType：流程值类型
     * @return void
     */
    private void showBaseDataForm(String formId,boolean isMultiSelect, List<QFilter> qFilters, String processValueType) {
        // 地址弹窗，特殊处理
        if("bastax_addressterms".equalsIgnoreCase(formId)) {
            final FormShowParameter param = new FormShowParameter();
            Map<String,Object> customParams = new HashMap<>();
            customParams.put("openModel","add");
            param.setCustomParams(customParams);
            param.getOpenStyle().setShowType(ShowType.Modal);
            StyleCss inlineStyleCss = new StyleCss();
            inlineStyleCss.setHeight("530");
            inlineStyleCss.setWidth("960");
            param.getOpenStyle().setInlineStyleCss(inlineStyleCss);
            param.setFormId("ttc_tax_rules_area");
            param.setCustomParam("multi", false);
            param.setCloseCallBack(new CloseCallBack(this, "showFormAddressCallBack"));
            this.getView().showForm(param);
        } else if(EmptyCheckUtils.isEmpty(processValueType)){
            // An empty processValueType means the class is not a process type, so the list gets all
            // collected filters.
            final ListShowParameter listShowParameter = ShowFormHelper.createShowListForm(formId,isMultiSelect);
            listShowParameter.getListFilterParameter().setQFilters(qFilters);
            listShowParameter.setCloseCallBack(new CloseCallBack(this,"showFormCallBack"));
            this.getView().showForm(listShowParameter);
		} else if("2".equals(processValueType)){
			// The current row's value name is sent under "valuename", the same key the dialog's
			// result map is read with in closedCallBack.
			int row = this.getModel().getEntryCurrentRowIndex(ENTYR_ENTITY);
			String valuename = (String)this.getView().getModel().getValue(VALUE_NAME, row);
			FormShowParameter parameter=new FormShowParameter();
			//开启页面打开风格为模态
			parameter.getOpenStyle().setShowType(ShowType.Modal);
			parameter.setFormId(formId);
			//页面关闭回调
			parameter.setCloseCallBack(new CloseCallBack(this, TTC_VALUE_DIALOG));
			//自定义数据传递
			Map<String, Object> params = new HashMap<>(1);
			params.put("valuename",valuename);
			parameter.setCustomParams(params);
			this.getView().showForm(parameter);
        }else {
            // 流程字段,0:自定义，1:系统
            final ListShowParameter listShowParameter = ShowFormHelper.createShowListForm(formId,isMultiSelect);
            // Type "0" lists the custom data source with no filters; type "1" uses the list F7
            // form with the group, enable and date filters.
            if("1".equals(processValueType)) {
                listShowParameter.setFormId("bos_listf7");
                listShowParameter.getListFilterParameter().setQFilters(qFilters);
            }
            listShowParameter.setCloseCallBack(new CloseCallBack(this,"showFormCallBack"));
            this.getView().showForm(listShowParameter);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        // A close with no return data changes nothing.
        if(event.getReturnData() != null){
            String callBackID = event.getActionId();
            if("showFormCallBack".equalsIgnoreCase(callBackID)) {
                // Selections are kept in order and written comma-joined into valueid, valuename
                // and valuenumber of the current condition row. Example: picking ids 11 and 12
                // named X and Y stores "11,12" and "X,Y".
                List<String> ids = new ArrayList<>();
                List<String> names = new ArrayList<>();
                List<String> numbers = new ArrayList<>();

                ListSelectedRowCollection selectedRows = (ListSelectedRowCollection) event.getReturnData();
                for(ListSelectedRow row : selectedRows) {
                    ids.add(row.getPrimaryKeyValue().toString());
                    numbers.add(row.getNumber());
                    names.add(row.getName());
                }

                int rowIndex = this.getModel().getEntryCurrentRowIndex(ENTYR_ENTITY);
                // 设置值，逗号隔离
                this.getModel().setValue("valueid", StringUtils.join(ids.toArray(), ","), rowIndex);
                this.getModel().setValue(VALUE_NAME, StringUtils.join(names.toArray(), ","), rowIndex);
                this.getModel().setValue("valuenumber", StringUtils.join(numbers.toArray(), ","), rowIndex);
            } else if("showFormAddressCallBack".equalsIgnoreCase(callBackID)){
                // The area dialog returns only a marker string, and the actual choice is read from
                // the page cache. The loop ends holding the level key and id of the last map entry
                // iterated.
                if(event.getReturnData().toString().equalsIgnoreCase("multiplechoiceCallBack")){
                    HashMap address = JSONObject.parseObject(this.getPageCache().get(MULTIPLE_CHOICE_RESULT), HashMap.class);
                    Set keyset = address.keySet();
                    Iterator iterator = keyset.iterator();
                    String  level = null;
                    String id = null ;
                    while ( iterator.hasNext()){
                         level = iterator.next().toString();
                         id = address.get(level).toString();
                    }
                    // The level selects through TaxRulesEnum which entity to load, to get the name
                    // and number; the level itself is also stored in administrativelevel.
                    String entityName = TaxRulesEnum.getEnumByKey(level).getRelatedb();
                    DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(entityName, "id,number,name", new QFilter[]{new QFilter(ID, "=", Long.valueOf(id))});
                    int rowIndex = this.getModel().getEntryCurrentRowIndex(ENTYR_ENTITY);
                    this.getModel().setValue("valueid", id, rowIndex);
                    this.getModel().setValue(VALUE_NAME, dynamicObject.getString("name"), rowIndex);
                    this.getModel().setValue("valuenumber",dynamicObject.getString("number") , rowIndex);
                    this.getModel().setValue("administrativelevel",level,rowIndex);
                }
            } else if (TTC_VALUE_DIALOG.equalsIgnoreCase(callBackID)) {
				// The dialog returns a map; its single "valuename" text is stored as number, id
				// and name alike.
				Map<String, String> result = (Map<String, String>) event.getReturnData();

				if(result == null) {
					return;
				}

				String value = result.get("valuename");
				// The dialog result goes to the focused row, from which the dialog was opened.
				EntryGrid entryGrid = this.getView().getControl(ENTYR_ENTITY);
				int focusRow = entryGrid.getEntryState().getFocusRow();


				this.getModel().setValue("valuenumber", value, focusRow);
				this.getModel().setValue("valueid", value, focusRow);
				this.getModel().setValue(VALUE_NAME, value, focusRow);
            }
        }
    }

    /*
     * @Description： 保存前判断分录中“税要素大、小类”字段不可以为空，且规则结果最少有一条记录并填写税码编码
     *
     * @param args
     * @return void
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // Runs only for Save. Each condition row is checked on its own, so every failing row shows
        // its own tip with a 1-based row number. Example: row index 0 with no major class and no
        // subclass shows "行1" twice, once for each check. The result entry must then have at least
        // one row.
        if(args.getSource() instanceof Save) {
            int size = this.getModel().getEntryRowCount(ENTYR_ENTITY);
            for(int i =0 ;i<size;i++){
                String entryclass = (String)this.getModel().getValue(ENTRY_CLASS, i);
                if (entryclass == null) {
                    args.setCancel(true);
                    this.getView().showTipNotification(String.format(
                            ResManager.loadKDString("行%s：税要素大类不能为空。", "TaxRulesEditPlugin_11", "taxc-ttc",  new Object[0]),
                            i + 1));
                }
                DynamicObject entrytype = (DynamicObject)this.getModel().getValue(ENTRY_TYPE, i);
                // Tax-product rows are exempt from the subclass check, the same exception click
                // makes.
                if(entrytype == null && !BASTAX_TAXPRODUCT .equals(entryclass)){
                    args.setCancel(true);
                    this.getView().showTipNotification(String.format(
                            ResManager.loadKDString("行%s：请先选择税要素小类", "TaxRulesEditPlugin_12", "taxc-ttc",  new Object[0]),
                            i + 1));
                }
            }

            DynamicObjectCollection resultRows = this.getModel().getEntryEntity(ENTYR_ENTITY1);
            if (resultRows != null && resultRows.size() != 0) {
                boolean error = false;
                // Stops at the first result row without a tax code; one tip covers all such rows.
                for (DynamicObject taxrule : resultRows){
                    if(taxrule.get(TAX_CODE_NUMBER) == null){
                        error = true;
                        break;
                    }
                }
                if (error) {
                    args.setCancel(true);
                    this.getView().showTipNotification(
                            ResManager.loadKDString("请按要求填写“税码编码”。", "TaxRulesEditPlugin_14", "taxc-ttc",  new Object[0]));
                }
            } else {
                args.setCancel(true);
                this.getView().showTipNotification(
                        ResManager.loadKDString("请录入至少一条规则结果。", "TaxRulesEditPlugin_13", "taxc-ttc",  new Object[0]));
            }
        }
    }

    /*
     * 过滤含有当前国家上使用的税收制度
     *
     * 过滤条件：
     * 1、税收制度有效
     * 2、当前国家下的
     * 3、税收制度还在有效期内
     */
    public List<Long> getValidTaxType(long countryid){
        // Loads enabled tax systems of the given country whose activedate has passed. A system is
        // kept when expdate is empty or not earlier than the current instant; unlike
        // getValidTaxCategory, no extra day is added.
        List<Long> bids = new ArrayList<>();
        QFilter filter = new QFilter(ENABLE, "=", "1").and(COUNTRY_ID,"=",countryid).and("activedate","<=",new Date());
        DynamicObject[] taxationSystems = BusinessDataServiceHelper.load(BD_TAXATIONSYS,"id,number,expdate",
                new QFilter[] { filter });
        for (DynamicObject bd : taxationSystems) {
            if(bd.getDate("expdate") == null || bd.getDate("expdate").getTime() >= new Date().getTime()) {
                bids.add(bd.getLong(ID));
            }
        }
        return bids;
    }

    /*
     * 过滤在有效期内的税收制度下的税种
     *
     * 过滤条件：
     * 1、税种有效
     * 2、税种在税收制度下的
     * 3、税种在有效期内的
     */
    public List<Long> getValidTaxCategory(long taxationsysid){
        List<Long> bids = new ArrayList<>();
        // Loads enabled tax categories of the given system whose activedate has passed.
        QFilter filter = new QFilter(ENABLE, "=", "1").and("taxationsysid","=",taxationsysid).and("activedate","<=",new Date());
        DynamicObject[] taxCategories = BusinessDataServiceHelper.load(BD_TAX_CATEGORY,"id,number,expdate",
                new QFilter[] { filter });
        for (DynamicObject bd : taxCategories) {
            // 失效日期是空代表没失效，或失效日期加一天不早于当前时间, 代表有效
            if(bd.getDate("expdate") == null || DateUtils.addDays(bd.getDate("expdate"), 1).getTime() >= new Date().getTime()) {
                bids.add(bd.getLong(ID));
            }
        }
        return bids;
    }

    /**
     * 过滤在有效期内并且属于给定税收制度和税种的税码编码
     *
     * 过滤条件：
     * 1、税码有效
     * 2、税码编码在税收制度和税种下的
     * 3、税码编码在生效日期内的
     *
     * @param taxtype 税种
     * @param taxationsys 税收制度
     * @return 有效税码的id
     */
    public List<Long> getValidTaxCode(DynamicObject taxtype,DynamicObject taxationsys){
        // Loads enabled tax codes matching both the system id and the tax type id whose startdate
        // has passed; a code is kept when enddate is empty or not before the current instant.
        List<Long> bids = new ArrayList<>();
        Long taxtypeid = taxtype.getLong(ID);
        Long taxationsysid = taxationsys.getLong(ID);
        // 生效日期-->startdate，失效日期-->enddate
        QFilter filter = new QFilter(ENABLE, "=", "1").and(new QFilter(TAXATIONSYS,"=",taxationsysid))
                .and(new QFilter(TAXTYPE,"=",taxtypeid)).and("startdate","<=",new Date());
        DynamicObject[] taxCodes = BusinessDataServiceHelper.load("bastax_taxcode","id,number,enddate",
                new QFilter[] { filter });
        for (DynamicObject bd : taxCodes) {
            // 失效日期是空代表没失效，或失效日期不早于当前时间, 代表有效
            if(bd.getDate("enddate") == null || bd.getDate("enddate").getTime() >= new Date().getTime()) {
                bids.add(bd.getLong(ID));
            }
        }
        return bids;
    }

    /**
     * Counts result rows whose tax code id equals id, compared as strings ignoring case. At the
     * second match it deletes that row and returns its tax code; the first occurrence stays. It
     * returns at once after the delete, so the row shift caused by the delete never reaches the
     * loop. Returns null when fewer than two rows match.
     */
    private DynamicObject removeDuplicateRuleResult(String id) {
        int size = this.getModel().getEntryRowCount(ENTYR_ENTITY1);
        int count = 0;
        for (int i = 0; i < size; i++) {
            DynamicObject taxrate = (DynamicObject) this.getModel().getValue(TAX_CODE_NUMBER, i);
            if (!ObjectUtils.isEmpty(taxrate) && id.equalsIgnoreCase(taxrate.getString(ID))) {
                count++;
                if (count > 1) {
                    this.getModel().deleteEntryRow(ENTYR_ENTITY1, i);
                    return taxrate;
                }
            }
        }

        return null;
    }
}
