/*
 * Tests the primary-key helpers over entry collections. Two collections are compared by the set of
 * their row ids, and ids render as bracketed, comma-separated text. Null or empty input is
 * rejected with IllegalArgumentException.
 */
package kd.taxc.ttc.common.util.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import org.junit.jupiter.api.Test;

public class DynamicObjectCollectionUtilTest {

    /**
     * Builds an unsaved collection of an entity type named entryentity, with one new row per given
     * id stored in the id property.
     */
    private static DynamicObjectCollection rows(long... ids) {
        DynamicObjectCollection coll = new DynamicObjectCollection(new DynamicObjectType("entryentity"));
        for (long id : ids) {
            coll.addNew().set("id", id);
        }
        return coll;
    }

    @Test
    public void idSetsCompareIgnoringOrderAndRepeats() {
        // Duplicates collapse: rows 1, 1, 2 and rows 2, 1 both make the set {1, 2}.
        assertTrue(DynamicObjectCollectionUtil.isEqualPkValueSet(rows(1, 1, 2), rows(2, 1)));
        assertFalse(DynamicObjectCollectionUtil.isEqualPkValueSet(rows(1, 2), rows(1, 3)));
        // A subset does not count as equal: {1, 2} against {1} is false.
        assertFalse(DynamicObjectCollectionUtil.isEqualPkValueSet(rows(1, 2), rows(1)));
    }

    @Test
    public void keysAsText() {
        assertEquals("(3,5)", DynamicObjectCollectionUtil.getPkValueStrDesc(rows(3, 5)));
    }

    @Test
    public void nullOrEmptyInputIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> DynamicObjectCollectionUtil.isEqualPkValueSet(null, rows(1)));
        assertThrows(IllegalArgumentException.class, () -> DynamicObjectCollectionUtil.getPkValueSet(null));
        // An empty collection throws as well, rather than rendering as empty brackets.
        assertThrows(IllegalArgumentException.class, () -> DynamicObjectCollectionUtil.getPkValueStrDesc(rows()));
    }
}
