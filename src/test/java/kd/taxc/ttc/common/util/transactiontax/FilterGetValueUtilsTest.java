/*
 * Tests fetching typed values for filter fields from a bill-tax context, one value per distinct
 * field path. Empty base data, missing rows and unknown fields get defaults. Entries inside base
 * data give id lists. A configured value is used as a fallback when a config entity is named.
 */
package kd.taxc.ttc.common.util.transactiontax;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.taxc.ttc.TestHost;
import kd.taxc.ttc.common.vo.transactiontax.BillTaxVo;
import kd.taxc.ttc.common.vo.transactiontax.FieldsAndDataTypeVo;

public class FilterGetValueUtilsTest {

    /**
     * Fetches the fields against fetchBills and keeps only each result's value, in the returned
     * order.
     */
    private static List<Object> values(BillTaxVo vo, String fetchBills, String... fields) {
        return FilterGetValueUtils.fetchValue(vo, fields, fetchBills).stream()
                .map(FieldsAndDataTypeVo::getValue).collect(Collectors.toList());
    }

    @Test
    public void oneTypedValuePerDistinctField() {
        BillTaxVo vo = Bills.billTax(true);
        // Ten fields go in and nine values come out, because the repeated customer is dropped.
        // Base data gives its pk, the boolean gives "1" and the unknown field gives an empty
        // string.
        assertEquals(Arrays.asList(Bills.customer.getPkValue(), "Acme", "2", Bills.DAY, "1", 3,
                Bills.material.getPkValue(), new BigDecimal("4"), ""),
                values(vo, "", "customer", "customer.name", "billtype", "billdate", "active", "count",
                        "entry.material", "entry.qty", "nosuch", "customer"));
    }

    @Test
    public void emptyBaseDataAndNoRowGiveDefaults() {
        BillTaxVo vo = Bills.billTax(false);
        // Unfilled base data gives 0L for the id and "" for its name, and an unset boolean gives
        // "0".
        assertEquals(Arrays.asList(0L, "", 0L, "0"), values(vo, "", "customer", "customer.name", "entry.material", "active"));
        vo.setTaxBillEntry(null);
        // With no entry row, the number field defaults to 0.0.
        assertEquals(Arrays.asList(0.0), values(vo, "", "entry.qty"));
    }

    @Test
    public void baseDataOfAnEntryGivesTheRowsIds() {
        BillTaxVo vo = Bills.billTax(true);
        TestHost.row(Bills.customer, "lines");
        TestHost.row(Bills.customer, "lines", "material", Bills.material);
        // Only the second customer line has a material, so just that id is listed, as a string.
        assertEquals(Arrays.asList(Arrays.asList(Bills.material.getString("id"))), values(vo, "", "customer.lines.material"));
    }

    @Test
    public void emptyEntryValueFallsBackToTheConfiguredRow() {
        BillTaxVo vo = Bills.billTax(true);
        TestHost.row(Bills.customer, "lines");
        TestHost.row(Bills.customer, "lines", "code", "B");
        TestHost.row(Bills.customer, "lines", "code", "C");
        TestHost.save("ttc_billtax_configs", "callbillkey", "test_bill", "enable", "1", "status", "C", "ctrlstrategy", "5",
                "country", 0L, "callconditionjson", "[{\"fieldNumber\":\"customer.lines.code\",\"value\":[\"c\"]}]");
        // Without a config entity the value is empty. Naming ttc_billtax_configs lets the saved
        // config's condition on this field select line C.
        assertEquals(Arrays.asList(""), values(vo, "", "customer.lines.code"));
        assertEquals(Arrays.asList("C"), values(vo, "ttc_billtax_configs", "customer.lines.code"));
    }
}
