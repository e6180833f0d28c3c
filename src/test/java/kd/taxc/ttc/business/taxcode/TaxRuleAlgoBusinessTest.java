/*
 * Checks that TaxRuleAlgoBusiness.service turns typed field/value pairs into a DataSet row that
 * filter expressions can test.
 */
package kd.taxc.ttc.business.taxcode;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.taxc.ttc.common.vo.transactiontax.FieldsAndDataTypeVo;
import org.junit.jupiter.api.Test;

public class TaxRuleAlgoBusinessTest {

    @Test
    public void businessScenarioRowAnswersFilters() {
        try (DataSet row = TaxRuleAlgoBusiness.service(Arrays.asList(new FieldsAndDataTypeVo(DataType.StringType, "billtype", "sale"),
                new FieldsAndDataTypeVo(DataType.LongType, "customer", 7L)))) {
            // Each filter runs on a copy, leaving row itself for the next check and for closing by
            // try-with-resources.
            assertFalse(row.copy().filter("billtype = \"sale\" and customer in(6,7)").isEmpty());
            assertTrue(row.copy().filter("billtype = \"sale\" and customer = 8").isEmpty());
        }
    }
}
