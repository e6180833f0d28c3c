/*
 * Turns bill field values into readable text for tax-calculation logs and builds the step-keyed
 * text maps those logs print. Both getEntityFieldValue overloads look up the field's property path
 * through MetaDataUtils.queryProperty and pick a rendering from the type of the last property on
 * that path: base data, combo or date. initStepMap seeds one placeholder entry per BillTaxStepEnum
 * step, setLogV overwrites a step with joined lines, and generateSmallStepLogInfo flattens a map
 * into one text block. isCloseWriteLog reads the app parameter that switches this logging on.
 */
package kd.taxc.ttc.common.util.transactiontax;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.ttc.common.enums.transactiontax.BillTaxStepEnum;
import kd.taxc.ttc.common.util.date.DateUtils;
import kd.taxc.ttc.common.util.param.SystemParamUtil;
import kd.taxc.ttc.common.vo.transactiontax.BillTaxVo;
import kd.taxc.ttc.common.vo.transactiontax.FiledsPropertyVo;

/**
 * 日志工具类
 */
public class TaxLogUtils {

    private static Log logger = LogFactory.getLog(TaxLogUtils.class);

    /**
     * 是否关闭写日志，参数开启时返回false进行日志记录，否则返回true不记录日志
     */
    public static boolean isCloseWriteLog(String paramKey) {
        // Holds the "closed" answer and starts true, so logging stays off unless the parameter
        // turns it on.
        boolean isOpen = true;
        Object uselog = SystemParamUtil.getAppParameter("ttc", paramKey);
        logger.info("tax-TaxLogUtils uselog:" + uselog);
        // Only a Boolean true turns logging on; a missing parameter, a String "true" or any other
        // type leaves the result true.
        if (uselog instanceof Boolean && (boolean)uselog) {
            isOpen = false;
        }
        return isOpen;
    }



    /**
     * Reads the raw value from the bill data held in billTaxVo before converting it for display.
     */
    public static Object getEntityFieldValue(BillTaxVo billTaxVo,String billKey,String fieldKey) {

        //数据取值
        Object value = FetchValueUtils.fetchValue(billTaxVo,billKey,fieldKey).getValue();
        // The list is the property path to the field, and its last element is the property of the
        // field itself; an empty list leaves the value unconverted.
        LinkedList<FiledsPropertyVo> list =   MetaDataUtils.queryProperty(billKey,fieldKey);


        if (!ObjectUtils.isEmpty(list) && list.getLast().getDynamicProperty() instanceof BasedataProp){
            //如果是基础资料取对应的值
            BasedataProp property = (BasedataProp) list.getLast().getDynamicProperty();
            String  entityName=property.getBaseEntityId();
            // Empty values and ids that print as "0" skip the lookup, so an unset base-data id of
            // 0L is returned as the raw 0.
            if (!ObjectUtils.isEmpty(value) && !StringUtils.equalsIgnoreCase(String.valueOf(value), "0")) {
                try {
                    DynamicObject row = BusinessDataServiceHelper.loadSingle(value, entityName);
                    // A found row renders as "number name", for example "001 Steel"; no row, or a
                    // failed load, keeps the raw id.
                    value = null == row ? value : row.getString("number")+" "+row.getString("name");
                }catch (Exception e){

                }
            }


        }else if(!ObjectUtils.isEmpty(list) && list.getLast().getDynamicProperty() instanceof ComboProp){
            //如果是下拉框，需要展示中文
            ComboProp comboProp = (ComboProp) list.getLast().getDynamicProperty();
            // The stored value is passed as a string, so an Integer 1 is looked up as "1".
            value = comboProp.getItemByName(String.valueOf(value));
        }else if(!ObjectUtils.isEmpty(list) && list.getLast().getDynamicProperty() instanceof DateProp
                && value instanceof Date){
            //如果是日期类型则格式化
            value = DateUtils.format((Date) value);
        }



        return value;
    }


    /**
     * Same conversion for a value already fetched, but unlike the other overload it does not skip
     * empty or "0" values before the base-data load.
     */
    public static Object getEntityFieldValue(Object value,String billKey,String fieldKey) {

        LinkedList<FiledsPropertyVo> list =   MetaDataUtils.queryProperty(billKey,fieldKey);


        if (!ObjectUtils.isEmpty(list) && list.getLast().getDynamicProperty() instanceof BasedataProp){
            //如果是基础资料取对应的值
            BasedataProp property = (BasedataProp) list.getLast().getDynamicProperty();
            String  entityName=property.getBaseEntityId();
            try {
                DynamicObject row = BusinessDataServiceHelper.loadSingle(value, entityName);
                value = null == row ? value : row.getString("number")+" "+row.getString("name");
            }catch (Exception e){

            }


        }else if(!ObjectUtils.isEmpty(list) && list.getLast().getDynamicProperty() instanceof ComboProp){
            //如果是下拉框，需要展示中文
            ComboProp comboProp = (ComboProp) list.getLast().getDynamicProperty();
            value = comboProp.getItemByName(String.valueOf(value));
        }else if(!ObjectUtils.isEmpty(list) && list.getLast().getDynamicProperty() instanceof DateProp
                && value instanceof Date){
            //如果是日期类型则格式化
            value = DateUtils.format((Date) value);
        }



        return value;
    }


    public static void setLogV(String step, LinkedHashMap<String, String> stepLogMap, List<String> info) {

        if(!ObjectUtils.isEmpty(info)){
            // Lines are joined with newlines, so ["a","b"] becomes "a\nb"; a null or empty list
            // leaves the step's current text, such as the placeholder from initStepMap.
            stepLogMap.put(step, org.apache.commons.lang3.StringUtils.join(info, "\n"));
        }
    }

    public static LinkedHashMap<String, String> initStepMap() {

        // A LinkedHashMap keeps the enum's declaration order, so steps print in that order.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for(BillTaxStepEnum value : BillTaxStepEnum.values()){
            map.put(value.getStepName(),ResManager.loadKDString("无","TaxLogUtils_0","taxc-ttc"));
        }
        return map;
    }

    public static List<String> generateSmallStepLogInfo(LinkedHashMap<String, String> map) {

        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // Each entry adds key, newline, value, newline; {"A":"x","B":"y"} gives "A\nx\nB\ny\n".
        map.forEach((smallStep,v)->{
            sb.append(smallStep);
            sb.append("\n");
            sb.append(v);
            sb.append("\n");
        });
        // The result always holds exactly one string, which is empty when the map is empty.
        list.add(sb.toString());
        return list;
    }

    /**
     * 日志单号，类型+分录号+时间形成日志单号。
     */
    public static String getLogNumber(String type,String entryNumber) {
        String spit = "-";
        String dateStr = DateUtils.format(new Date(),"yyyyMMddHHmmssSS");
        // A type "IN" with entry "3" gives "IN-3-" followed by the formatted current time.
        return type + spit + entryNumber+spit + dateStr;

    }
}
