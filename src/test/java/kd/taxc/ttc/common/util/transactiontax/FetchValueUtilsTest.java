/*
 * Tests reading a field value for a bill-tax context, either from the bill itself or from a source
 * bill linked to the bill's current entry row. The setup builds the standard bill and saves a
 * source bill with two price rows. It can link the second row to the bill's entry. It then
 * registers the source bill in the context's source data, which the lookups read from.
 */
package kd.taxc.ttc.common.util.transactiontax;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.ttc.TestHost;
import kd.taxc.ttc.common.vo.transactiontax.BillTaxVo;
import kd.taxc.ttc.common.vo.transactiontax.FieldsAndDataTypeVo;

public class FetchValueUtilsTest {
    /**
     * The source bill saved by the last setup, kept so the assertions can compare against it.
     */
    private DynamicObject src;

    /** The bill, made from the second of two rows of a saved source bill when linked. */
    private BillTaxVo linkedBill(boolean linked) {
        BillTaxVo vo = Bills.billTax(true);
        src = TestHost.record("test_srcbill");
        TestHost.row(src, "srcentry", "price", new BigDecimal("10"));
        DynamicObject row = TestHost.row(src, "srcentry", "price", new BigDecimal("20"));
        SaveServiceHelper.save(new DynamicObject[]{src});
        if (linked) {
            // Links the second source row (price 20) rather than the first (price 10), so a
            // correct lookup must follow the link and not just take the first row.
            BFTrackerServiceHelper.addLink("test_srcbill", "srcentry", src.getLong("id"), row.getLong("id"),
                    "test_bill", "entry", Bills.bill.getLong("id"), vo.getTaxBillEntry().getLong("id"));
        }
        vo.getSourceData().put("test_srcbill", new DynamicObjectCollection(null, Collections.singletonList(src)));
        return vo;
    }

    @Test
    public void readsTheBillItselfOrItsLinkedSourceRow() {
        BillTaxVo vo = linkedBill(true);
        FieldsAndDataTypeVo own = FetchValueUtils.fetchValue(vo, "test_bill", "customer");
        assertEquals(Bills.customer.getPkValue(), own.getValue());
        // A base-data field also reports the entity its value refers to.
        assertEquals("test_customer", own.getBaseEntityId());
        assertEquals(new BigDecimal("20"), FetchValueUtils.fetchValue(vo, "test_srcbill", "srcentry.price").getValue());
    }

    @Test
    public void missingLinkGivesNoRowAndAZeroValue() {
        BillTaxVo vo = linkedBill(false);
        // Without a link, the result pairs the source header with a null row.
        assertArrayEquals(new DynamicObject[]{src, null}, FetchValueUtils.calEntryValue(vo, "test_srcbill",
                MetaDataUtils.queryProperty("test_srcbill", "srcentry.price")));
        // With no linked row, the value falls back to 0.0 as a double.
        assertEquals(0.0, FetchValueUtils.fetchValue(vo, "test_srcbill", "srcentry.price").getValue());
        vo.getSourceData().clear();
        // Once the source data is cleared, both slots are null.
        assertArrayEquals(new DynamicObject[2], FetchValueUtils.calEntryValue(vo, "test_srcbill",
                MetaDataUtils.queryProperty("test_srcbill", "srcentry.price")));
    }
}
