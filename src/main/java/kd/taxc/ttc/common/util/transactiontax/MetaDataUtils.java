/*
 * Turns a dotted field path on an entity into a chain of FiledsPropertyVo, one per segment, using
 * the platform's entity metadata. The two-argument queryProperty resolves each segment on the
 * entity reached so far, moving to a basedata's base entity after a basedata segment and into the
 * entry's property set after an entry segment. The four-argument queryProperty wraps that chain,
 * appending an id segment (and optionally number and name segments) when the path ends on
 * basedata, and writes the path into the caller's array at each variant's index.
 */
package kd.taxc.ttc.common.util.transactiontax;

import java.util.LinkedList;
import java.util.List;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicPropertyCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.TextProp;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.taxc.ttc.common.vo.transactiontax.FiledsPropertyVo;

public class MetaDataUtils {
    /**
     * Index 0 of the result is always the id variant; with isAddNumberAndName the number and name
     * variants follow at 1 and 2, matching fieldArr's slots, so fieldArr then needs length 3.
     */
    public static List<LinkedList<FiledsPropertyVo>> queryProperty(String entityNumber, String field,String fieldArr[], boolean isAddNumberAndName){
                LinkedList<LinkedList<FiledsPropertyVo>> retlist=new LinkedList<>();
                LinkedList<FiledsPropertyVo> list = queryProperty(entityNumber, field);
                retlist.add(addFiledsPropertyVo(0,field,fieldArr,list,"id",new LongProp()));
                if(isAddNumberAndName) {
                    retlist.add(addFiledsPropertyVo(1,field,fieldArr,list,"number",new TextProp()));
                    retlist.add(addFiledsPropertyVo(2,field,fieldArr,list,"name",new TextProp()));
                }
                return retlist;
    }
    private static LinkedList<FiledsPropertyVo> addFiledsPropertyVo(int i,String field,String [] fieldKey,LinkedList<FiledsPropertyVo>  list,String key,DynamicProperty dp){
        // list must be non-empty. A path that does not end on basedata is returned unchanged, and
        // all variants then share the same list object.
        FiledsPropertyVo last = list.get(list.size()-1);
        if(last.getDynamicProperty() instanceof BasedataProp){
            // Copying leaves the shared path unchanged, so each variant gets exactly one extra
            // segment, on the base entity of the basedata (inside an entry, last records the
            // entry's entity).
            LinkedList<FiledsPropertyVo> temp = new LinkedList<>();
            list.stream().forEach(v->temp.add(v));
            fieldKey[i]=field;
            temp.add(new FiledsPropertyVo(key,dp,((BasedataProp)last.getDynamicProperty()).getBaseEntityId()));
            return temp;
        }
        fieldKey[i]=field;
        return list;
    }

    /**
     *  获取字段访问关联值对应的属性信息
     * @param entityNumber 元数据
     * @param fieldKey 登记字段
     * @return LinkedList<FiledsPropertyVo>
     */
    public static LinkedList<FiledsPropertyVo> queryProperty(String entityNumber, String fieldKey){
        LinkedList<FiledsPropertyVo> list=new LinkedList<FiledsPropertyVo>();
        String[] filed = fieldKey.split("\\.");
        // entry tells whether segments are looked up in the entry's properties d rather than on
        // the main type of entityNumber.
        boolean entry=false;DynamicPropertyCollection d=null;
        for(int i=0;i<filed.length;i++) {
            String f=filed[i];
            if(!entry) {
                MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(entityNumber);
                DynamicProperty dynamicProperty = mainEntityType.getProperty(f);
                // A basedata segment records its base entity rather than its owning entity, so the
                // next segment is resolved there.
                if(dynamicProperty instanceof BasedataProp) {
                    entityNumber=((BasedataProp)dynamicProperty).getBaseEntityId();
                    list.add(new FiledsPropertyVo(f,dynamicProperty,entityNumber));
                }else if(dynamicProperty instanceof EntryProp) {
                    //分录属性之后的属性，是当前传入的E数据包为，但实体为分录属性的实体
                    list.add(new FiledsPropertyVo(f,dynamicProperty,entityNumber));
                    DynamicObjectType type=((EntryProp)dynamicProperty).getDynamicCollectionItemPropertyType();
                    d=(DynamicPropertyCollection)type.getProperties();
                    entry=true;
                }else {
                    list.add(new FiledsPropertyVo(f,dynamicProperty,entityNumber));
                }
            }else {
                if(null!=d) {
                    DynamicProperty dep=(DynamicProperty)d.get(f);
                    list.add(new FiledsPropertyVo(f,dep,entityNumber));
                    // Inside an entry, segments keep the entity that owns the entry, and a
                    // basedata segment leaves entry mode while other segments stay in it. Example:
                    // "entry.material.name" records entry and material on the bill entity and name
                    // on material's base entity.
                    if(dep instanceof BasedataProp) {
                        entityNumber=((BasedataProp)dep).getBaseEntityId();
                        entry=false;
                    }
                }
            }
        }
        return list;
    }

    /**
     * Adds the segment only when the chain ends on basedata; otherwise list is left as is. list
     * must be non-empty.
     */
    public static void addFiledsPropertyVo(String key,DynamicProperty dp, String entityNumber,List<FiledsPropertyVo> list) {
        if(list.get(list.size()-1).getDynamicProperty() instanceof BasedataProp) {
            list.add(new FiledsPropertyVo(key,dp,entityNumber));
        }
    }

}
