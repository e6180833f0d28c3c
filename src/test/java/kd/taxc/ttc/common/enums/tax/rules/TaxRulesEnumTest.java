/*
 * Checks TaxRulesEnum's lookups by key, tree view, tab page and bill list name. They match
 * regardless of case and return null for null or an unknown name. getAllBillistapExcludeCurrent
 * returns the other list names in order, here billlistap and billlistap2 when billlistap1 is
 * current, and ADMINDIVISION's display name is checked.
 */
package kd.taxc.ttc.common.enums.tax.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

public class TaxRulesEnumTest {

    @Test
    public void lookupsIgnoreCaseAndGiveNullWhenNothingMatches() {
        assertSame(TaxRulesEnum.ADMINDIVISION, TaxRulesEnum.getEnumByKey("AdminDivision"));
        assertSame(TaxRulesEnum.TAXAREA, TaxRulesEnum.getEnumByTreeView("TREEVIEW_TAXAREA"));
        assertSame(TaxRulesEnum.COUNTRY, TaxRulesEnum.getEnumByTabpage("tabpage_country"));
        assertSame(TaxRulesEnum.ADMINDIVISION, TaxRulesEnum.getEnumByBillistap("billlistap1"));
        assertNull(TaxRulesEnum.getEnumByKey(null));
        assertNull(TaxRulesEnum.getEnumByBillistap("billlistap3"));
        assertEquals(Arrays.asList("billlistap", "billlistap2"), TaxRulesEnum.getAllBillistapExcludeCurrent("billlistap1"));
        assertEquals("行政区划", TaxRulesEnum.ADMINDIVISION.getName());
    }
}
