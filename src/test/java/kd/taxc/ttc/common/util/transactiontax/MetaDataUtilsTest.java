/*
 * Tests resolving a dotted field path on an entity into one step per segment, each with its
 * property kind and owning entity. After a base-data step, the owner becomes the referenced
 * entity. The variant taking a key array expands a base-data tail into id, number and name paths.
 */
package kd.taxc.ttc.common.util.transactiontax;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.taxc.ttc.common.vo.transactiontax.FiledsPropertyVo;

public class MetaDataUtilsTest {

    /** Each step as field:property class:entity. */
    private static String steps(List<FiledsPropertyVo> path) {
        // An unknown field has no property, which prints as null instead of throwing.
        return path.stream().map(p -> p.getFiled() + ":" + (p.getDynamicProperty() == null ? null
                : p.getDynamicProperty().getClass().getSimpleName()) + ":" + p.getBaseEntityId()).collect(Collectors.joining(" "));
    }

    @Test
    public void pathWalksBaseDataAndEntries() {
        assertEquals("customer:BasedataProp:test_customer lines:EntryProp:test_customer code:TextProp:test_customer",
                steps(MetaDataUtils.queryProperty("test_bill", "customer.lines.code")));
        // The entry step and the base-data field inside it belong to test_bill, and only the name
        // after the base-data step belongs to test_material.
        assertEquals("entry:EntryProp:test_bill material:BasedataProp:test_bill name:TextProp:test_material",
                steps(MetaDataUtils.queryProperty("test_bill", "entry.material.name")));
        assertNull(MetaDataUtils.queryProperty("test_bill", "nosuch").get(0).getDynamicProperty());
    }

    @Test
    public void baseDataTailGetsIdNumberAndName() {
        String[] keys = new String[3];
        List<? extends List<FiledsPropertyVo>> paths = MetaDataUtils.queryProperty("test_bill", "customer", keys, true);
        assertEquals("customer:BasedataProp:test_customer id:LongProp:test_customer", steps(paths.get(0)));
        assertEquals("customer:BasedataProp:test_customer number:TextProp:test_customer", steps(paths.get(1)));
        assertEquals("customer:BasedataProp:test_customer name:TextProp:test_customer", steps(paths.get(2)));
        // The key array receives the requested path once for each expanded path.
        assertArrayEquals(new String[]{"customer", "customer", "customer"}, keys);
        paths = MetaDataUtils.queryProperty("test_bill", "entry.material", keys, true);
        assertEquals("entry:EntryProp:test_bill material:BasedataProp:test_bill number:TextProp:test_material", steps(paths.get(1)));
        // A date field with the flag off gives only its own single path.
        paths = MetaDataUtils.queryProperty("test_bill", "billdate", keys, false);
        assertEquals("billdate:DateProp:test_bill", steps(paths.get(0)));
        assertEquals(1, paths.size());
    }
}
