/*
 * Provides two static helpers for value-rule records. The first reads the scene entries on a
 * form's data model and turns each scene number into an enum value, dropping the default scene
 * when other scenes sit beside it. The second queries value-rule base data for one org, taxation
 * system and scene. It builds a nested map from source value to target type to target object id to
 * a list of target values, keeping only source values the caller asked for. The helpers share no
 * state, and each call returns new collections.
 */
package kd.taxc.ttc.business.rules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.basedata.BaseDataServiceHelper;
import kd.taxc.bdtaxr.common.enums.ttc.TtcValueRulesSceneidEnum;
import kd.taxc.ttc.common.util.string.StringUtil;

/**
 * 赋值规则实体 ttc_valuerules 的业务
 *
 */
public class ValueRulesBusiness {

    /**
     * 获取dataModel中场景标识的场景枚举对象集合
     *
     * @param model
     * @return 场景枚举对象集合; 如果同时包含默认场景和其他场景，不再返回默认场景枚举对象
     */
    public static List<TtcValueRulesSceneidEnum> getTtcValueRulesSceneidEnum(IDataModel model) {
        // 获得场景列表
        DynamicObjectCollection collection = model.getDataEntity().getDynamicObjectCollection("sceneid");
        // The result keeps the order of the scene collection. It stays empty when the model holds
        // no scene collection.
        List<TtcValueRulesSceneidEnum> list = new ArrayList<>();
        if (null != collection) {
            boolean isIncludeDefault = false;
            for (DynamicObject dynamicObject : collection) {
                String sceneNumber = dynamicObject.getString("fbasedataid.number");
                TtcValueRulesSceneidEnum ttcValueRulesSceneidEnum = TtcValueRulesSceneidEnum.getEnumBySceneNumber(sceneNumber);
                list.add(ttcValueRulesSceneidEnum);
                // 记录是否包含默认场景
                if (StringUtil.equalsIgnoreCase(ttcValueRulesSceneidEnum.getSceneNumber(), TtcValueRulesSceneidEnum.DEFAULT.getSceneNumber())) {
                    isIncludeDefault = true;
                }
            }
            // 包括默认场景且还有其他场景时，去掉默认场景枚举
            if (isIncludeDefault && list.size() > 1) {
                list.removeIf(ttcValueRulesSceneidEnum -> StringUtil.equalsIgnoreCase(ttcValueRulesSceneidEnum.getSceneNumber(),
                        TtcValueRulesSceneidEnum.DEFAULT.getSceneNumber()));
            }
        }
        return list;
    }

    /**
     * 赋值规则 基础数据和文本的映射
     * 查询对应的赋值规则
     * {sourceValue: { targetType: { targetObjectId: [targetValue1, targetValue2] }}}
     *
     * @param orgId
     * @param taxationSysId
     * @param sceneId
     * @param sourceValueList
     * @return
     */
    public static Map<String, Map<String, Map<String, List<String>>>> queryTargetValuesBySourceValue(Long orgId, Long taxationSysId, Long sceneId, List<String> sourceValueList) {
        // sourcevalue, Map<targetType, Map<targetobjectid, targetvalue>>
        Map<String, Map<String, Map<String, List<String>>>> sourceTargetMap = new HashMap<>();
        //参数校验
        if (null == orgId || null == taxationSysId || null == sceneId || null == sourceValueList) {
            // A null argument gives an empty mutable map rather than an exception. An empty source
            // list also ends empty, because no key can match.
            return sourceTargetMap;
        }
        // The id check only gives the chain a starting clause. The real limits are the taxation
        // system and a scene multi-select that contains sceneId.
        QFilter idQ = QFilter.isNotNull("id").and("taxationsysid", "=", taxationSysId).and("sceneid.fbasedataid", "=", sceneId);
        // Entry fields are selected through dotted paths, so each returned row carries one entry's
        // values, and the loop reads them per row.
        DynamicObjectCollection collection = BaseDataServiceHelper.queryBaseData("ttc_valuerules", orgId, idQ,
                "id,basicdatatype," + "valuerules_entry,taxationsysid,sourcetype,targettype,targetobjectid,sceneid," +
                        "valuerules_entry.basicdatanumber,valuerules_entry.basicdata,valuerules_entry.targetnumber," +
                        "valuerules_entry.targetname,valuerules_entry.sourcevalue,valuerules_entry.targetvalue");
        for (DynamicObject row : collection) {
            // sourceValue : targetValue
            Map<String, String> sourceTargetValueMap = new HashMap<>();

            String sourceType = row.getString("sourcetype");
            String targetType = row.getString("targettype");
            String targetObjectId = row.getString("targetobjectid");
            // The source type picks the key column: basedata uses sourcevalue and text uses
            // basicdata. The target type picks the value column: basedata uses targetvalue and
            // text uses targetname. Any other combination leaves the map empty, and the row adds
            // nothing.
            if (StringUtil.equalsIgnoreCase(sourceType, "basedata")) {
                // 基础数据转基础数据
                if (StringUtil.equalsIgnoreCase(targetType, "basedata")) {
                    sourceTargetValueMap.put(row.getString("valuerules_entry.sourcevalue"), row.getString("valuerules_entry.targetvalue"));
                }
                // 基础数据转文本
                else if (StringUtil.equalsIgnoreCase(targetType, "text")) {
                    // Text targets have no object id of their own, so all text results for a
                    // source value are grouped under the literal key "text".
                    targetObjectId = "text";
                    sourceTargetValueMap.put(row.getString("valuerules_entry.sourcevalue"), row.getString("valuerules_entry.targetname"));
                }
            }
            // 文本转基础数据或文本
            else if (StringUtil.equalsIgnoreCase(sourceType, "text")) {
                // 文本转基础数据
                if (StringUtil.equalsIgnoreCase(targetType, "basedata")) {
                    sourceTargetValueMap.put(row.getString("valuerules_entry.basicdata"), row.getString("valuerules_entry.targetvalue"));
                }
                // 文本转文本
                else if (StringUtil.equalsIgnoreCase(targetType, "text")) {
                    targetObjectId = "text";
                    sourceTargetValueMap.put(row.getString("valuerules_entry.basicdata"), row.getString("valuerules_entry.targetname"));
                }
            }
            // 查找sourceValue
            for (Map.Entry<String, String> entry : sourceTargetValueMap.entrySet()) {
                // The match uses List.contains, so it is exact and case-sensitive, and its cost
                // grows with the length of the requested list.
                if (sourceValueList.contains(entry.getKey())) {
                    // 如果已有sourceValue的key
                    if (sourceTargetMap.containsKey(entry.getKey())) {
                        // 拿到该 sourceValue 所对应的 Map<targetType, Map<targetobjectid, targetvalue>>
                        Map<String, Map<String, List<String>>> targetTypeValueMap = sourceTargetMap.get(entry.getKey());
                        // 如果已有targetType的key
                        if (targetTypeValueMap.containsKey(targetType)) {
                            Map<String, List<String>> entryTargetValueMap = targetTypeValueMap.get(targetType);
                            // 如果已有targetObjectId的key
                            if (entryTargetValueMap.containsKey(targetObjectId)) {
                                // Repeated target values are appended again, not merged, so a list
                                // may hold duplicates.
                                entryTargetValueMap.get(targetObjectId).add(entry.getValue());
                                continue;
                            }
                            // 没有的话, 放一个新进去
                            else {
                                List<String> list = new ArrayList<>();
                                list.add(entry.getValue());
                                entryTargetValueMap.put(targetObjectId, list);
                                continue;
                            }
                        }
                        // 没有的话, 放一个新进去
                        else {
                            Map<String, List<String>> entryTargetValueMap = new HashMap<>();
                            List<String> list = new ArrayList<>();
                            list.add(entry.getValue());
                            entryTargetValueMap.put(targetObjectId, list);
                            targetTypeValueMap.put(targetType, entryTargetValueMap);
                            continue;
                        }
                    }
                    // 如果没有sourceValue的key
                    else {
                        // Example: a basedata-to-basedata row with targetobjectid 10, sourcevalue
                        // "A" and targetvalue "t1", plus a basedata-to-text row with sourcevalue
                        // "A" and targetname "n1", give {"A": {"basedata": {"10": ["t1"]}, "text":
                        // {"text": ["n1"]}}}.
                        Map<String, Map<String, List<String>>> targetTypeValueMap = new HashMap<>();
                        Map<String, List<String>> targetObjectIdValueMap = new HashMap<>();
                        List<String> list = new ArrayList<>();
                        list.add(entry.getValue());
                        targetObjectIdValueMap.put(targetObjectId, list);
                        targetTypeValueMap.put(targetType, targetObjectIdValueMap);
                        sourceTargetMap.put(entry.getKey(), targetTypeValueMap);
                    }
                }
            }
        }
        return sourceTargetMap;
    }


}
