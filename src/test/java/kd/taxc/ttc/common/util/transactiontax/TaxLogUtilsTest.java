/*
 * Tests the tax log helpers. One checks whether logging is closed by the current org's app
 * parameter. Others turn bill field values into display text and collect step messages into one
 * text in step order. The last checks the shape of log numbers.
 */
package kd.taxc.ttc.common.util.transactiontax;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.taxc.ttc.TestHost;
import kd.taxc.ttc.common.constant.transactiontax.TaxLogMultiLangConstant;
import kd.taxc.ttc.common.enums.transactiontax.BillTaxStepEnum;
import kd.taxc.ttc.common.vo.transactiontax.BillTaxVo;

public class TaxLogUtilsTest {

    @Test
    public void aBooleanTrueOpensTheLog() {
        TestHost.reset();
        // The parameter is read for the org in the request context, so the org id is set before it
        // is stored.
        RequestContext.get().setOrgId(41);
        SystemParamServiceHelper.setAppParameter("ttc", 41, "tlog", true);
        assertFalse(TaxLogUtils.isCloseWriteLog("tlog"));
    }

    @Test
    public void logStaysClosedForAMissingOrNonBooleanParameter() {
        TestHost.reset();
        RequestContext.get().setOrgId(42);
        assertTrue(TaxLogUtils.isCloseWriteLog("tlog"));
        // Only a Boolean true opens the log, so the string "true" and false both leave it closed.
        SystemParamServiceHelper.setAppParameter("ttc", 42, "tlog", "true");
        assertTrue(TaxLogUtils.isCloseWriteLog("tlog"));
        SystemParamServiceHelper.setAppParameter("ttc", 42, "tlog", false);
        assertTrue(TaxLogUtils.isCloseWriteLog("tlog"));
        // Reset again so that the stored parameter does not carry over into other tests.
        TestHost.reset();
    }

    @Test
    public void billValuesBecomeDisplayText() {
        BillTaxVo vo = Bills.billTax(true);
        // Base data renders as number and name, and the combo value shows its caption. Dates
        // format as yyyy-MM-dd, and numbers pass through unchanged.
        assertEquals("C1 Acme", TaxLogUtils.getEntityFieldValue(vo, "test_bill", "customer"));
        assertEquals("M1 Bolt", TaxLogUtils.getEntityFieldValue(vo, "test_bill", "entry.material"));
        assertEquals("Return", TaxLogUtils.getEntityFieldValue(vo, "test_bill", "billtype"));
        assertEquals("2024-03-05", TaxLogUtils.getEntityFieldValue(vo, "test_bill", "billdate"));
        assertEquals(new BigDecimal("4"), TaxLogUtils.getEntityFieldValue(vo, "test_bill", "entry.qty"));
    }

    @Test
    public void emptyBillValuesAreLeftAsTheyAre() {
        BillTaxVo vo = Bills.billTax(false);
        // Empty base data stays 0L, and an empty date stays null.
        assertEquals(0L, TaxLogUtils.getEntityFieldValue(vo, "test_bill", "customer"));
        assertNull(TaxLogUtils.getEntityFieldValue(vo, "test_bill", "billdate"));
    }

    @Test
    public void givenValuesBecomeDisplayText() {
        Bills.billTax(false);
        // Here the first argument is the raw value, and an id with no matching customer comes back
        // as it was.
        assertEquals("C1 Acme", TaxLogUtils.getEntityFieldValue(Bills.customer.getPkValue(), "test_bill", "customer"));
        assertEquals(999L, TaxLogUtils.getEntityFieldValue(999L, "test_bill", "customer"));
        // The int 2 maps to the same caption as the stored string "2".
        assertEquals("Return", TaxLogUtils.getEntityFieldValue(2, "test_bill", "billtype"));
        assertEquals("2024-03-05", TaxLogUtils.getEntityFieldValue(Bills.DAY, "test_bill", "billdate"));
    }

    @Test
    public void stepLogKeepsTheStepOrder() {
        // Every step appears in the output, and a step that was never set prints 无 (none), as an
        // empty list does.
        LinkedHashMap<String, String> map = TaxLogUtils.initStepMap();
        TaxLogUtils.setLogV(BillTaxStepEnum.STEP_TWO.getStepName(), map, Arrays.asList("a", "b"));
        TaxLogUtils.setLogV(BillTaxStepEnum.STEP_THREE.getStepName(), map, new ArrayList<>());
        StringBuilder text = new StringBuilder();
        for (BillTaxStepEnum step : BillTaxStepEnum.values()) {
            text.append(step.getStepName()).append(step == BillTaxStepEnum.STEP_TWO ? "\na\nb\n" : "\n无\n");
        }
        // All steps come back as a single string, in enum order.
        assertEquals(Collections.singletonList(text.toString()), TaxLogUtils.generateSmallStepLogInfo(map));
        assertEquals("符合条件的单据计税配置", BillTaxStepEnum.getStepName("1"));
        assertEquals("7", BillTaxStepEnum.getStepNo("规则输出结果"));
        assertNull(BillTaxStepEnum.getStepName("8"));
        assertEquals("满足条件", TaxLogMultiLangConstant.getMEET_YES());
    }

    @Test
    public void logNumberIsTypeEntryAndTime() {
        // Type and entry are joined by hyphens and followed by a 16- or 17-digit timestamp.
        assertTrue(TaxLogUtils.getLogNumber("TX", "3").matches("TX-3-\\d{16,17}"));
    }
}
