/*
 * Checks a filter row's log text. The field, condition and value display texts sit inside the
 * brackets, followed by the connective: logic 0 gives 并且 (and) and 1 gives 或者 (or).
 */
package kd.taxc.ttc.common.vo.transactiontax;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

public class BillTaxFilterVoTest {

    @Test
    public void logTextJoinsBracketsFieldConditionValueAndLogic() {
        BillTaxFilterVo filter = new BillTaxFilterVo("(", 1L, 2L, Arrays.asList("1"), ")", "0", "text");
        filter.setFieldCn("A");
        filter.setConditonCn("=");
        filter.setValueCn("1");
        assertEquals("(A = 1) 并且", filter.toCnString());
        filter.setLeftBracket(null);
        filter.setRightBracket(null);
        filter.setLogic("1");
        assertEquals("A = 1 或者", filter.toCnString());
    }
}
