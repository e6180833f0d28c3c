/*
 * Round-trips bill-tax filters through the JSON helper, both as a list and as a single object. The
 * field number, values, condition id and left bracket come back intact. The display name set with
 * setFieldCn is dropped.
 */
package kd.taxc.ttc.common.util.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.taxc.ttc.common.vo.transactiontax.BillTaxFilterVo;

public class JsonUtilTest {

    @Test
    public void filtersSurviveARoundTripButTheirDisplayTextDoesNot() {
        // The arguments read back below are the left bracket "(" and condition 2L through
        // getConditon.
        BillTaxFilterVo filter = new BillTaxFilterVo("(", 1L, 2L, Arrays.asList("x"), null, "0", "text");
        filter.setFieldNumber("billtype");
        filter.setFieldCn("Type");
        List<BillTaxFilterVo> back = JsonUtil.fromJsonList(JsonUtil.toJson(Arrays.asList(filter)), BillTaxFilterVo.class);
        assertEquals("billtype", back.get(0).getFieldNumber());
        assertEquals(Arrays.asList("x"), back.get(0).getValue());
        // The display name is not serialized, so it reads back as null after the round trip.
        assertNull(back.get(0).getFieldCn());
        BillTaxFilterVo one = JsonUtil.fromJson(JsonUtil.toJson(filter), BillTaxFilterVo.class);
        assertEquals(Long.valueOf(2), one.getConditon());
        assertEquals("(", one.getLeftBracket());
    }
}
