/*
 * Builds a text trace of the tax calculation's rule-matching and output steps in one StringBuilder
 * that starts with "tax-". Each call appends a localized header from ResManager, then the item
 * lines, then a dashed separator, so the order of the calls sets the order of the sections.
 * Appending happens only while islog is true, and no method changes it. The buffer belongs to the
 * instance, so sections from different calculations would mix if one instance were shared.
 */
package kd.taxc.ttc.common.util.transactiontax;

import java.util.List;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.ext.taxc.vo.TaxLineVo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class TaxCalLoggerUtils {
    private boolean islog = true;
    private static Log logger = LogFactory.getLog(TaxCalLoggerUtils.class);

    /**
     * No method clears the buffer, so it grows with every call.
     */
    private StringBuilder sb = new StringBuilder("tax-");

    public void addTaxRule(DynamicObject[] dos) {
        if (islog) {
            sb.append("\r\n");
            sb.append(ResManager.loadKDString("----------第五步：符合条件的税务规则----------------------------------", "TaxCalLoggerUtils_11", "taxc-ttc", new Object[0]));
            sb.append("\r\n");
            sb.append(ResManager.loadKDString("-----①当前国家相关税则--------------------", "TaxCalLoggerUtils_12", "taxc-ttc", new Object[0]));
            sb.append("\r\n");
            if (null != dos) {
                // Lists the number of each rule for the current country. A null array leaves only
                // the header and separator.
                Stream.of(dos).forEach(v -> {
                    sb.append(" number :").append(v.getString("number"));
                    sb.append("\r\n");
                });
            }
            sb.append("\r\n");
            sb.append("-------------------------------");
        }
    }

    public void addTaxRule(String number, String filter) {
        if (islog) {
            sb.append("\r\n");
            sb.append(ResManager.loadKDString("-----②不满足条件的税务规则--------------------", "TaxCalLoggerUtils_13", "taxc-ttc", new Object[0]));
            sb.append("\r\n");
            // Records one rejected rule together with the filter text it failed.
            sb.append("number:").append(number).append(";filter:").append(filter);
            sb.append("\r\n");
            sb.append("-------------------------------");
        }
    }

    public void addTaxRule(DynamicObject ret) {
        if (islog) {
            sb.append("\r\n");
            sb.append(ResManager.loadKDString("-----③满足条件的最多的税则--------------------", "TaxCalLoggerUtils_14", "taxc-ttc", new Object[0]));
            sb.append("\r\n");
            if (null != ret) {
                // The single rule that matched the most conditions. A null value writes the header
                // alone.
                sb.append(" number :").append(ret.getString("number"));
                sb.append("\r\n");
            }
            sb.append("\r\n");
            sb.append("-------------------------------");
        }
    }

    public void addTaxCodeAndTaxRate(List<TaxLineVo> taxLineVos) {
        if (islog) {
            sb.append("\r\n");
            sb.append(ResManager.loadKDString("----------第六步：输出结果--------------------", "TaxCalLoggerUtils_15", "taxc-ttc", new Object[0]));
            sb.append("\r\n");
            if (null != taxLineVos) {
                taxLineVos.stream().forEach(o -> {
                    // The line content comes from TaxLineVo.toString().
                    sb.append(o.toString());
                    sb.append("\n");
                });
                sb.append("\r\n");
            }
            sb.append("\r\n");
            sb.append("-------------------------------");
        }
    }
}
