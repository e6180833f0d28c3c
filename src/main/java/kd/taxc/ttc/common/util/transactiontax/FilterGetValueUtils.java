/*
 * Resolves the values of filter fields, given as dotted property paths, from a bill's main data
 * object and its current entry row, producing one typed FieldsAndDataTypeVo per distinct path.
 * fetchValue asks MetaDataUtils for each path's property chain, then filterFetchValue walks that
 * chain: it starts on the main object or the entry row, and for later segments getDynamicObject
 * reloads each record by id through ObjectQueryUtils while the StringBuilder key collects the
 * entry prefix. setV and setValue map the final property's Java type to a DataType and a value.
 * For bill tax configurations, setValue can swap that value for one read from the entry row that
 * matches the configured condition. All results go into one caller-supplied list, whose order
 * matters because setValue may replace its last element.
 */
package kd.taxc.ttc.common.util.transactiontax;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import kd.bos.algo.DataType;
import kd.bos.algo.datatype.BigDecimalType;
import kd.bos.algo.datatype.DateType;
import kd.bos.algo.datatype.IntegerType;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.taxc.ttc.common.util.json.JsonUtil;
import kd.taxc.ttc.common.vo.transactiontax.BillTaxFilterVo;
import kd.taxc.ttc.common.vo.transactiontax.BillTaxVo;
import kd.taxc.ttc.common.vo.transactiontax.FieldsAndDataTypeVo;
import kd.taxc.ttc.common.vo.transactiontax.FiledsPropertyVo;

/*
 *获取过滤字段值的工具类
 */
public class FilterGetValueUtils {
    /**
     * Because isAddNumberAndName is false, queryProperty returns a single chain and stores the
     * path in filedsArray[0], so the inner loop runs once per path. The map remembers processed
     * paths, so {"a.b","a.b"} yields one entry, not two. An empty fileds array gives an empty
     * list.
     */
    public static List<FieldsAndDataTypeVo> fetchValue(BillTaxVo billTaxVo, String fileds[], String fetchBills){
        List<FieldsAndDataTypeVo> list=new ArrayList<>(fileds.length);
        Map<String,String> map=new HashMap<>();
        Stream.iterate(0,i->i+1).limit(fileds.length).forEach(i->{
            // Sized 3 for the id, number and name variants queryProperty can fill; only index 0 is
            // filled here.
            String filedsArray[]=new String[3];
            List<LinkedList<FiledsPropertyVo>> filedsPropertyVos=MetaDataUtils.queryProperty(billTaxVo.getEntityNumber(),fileds[i],filedsArray,false);
            Stream.iterate(0,j->j+1).limit(filedsPropertyVos.size()).forEach(j->{
                if(null==map.get(filedsArray[j])) {
                    map.put(filedsArray[j],filedsArray[j]);
                    filterFetchValue(filedsPropertyVos.get(j),billTaxVo.getDos(),billTaxVo.getTaxBillEntry(),billTaxVo.getEntityNumber(),filedsArray[j],list, billTaxVo, fetchBills);
                }
            });
        });
        return list;
    }

    /**
     * Appends one FieldsAndDataTypeVo for filed, reading key from dos with the accessor that
     * matches cls, the Java type of the final property. When dos is null the value falls back to a
     * type default (0, 0L, "" or a null date), so a missing record still yields an entry. When
     * isEntryValue is set, it collects ids from an entry collection instead.
     */
    private static void setValue(String filed, String key,final DynamicObject dos,  Class<?> cls,String baseEntityId, List<FieldsAndDataTypeVo> list,BillTaxVo billTaxVo, String fetchBills, Boolean isEntryValue) {
        if (isEntryValue) {
            // Here key has the form "entry.material.id": fields[0] names the collection and
            // fields[1] the basedata property on each row. Rows whose property is not a
            // DynamicObject are skipped, so the id list may be empty but is never null.
            String[] fields = key.split("\\.");
            DynamicObjectCollection collection = (DynamicObjectCollection) dos.get(fields[0]);
            List<String> ids = new ArrayList<>();
            if (!ObjectUtils.isEmpty(collection)) {
                collection.stream().forEach(o -> {
                    if (o.get(fields[1]) instanceof DynamicObject) {
                        DynamicObject row = o.getDynamicObject(fields[1]);
                        ids.add(row.getString("id"));
                    }
                });
            }
            FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(DataType.StringType, filed, ids);
            f.setBaseEntityId(baseEntityId);
            list.add(f);
            return;
        }
        // The type is matched by simple class name, ignoring case; Double is read as BigDecimal,
        // and any unlisted type falls back to a string.
        if(cls.getSimpleName().equalsIgnoreCase("BigDecimal")||cls.getSimpleName().equalsIgnoreCase("Double")) {
            FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(DataType.BigDecimalType,filed,null==dos?Double.valueOf(0):dos.getBigDecimal(key));
            f.setBaseEntityId(baseEntityId);
            list.add(f);
        }else if(cls.getSimpleName().equalsIgnoreCase("Long")) {
            FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(DataType.LongType,filed, null==dos?0L:dos.getLong(key));
            f.setBaseEntityId(baseEntityId);
            list.add(f);
        }else if(cls.getSimpleName().equalsIgnoreCase("String")||cls.getSimpleName().equalsIgnoreCase("ILocaleString")) {
            FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(DataType.StringType,filed, null==dos?"":dos.getString(key));
            f.setBaseEntityId(baseEntityId);
            list.add(f);
        }else if(cls.getSimpleName().equalsIgnoreCase("Date")) {
            FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(DataType.DateType,filed,null==dos?null:dos.getDate(key));
            f.setBaseEntityId(baseEntityId);
            list.add(f);
        }else if(cls.getSimpleName().equalsIgnoreCase("int")||cls.getSimpleName().equalsIgnoreCase("Integer")) {
            FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(DataType.IntegerType,filed,null==dos?0:dos.getInt(key));
            f.setBaseEntityId(baseEntityId);
            list.add(f);
        }else if(cls.getSimpleName().equalsIgnoreCase("Boolean")||cls.getSimpleName().equalsIgnoreCase("boolean")) {
            // With a record present, booleans are stored as the string "1" or "0".
            FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(DataType.StringType,filed,null==dos?Integer.valueOf(0):dos.getBoolean(key)?"1":"0");
            f.setBaseEntityId(baseEntityId);
            list.add(f);
        }else{
            FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(DataType.StringType,filed,null==dos?"":dos.getString(key));
            f.setBaseEntityId(baseEntityId);
            list.add(f);
        }
        // For bill tax configurations only: when a dotted key such as "entry.taxtype" has an empty
        // value on dos, the configured call condition picks which entry row supplies the value
        // instead.
        if(StringUtils.equalsIgnoreCase(fetchBills,"ttc_billtax_configs")){
            String [] keys = key.split("\\.");
            if(keys.length > 1 && dos != null && ObjectUtils.isEmpty(dos.get(key))){
                Object object = dos.get(keys[0]);
                // Only the first configuration row found for this entity, org, country and field
                // is used.
                DynamicObject[] businessScenario = ObjectQueryUtils.queryBdtaxrBilltaxConfigsByField(billTaxVo.getEntityNumber(), billTaxVo.getOrgId(),
                        billTaxVo.getCountry(), filed);
                if(!ObjectUtils.isEmpty(businessScenario)){
                    DynamicObject row = businessScenario[0];
                    String condition = row.getString("callconditionjson");
                    List<BillTaxFilterVo>  dtos= JsonUtil.fromJsonList(condition, BillTaxFilterVo.class);
                    String value = "";
                    // There is no break, so if several filters name the field, the first value of
                    // the last one wins; value stays "" when none match.
                    for (BillTaxFilterVo filterVo : dtos){
                        if(StringUtils.equalsIgnoreCase(filterVo.getFieldNumber(),filed)){
                            value =  filterVo.getValue().get(0);
                        }
                    }
                    if(object instanceof  DynamicObjectCollection){
                        DynamicObjectCollection collection = (DynamicObjectCollection)object;
                        if(collection == null){
                            return;
                        }
                        for(DynamicObject dynamicObject : collection) {
                            // keys has at least two parts here, so this is always keys[1].
                            String aryValue = getAryValue(keys, 1);
                            if(dynamicObject != null && aryValue != null){
                                String keyStr = dynamicObject.getString(aryValue);
                                // Example: a condition value of "A" and rows with taxtype "B" then
                                // "A": only the second row matches, so the entry added above is
                                // replaced by one read from that row. Each further match replaces
                                // it again, so the last matching row wins.
                                if(keyStr != null && value != null && keyStr.equalsIgnoreCase(value)){
                                    //取了序时簿的值干掉不在取了
                                    list.remove(list.size() - 1);
                                    if(cls.getSimpleName().equalsIgnoreCase("BigDecimal")||cls.getSimpleName().equalsIgnoreCase("Double")) {
                                        FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(DataType.BigDecimalType,filed,null==dynamicObject?Double.valueOf(0):dynamicObject.getBigDecimal(keys[1]));
                                        f.setBaseEntityId(baseEntityId);
                                        list.add(f);
                                    }else if(cls.getSimpleName().equalsIgnoreCase("Long")) {
                                        FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(DataType.LongType,filed, null==dynamicObject?0L:dynamicObject.getLong(keys[1]));
                                        f.setBaseEntityId(baseEntityId);
                                        list.add(f);
                                    }else if(cls.getSimpleName().equalsIgnoreCase("String")||cls.getSimpleName().equalsIgnoreCase("ILocaleString")) {
                                        FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(DataType.StringType,filed, null==dynamicObject?"":dynamicObject.getString(keys[1]));
                                        f.setBaseEntityId(baseEntityId);
                                        list.add(f);
                                    }else if(cls.getSimpleName().equalsIgnoreCase("Date")) {
                                        FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(DataType.DateType,filed,null==dynamicObject?null:dynamicObject.getDate(keys[1]));
                                        f.setBaseEntityId(baseEntityId);
                                        list.add(f);
                                    }else if(cls.getSimpleName().equalsIgnoreCase("int")||cls.getSimpleName().equalsIgnoreCase("Integer")) {
                                        FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(DataType.IntegerType,filed,null==dynamicObject?0:dynamicObject.getInt(keys[1]));
                                        f.setBaseEntityId(baseEntityId);
                                        list.add(f);
                                    }else if(cls.getSimpleName().equalsIgnoreCase("Boolean")||cls.getSimpleName().equalsIgnoreCase("boolean")) {
                                        FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(DataType.StringType,filed,null==dynamicObject?Integer.valueOf(0):dynamicObject.getBoolean(keys[1])?"1":"0");
                                        f.setBaseEntityId(baseEntityId);
                                        list.add(f);
                                    }else{
                                        FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(DataType.StringType,filed,null==dynamicObject?"":dynamicObject.getString(keys[1]));
                                        f.setBaseEntityId(baseEntityId);
                                        list.add(f);
                                    }
                                }
                            }else{
                                // A null row stops the scan, and later rows are not checked.
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns keys[index], or "" when the array is too short; {"a"} with 1 gives "". Never returns
     * null.
     */
    private static String getAryValue(String [] keys , int index){
        String result  = null;
        if(keys.length > index){
            result = keys[index];
        }
        if(result == null){
            return "";
        }
        return result;
    }

    /**
     * Walks the property chain for one field and passes the final record and key to setV. A
     * one-segment chain is read straight from main, and an empty chain adds nothing. main is the
     * bill's main object and sub its entry row. If the record to start from is null, the walk ends
     * at once and setValue supplies a type default.
     */
    public static void filterFetchValue(List<FiledsPropertyVo> filedsPropertyVo, DynamicObject main, DynamicObject sub, String entityNumber,String filed, List<FieldsAndDataTypeVo> list,BillTaxVo billTaxVo,String fetchBills) {
        if(filedsPropertyVo.size()==1) {
            setV(filed,filedsPropertyVo.get(0).getFiled(),filedsPropertyVo.get(0), main, list, billTaxVo, fetchBills, Boolean.FALSE);
        }else if(filedsPropertyVo.size()>=1) {
            int i=0; DynamicObject doc=main;StringBuilder key=new StringBuilder(); StringBuilder isEntryValue = new StringBuilder();
            // A chain that starts at an entry is read from the entry row sub rather than main. If
            // the next segment is basedata, doc becomes that basedata object and entityNumber its
            // base entity; otherwise doc stays the row itself, so "entry.qty" reads qty from sub.
            // Either way the first two segments are consumed.
            if(filedsPropertyVo.get(i).getDynamicProperty() instanceof EntryProp) {
                doc=sub;
                i++;
                doc=null==doc?null:(doc.get(filedsPropertyVo.get(i).getFiled()) instanceof DynamicObject?doc.getDynamicObject(filedsPropertyVo.get(i).getFiled()):null);
                if(filedsPropertyVo.get(i).getDynamicProperty() instanceof BasedataProp){
                    entityNumber=((BasedataProp)filedsPropertyVo.get(i).getDynamicProperty()).getBaseEntityId();
                }else{
                    doc=sub;
                }
                i++;
            }else if(filedsPropertyVo.get(i).getDynamicProperty() instanceof BasedataProp) {
                doc=null==main?null:main.getDynamicObject(filedsPropertyVo.get(i).getFiled());
                entityNumber=((BasedataProp)filedsPropertyVo.get(i).getDynamicProperty()).getBaseEntityId();
                i++;
            }
            for(;i<filedsPropertyVo.size()&&null!=doc;i++) {
                // Each step reloads the current record by its id, selecting the path built so far;
                // entityNumber then moves to the entity recorded for this segment. The loop stops
                // when a record is missing or getDynamicObject marks the result as entry-valued.
                doc=getDynamicObject(key,i<1?null:filedsPropertyVo.get(i-1),filedsPropertyVo.get(i),entityNumber,doc.get("id"), isEntryValue);
                entityNumber=filedsPropertyVo.get(i).getBaseEntityId();
                if(StringUtils.isNotBlank(isEntryValue.toString())) {
                    break;
                }
            }
            Boolean entryValue = StringUtils.isNotBlank(isEntryValue.toString())? Boolean.TRUE : Boolean.FALSE;
            // The key must end with the last segment and gets it appended when the walk has not
            // added it: key "" with last segment "id" gives "id", and "entry.material." gives
            // "entry.material.id".
            setV(filed,key.toString().endsWith(filedsPropertyVo.get(filedsPropertyVo.size()-1).getFiled())?key.toString():key.append(filedsPropertyVo.get(filedsPropertyVo.size()-1).getFiled()).toString(),filedsPropertyVo.get(filedsPropertyVo.size()-1),doc, list,
                    billTaxVo, fetchBills, entryValue);
        }
    }

    /**
     * A segment with no property metadata still yields an entry with an empty string value, so
     * every processed path appears in the list.
     */
    private static void setV(String filed, String key, FiledsPropertyVo filedsPropertyVo, DynamicObject main, List<FieldsAndDataTypeVo> list, BillTaxVo billTaxVo, String fetchBills, Boolean isEntryValue) {
        if(null!=filedsPropertyVo.getDynamicProperty()) {
            setValue(filed, key, main, filedsPropertyVo.getDynamicProperty().getPropertyType(),filedsPropertyVo.getBaseEntityId(), list, billTaxVo, fetchBills, isEntryValue);
        }else {
            FieldsAndDataTypeVo f = new FieldsAndDataTypeVo(DataType.StringType,filed, "");
            f.setBaseEntityId(filedsPropertyVo.getBaseEntityId());
            list.add(f);
        }
    }

    /**
     * Loads the record of entityNumber with the given id, selecting key plus this segment, and
     * returns what the walk continues on. An entry segment adds "name." to key, so later segments
     * are selected inside the entry. A basedata segment returns the referenced object when it has
     * one.
     */
    public static DynamicObject getDynamicObject(StringBuilder key, FiledsPropertyVo parentFiledsPropertyVo,FiledsPropertyVo filedsPropertyVo, String entityNumber ,Object id, StringBuilder isEntryValue) {
        StringBuilder sb=new StringBuilder();String path,  strkey=key.toString(); //获取登记字段访问的上级是否是分录
        sb.append(strkey).append(filedsPropertyVo.getFiled());
        path=sb.toString();
        DynamicObject doc= ObjectQueryUtils.queryDynamicObject(entityNumber,path,id);
        if(filedsPropertyVo.getDynamicProperty() instanceof EntryProp) {
            key.append(filedsPropertyVo.getFiled()).append('.');
            return  doc;
        }
        // 校验基础资料字段
        if(filedsPropertyVo.getDynamicProperty() instanceof BasedataProp &&  doc != null) {
            DynamicObject dynamicObject = doc.getDynamicObject(path);
            // 基础资料字段有关联值情况下
            if( dynamicObject != null){
                return  dynamicObject;
            }
            // 上层是分录
            if( parentFiledsPropertyVo != null && parentFiledsPropertyVo.getDynamicProperty() instanceof   EntryProp ){
                // 上下级基础资料类型一致
                if(StringUtils.equalsIgnoreCase(parentFiledsPropertyVo.getBaseEntityId(), filedsPropertyVo.getBaseEntityId())){
                    isEntryValue.append("1");
                    key.append(filedsPropertyVo.getFiled()).append(".");
                    String [] fields = path.split("\\.");
                    StringBuilder properties = new StringBuilder();
                    // Every prefix of the path becomes a selected property: "entry.material" gives
                    // "entry,entry.material". The reloaded record therefore carries the entry
                    // collection together with its basedata values.
                    for (int i = 0 ; i < fields.length ; i++){
                        String [] field = Arrays.copyOfRange(fields, 0, i + 1);
                        StringBuilder fieldGroup = new StringBuilder();
                        for (int j = 0 ; j < field.length ; j++){
                            if(field.length == 1 ||  j == (field.length - 1)){
                                fieldGroup.append(field[j]);
                            } else {
                                fieldGroup.append(field[j]).append(".");
                            }
                        }
                        properties.append(fieldGroup).append(",");
                    }
                    String selectProperties = properties.substring(0, properties.lastIndexOf(","));
                    doc = ObjectQueryUtils.queryDynamicObject(entityNumber, selectProperties ,id);
                }
                return doc;
            }
            // A basedata segment with no value outside an entry ends the walk with null, so
            // setValue uses its type default.
            return null;
        }
        return  doc;
    }
}
