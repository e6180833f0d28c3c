/*
 * Validates value rules on save. For a rule with control strategy 5 or 7, the save is rejected if
 * another rule with a different number uses one of those strategies and shares both the taxation
 * system and any scene. Otherwise, mapping entries that repeat all six source and target fields
 * are rejected. Rules with other strategies skip both checks.
 */
package kd.taxc.ttc.opplugin.tax.rules;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 取数规则保存时的校验
 */
public class ValueRuleSaveOp extends AbstractOperationServicePlugIn {
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        e.addValidator(new AbstractValidator() {
            @Override
            public void validate() {
                for (ExtendedDataEntity dataEntity : dataEntities) {
                    DynamicObject object = dataEntity.getDataEntity();
                    String ctrlstrategy = object.getString("ctrlstrategy");

                    if (!"5".equals(ctrlstrategy) && !"7".equals(ctrlstrategy)) {
                        continue;
                    }
                    //同一场景下只能存在一条管控策略为“全局共享”或“私有”的数据
                    DynamicObjectCollection sceneidCollect = object.getDynamicObjectCollection("sceneid");
                    // Each scene row holds its base data under fbasedataid, and the collected IDs
                    // feed an in filter, so sharing any one scene is enough to conflict.
                    List<Long> sceneidList = sceneidCollect.stream().map(s -> s.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toList());
                    DynamicObject taxationsysid = object.getDynamicObject("taxationsysid");
                    // Excluding the rule's own number lets an existing rule be saved again without
                    // clashing with its stored copy.
                    QFilter filter = new QFilter("ctrlstrategy", "in", Arrays.asList("5", "7"))
                            .and(new QFilter("taxationsysid", "=", taxationsysid.getLong("id")))
                            .and(new QFilter("sceneid.fbasedataid.id","in",sceneidList))
                            .and(new QFilter("number", "!=", object.getString("number")));
                    // Only the first conflicting number is reported, and the continue below skips
                    // the mapping check for that rule.
                    DynamicObject existsObject = QueryServiceHelper.queryOne("ttc_valuerules", "number", new QFilter[]{filter});
                    if(null != existsObject){
                        addFatalErrorMessage(dataEntity, String.format(ResManager.loadKDString("管控策略为全局共享或私有时，同一场景及税收制度下已存在编码为:%s 的数据,请先删除已有数据。", "ValueRuleSaveOp_2", "taxc-ttc", new Object[0]),existsObject.getString("number")));
                        continue;
                    }
                    //映射关系中的数据是否存在相同
                    DynamicObjectCollection valuerulesEntry = object.getDynamicObjectCollection("valuerules_entry");
                    // A key is the list of the six fields, so "ab","c" and "a","bc" stay apart. Only
                    // the first duplicate is reported.
                    Set<List<String>> resultSet = new HashSet<>();
                    for (DynamicObject entry : valuerulesEntry) {
                        // Entries that differ in any single field, such as one source value mapped
                        // to two different targets, are allowed.
                        List<String> key = Arrays.asList(entry.getString("sourcevalue"), entry.getString("basicdata"), entry.getString("basicdatanumber"), entry.getString("targetvalue"), entry.getString("targetname"), entry.getString("targetnumber"));
                        if (resultSet.contains(key)) {
                            addFatalErrorMessage(dataEntity, ResManager.loadKDString("已存在相同的映射关系，请修改源值或目标值。", "ValueRuleSaveOp_1", "taxc-ttc", new Object[0]));
                            break;
                        } else {
                            resultSet.add(key);
                        }
                    }
                }
            }
        });
    }
}
