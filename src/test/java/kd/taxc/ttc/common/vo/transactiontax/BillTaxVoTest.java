/*
 * Checks that the line log records the last tax rule only while the uselog parameter is true for
 * the current org.
 */
package kd.taxc.ttc.common.vo.transactiontax;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.taxc.ttc.TestHost;

public class BillTaxVoTest {

    @Test
    public void lineLogCollectsOnlyWhenTheLogIsOpen() {
        TestHost.reset();
        RequestContext.get().setOrgId(43);
        SystemParamServiceHelper.setAppParameter("ttc", 43, "uselog", true);
        List<TaxLogMaterialLineDto> lines = new ArrayList<>();
        // The lines list passed in is where collected entries land, so the test can inspect it.
        BillTaxVo vo = new BillTaxVo(0L, 0L, null, "test_bill", 1L, null, null, null, null, new HashMap<>(), null, null, lines, 1L, 1L);
        DynamicObject rule = TestHost.record("test_rule");
        vo.getTaxLogMaterialLineDto().collectLastTaxRule(rule);
        assertSame(rule, vo.getTaxLogMaterialLineDto().getLastTaxRule());
        assertEquals(1, lines.size());
        // After the reset the parameter is gone, so collecting again still adds a line but leaves
        // its rule null.
        TestHost.reset();
        lines.clear();
        vo.getTaxLogMaterialLineDto().collectLastTaxRule(rule);
        assertNull(lines.get(0).getLastTaxRule());
    }
}
