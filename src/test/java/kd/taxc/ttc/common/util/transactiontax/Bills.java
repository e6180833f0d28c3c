package kd.taxc.ttc.common.util.transactiontax;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.ttc.TestHost;
import kd.taxc.ttc.common.vo.transactiontax.BillTaxVo;

/**
 * The bill the tests read: of entity "test_bill", with a customer,
 * a combo, a date, a boolean, an integer and one entry row (a material and a quantity); or, unfilled, with none.
 */
final class Bills {
    static final Date DAY = new GregorianCalendar(2024, 2, 5).getTime();
    static DynamicObject customer;
    static DynamicObject material;
    static DynamicObject bill;

    static BillTaxVo billTax(boolean filled) {
        TestHost.reset();
        customer = TestHost.save("test_customer", "number", "C1", "name", "Acme");
        material = TestHost.save("test_material", "number", "M1", "name", "Bolt");
        bill = filled ? TestHost.record("test_bill", "customer", customer, "billtype", "2", "billdate", DAY, "active", true, "count", 3)
                : TestHost.record("test_bill");
        DynamicObject row = filled ? TestHost.row(bill, "entry", "material", material, "qty", new BigDecimal("4"))
                : TestHost.row(bill, "entry");
        SaveServiceHelper.save(new DynamicObject[]{bill});
        // bill key, entry key and source entry key as configured: this bill's entry, read by row id
        BillTaxVo vo = new BillTaxVo(0L, 0L, DAY, "test_bill", bill.getLong("id"), "entry", "id", "entry", bill,
                new HashMap<>(), null, "test_bill", new ArrayList<>(), 1L, 1L);
        vo.setTaxBillEntry(row);
        return vo;
    }
}
