package kd.taxc.ttc.business.taxcode;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.taxc.vo.TaxLineVo;
import kd.taxc.ttc.common.vo.transactiontax.BillTaxVo;
import kd.taxc.ttc.common.vo.transactiontax.FourPVo;

/**
 * 税收分类规则取值接口
 *
 */
public interface TaxRuleBusiness {
    /**
     * 进行规则脚本判断
     * @param billTaxVo 开票单据对象
     * @param voList 单据事务信息四要素
     */
    List<TaxLineVo> service(BillTaxVo billTaxVo, List<FourPVo> voList);
    /**
     * Takes the script text directly and returns plain strings instead of TaxLineVo lines.
     */
    List<String> service(BillTaxVo billTaxVo, List<FourPVo> voList,String scriptContent);
    /**
     * Takes only the bill and returns rule records as an array rather than matched results.
     */
    DynamicObject[] batchServiceByOrgAndTaxationsys(BillTaxVo billTaxVo);

    /**
     * 批量匹配查询
     * @param scriptRules 匹配脚本
     * @param fourPVoList 事务四要素集合
     * @return
     */
    Map<String, List<String>> batchService(DynamicObject[] scriptRules, List<List<FourPVo>> fourPVoList);
}
