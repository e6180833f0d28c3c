/*
 * Fetches the value of one configured field for tax calculation. fetchValue resolves the field's
 * property chain through MetaDataUtils.queryProperty and chooses the records to read. When the
 * condition's entity is the bill itself, it uses the bill's own data; otherwise calEntryValue
 * finds the related header and entry row through BOTP links. FilterGetValueUtils.filterFetchValue
 * then appends the value to a list, and the first result gets the base entity id and dynamic
 * property of the chain's last element.
 */
package kd.taxc.ttc.common.util.transactiontax;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.property.EntryProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;
import kd.taxc.ttc.common.vo.transactiontax.BillTaxVo;
import kd.taxc.ttc.common.vo.transactiontax.FieldsAndDataTypeVo;
import kd.taxc.ttc.common.vo.transactiontax.FiledsPropertyVo;

public class FetchValueUtils {

    private static Log logger = LogFactory.getLog(FetchValueUtils.class);

    /**
     * 取值依据
     */
    public static FieldsAndDataTypeVo fetchValue(BillTaxVo billTaxVo, String entityNumber, String filed) {
        // Filled by filterFetchValue; the later list.get(0) needs at least one element, and an
        // empty list throws IndexOutOfBoundsException.
        List<FieldsAndDataTypeVo> list = new ArrayList<>();
        //   俩个参数为了适配非固定字段
        String[] filedsArr = new String[3];
        // filedsArr is passed in so queryProperty can write into it; its first slot is later
        // handed to filterFetchValue. Only the first property chain returned is used.
        List<LinkedList<FiledsPropertyVo>> filedsPropertyVos =
                MetaDataUtils.queryProperty(entityNumber, filed, filedsArr, false );
        //根据访问条件匹配字段一般只有一个栈
        LinkedList<FiledsPropertyVo> filedsPropertyVo = filedsPropertyVos.get(0);
        //当前单据与访问条件中的单据字段相同
        if (billTaxVo.getEntityNumber().equalsIgnoreCase(entityNumber)) {
            // Same entity, compared ignoring case: the value is read from the bill's own records
            // and the tax entry row currently being processed.
            FilterGetValueUtils.filterFetchValue(filedsPropertyVo, billTaxVo.getDos(), billTaxVo.getTaxBillEntry(),
                    entityNumber, filedsArr[0], list, billTaxVo,"");
            FieldsAndDataTypeVo v =  list.get(0);
            // The last element of the chain is the final property reached by the field path.
            v.setBaseEntityId(filedsPropertyVo.get(filedsPropertyVo.size() - 1).getBaseEntityId());
            v.setDynamicProperty(filedsPropertyVo.get(filedsPropertyVo.size() - 1).getDynamicProperty());
            return v;
        } else {
            //分录
            DynamicObject [] array = calEntryValue(billTaxVo, entityNumber, filedsPropertyVo);

            // Slot 0 of calEntryValue's result is the header record and slot 1 the matched entry
            // row; either may be null.
            DynamicObject main = null;
            DynamicObject sub = null;
            if(array != null){
                for(int i = 0; i < array.length;i++){
                    if ( 0 == i ){
                        main = array[i];
                    }else if(1 == i){
                        sub = array[i];
                    }
                }
            }
            // With null main or sub, for example when no source data exists or no entry row
            // matched, filterFetchValue receives nulls.
            FilterGetValueUtils.filterFetchValue(filedsPropertyVo, main, sub, entityNumber, filedsArr[0], list, billTaxVo,"");
            FieldsAndDataTypeVo v =  list.get(0);
            v.setBaseEntityId(filedsPropertyVo.get(filedsPropertyVo.size() - 1).getBaseEntityId());
            v.setDynamicProperty(filedsPropertyVo.get(filedsPropertyVo.size() - 1).getDynamicProperty());
            return v;
        }
    }


    /**
     * 分录取数
     */
    public static DynamicObject[] calEntryValue(BillTaxVo billTaxVo, String entityNumber, LinkedList<
            FiledsPropertyVo> filedsPropertyVo) {
        // Always returns a two-slot array: index 0 is the header and index 1 the linked entry row,
        // and both start as null.
        DynamicObject [] array = new DynamicObject[2];
        // Source data is keyed by entity number; when it has no records, both slots stay null.
        DynamicObjectCollection source = billTaxVo.getSourceData().get(entityNumber);
        if (null != source && source.size() > 0) {
            //取当前分录的头 注：一般分录有且只有一个
            array[0] = ObjectQueryUtils.queryDynamicObject(entityNumber,
                    filedsPropertyVo.get(0).getFiled(), source.get(0).get("id"));

            //查找botp关系

            // 当前为分录 第一个栈为分录
            if( filedsPropertyVo.get(0).getDynamicProperty() instanceof EntryProp) {
                // Stays 0 when no entry source key is configured and the bill entity is neither
                // ap_finapbill nor ar_finarbill.
                long id = 0l;
                //获取规则中配置的源单分录id
                if(StringUtils.isEmpty(billTaxVo.getEntrySourceKey())){
                    //取默认值
                    if("ap_finapbill".equals(billTaxVo.getEntityNumber())) {
                        // Default source entry id field for ap_finapbill; ar_finarbill uses
                        // e_srcentryid instead.
                        id = billTaxVo.getTaxBillEntry().getLong("e_sourcebillentryid");

                    }else if("ar_finarbill".equals(billTaxVo.getEntityNumber())){
                        id = billTaxVo.getTaxBillEntry().getLong("e_srcentryid");
                    }
                }else{
                    // A configured key overrides both defaults.
                    id = billTaxVo.getTaxBillEntry().getLong(billTaxVo.getEntrySourceKey());
                }
                logger.info("tax-id:" + id);
                // The bill's own key and entry key are the starting point, and the condition's
                // entity and first-chain entry are the side to reach. 0 means no linked row was
                // found.
                long targetid = BotpUtils.findSourceEntryBills(billTaxVo.getBillKey(),billTaxVo.getBillEntryKey(), entityNumber, filedsPropertyVo.get(0).getFiled(),id);
                logger.info("tax-targetid:" + targetid);
                // Queries every source record with the path "entry.field" built from the first two
                // chain elements, so the chain needs at least two elements here.
                List<Long> ids = new ArrayList<>(source.size());
                source.forEach(v -> ids.add(v.getLong("id")));
                DynamicObject[] maintemp = ObjectQueryUtils.queryDynamicObject(entityNumber,
                        filedsPropertyVo.get(0).getFiled() + "." + filedsPropertyVo.get(1).getFiled(), ids);

                // Scans every entry row of every queried record. On a match the owning record
                // replaces the header loaded earlier; if several rows match, the last one wins.
                // With targetid 0, slot 1 stays null unless a row has id 0.
                for(DynamicObject temp : maintemp){
                    DynamicObjectCollection entry = temp.getDynamicObjectCollection(filedsPropertyVo.get(0).getFiled());

                    for(DynamicObject d : entry){
                        if(d.getLong("id") ==  targetid){
                            array[1] = d;
                            array[0] = temp;
                        }
                    }
                }

            }

        }
        return array;
    }

}
