/*
 * Checks the value-rules enum lookups. A key lookup ignores case and returns null for null. The
 * confirm-text lookup needs the exact lowercase key. The key list comes back in a fixed order.
 */
package kd.taxc.ttc.common.enums.valuerules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

public class ValueRulesEnumTest {

    @Test
    public void keyLookupIgnoresCaseButConfirmLookupDoesNot() {
        assertSame(ValueRulesEnum.TARGETTYPE, ValueRulesEnum.getEnumByKey("TargetType"));
        assertNull(ValueRulesEnum.getEnumByKey(null));
        assertEquals("修改国家或地区，将清空列表行数据，确认要修改吗？", ValueRulesEnum.getShowConfirm("country"));
        // A capital C misses, so the confirm-text lookup compares case-sensitively.
        assertNull(ValueRulesEnum.getShowConfirm("Country"));
        assertEquals(Arrays.asList("sourcetype", "targettype", "targetobjectid", "basicdatatype", "country"),
                ValueRulesEnum.getKeys());
    }
}
