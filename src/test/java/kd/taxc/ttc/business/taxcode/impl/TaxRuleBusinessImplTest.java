/*
 * Tests how TaxRuleBusinessImpl picks tax rules for a bill's facts and turns their codes into tax
 * lines. Each test starts from an emptied store with three rates, codes C1 and C2, rule RB
 * (product 5 and address 7, both codes) and rule RA (product 5 only, C1). Bills are for org 9301,
 * country 1, system 10 and 1 June 2024. Helpers build facts, condition triples, codes and rules,
 * and save applies field overrides before storing.
 */
package kd.taxc.ttc.business.taxcode.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TreeMap;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.taxc.vo.TaxLineVo;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.taxc.ttc.TestHost;
import kd.taxc.ttc.common.vo.transactiontax.BillTaxVo;
import kd.taxc.ttc.common.vo.transactiontax.FourPVo;
import kd.taxc.ttc.common.vo.transactiontax.TaxLogMaterialLineDto;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class TaxRuleBusinessImplTest {
    private static final long ORG = 9301L;
    private static final long COUNTRY = 1L;
    private static final Date DATE = day(2024, 6, 1);
    private static final DynamicObject SYS = TestHost.record("bd_taxationsys", "id", 10L);
    private static final DynamicObject VAT = TestHost.record("bd_taxcategory", "id", 20L);
    private static final DynamicObject PRODUCT = TestHost.record("bastax_taxproduct", "id", 501L);
    private static final DynamicObject ADDRESS = TestHost.record("bastax_addresstype", "id", 1036241275604686848L);
    private static final FourPVo P5 = fact(PRODUCT, 5);
    private static final FourPVo A7 = fact(ADDRESS, 7);

    private DynamicObject c1;
    private DynamicObject c2;
    /**
     * JUnit creates a new instance for each test, so each test's match calls get fresh tax types
     * 101, 102 and so on, clear of 20 and 21.
     */
    private long n = 100;

    @BeforeEach
    public void setUp() {
        TestHost.reset();
        // TestHost.reset does not touch app parameters, so logging is switched off again here;
        // only the first test turns it on.
        SystemParamServiceHelper.setAppParameter("ttc", ORG, "uselog", null);
        // C1 holds all three rates, but only 401 is of country 1 and in force on the bill date; C2
        // holds only the rate that expired in 2023.
        DynamicObject abroad = TestHost.save("bd_taxrate", "id", 402L, "country", 2L, "activedate", day(2020, 1, 1), "taxrate", new BigDecimal("6"));
        DynamicObject expired = TestHost.save("bd_taxrate", "id", 403L, "country", COUNTRY, "activedate", day(2020, 1, 1),
                "expdate", day(2023, 1, 1), "taxrate", new BigDecimal("9"));
        DynamicObject here = TestHost.save("bd_taxrate", "id", 401L, "country", COUNTRY, "activedate", day(2020, 1, 1), "taxrate", new BigDecimal("13"));
        c1 = save(code(301L, "C1", "VAT", abroad, expired, here));
        // C2 and RB belong to org 2 yet still apply to org 9301 with ctrlstrategy 5. The other
        // rule and code C5 below show that org 2 without it is left out.
        c2 = save(code(302L, "C2", "other", expired), "useorg", 2L, "ctrlstrategy", "5");
        save(rule("RB", c(PRODUCT, "=", "5", ADDRESS, "=", "7"), c1, c2), "useorg", 2L, "ctrlstrategy", "5");
        save(rule("RA", c(PRODUCT, "=", "5"), c1), "enddate", day(2030, 1, 1));
    }

    @Test
    public void factsGetTheLinesOfTheRuleWithMostMetConditions() {
        RequestContext.get().setOrgId(ORG);
        SystemParamServiceHelper.setAppParameter("ttc", ORG, "uselog", true);
        BillTaxVo bill = bill(20L);
        List<TaxLineVo> lines = new TaxRuleBusinessImpl().service(bill, Arrays.asList(P5, A7));
        assertEquals(2, lines.size());
        // Fields are tax type, code, rate, percent, offset flag, order and default flag. C1 gets
        // rate 401 at 13 and is the default, while C2 has no rate in force, so its rate and
        // percent are null.
        assertEquals("20 301 401 13 1 1 1", line(lines.get(0)));
        assertEquals("20 302 null null 1 1 0", line(lines.get(1)));
        // The counter is 1, and the log holds two rules ending with RB and keeps the returned list
        // itself rather than a copy.
        assertEquals(1, bill.getAtomicInteger().get());
        TaxLogMaterialLineDto log = bill.getTaxLogMaterialLineDto();
        assertEquals(2, log.getTaxRules().length);
        assertEquals("RB", log.getLastTaxRule().getString("number"));
        assertSame(lines, log.getTaxLineVos());
    }

    @Test
    public void factsGetTheCodeNumbersOfTheBestRule() {
        assertEquals(Arrays.asList("C1", "C2"), numbers(P5, A7));
    }

    @Test
    public void batchMapsEachFactSetToItsRuleCodes() {
        save(rule("RT", c(PRODUCT, "=", "5"), c1), "taxtype", TestHost.record("bd_taxcategory", "id", 21L));
        TaxRuleBusinessImpl impl = new TaxRuleBusinessImpl();
        // An empty tax-type list fetches RA, RB and RT, while asking for type 20 leaves out RT of
        // type 21.
        assertEquals(3, impl.batchServiceByOrgAndTaxationsys(bill(new ArrayList<>())).length);
        DynamicObject[] rules = impl.batchServiceByOrgAndTaxationsys(bill(Arrays.asList(20L)));
        assertEquals(2, rules.length);
        List<List<FourPVo>> facts = Arrays.asList(Arrays.asList(P5, A7), Arrays.asList(P5), Arrays.asList(A7, P5), Arrays.asList(A7));
        // Both orders of P5 and A7 meet RB, pooling C1 and C2 twice under the key ending in 7. P5
        // alone meets only RA, giving C1 under the key ending in 0, and A7 alone meets no rule.
        assertEquals("{10_20_0=[C1], 10_20_7=[C1, C2, C1, C2]}", new TreeMap<>(impl.batchService(rules, facts)).toString());
        assertTrue(impl.batchService(new DynamicObject[0], facts).isEmpty());
        assertTrue(impl.batchService(rules, new ArrayList<>()).isEmpty());
    }

    @Test
    public void oneUnmetConditionRejectsARule() {
        // Address 8 fails RB's second condition, so RA wins. A7 alone fails both rules' product
        // condition, leaving the counter at 0 and no rules in the log.
        assertEquals(Arrays.asList("C1"), numbers(P5, fact(ADDRESS, 8)));
        BillTaxVo bill = bill(20L);
        assertTrue(new TaxRuleBusinessImpl().service(bill, Arrays.asList(A7)).isEmpty());
        assertEquals(0, bill.getAtomicInteger().get());
        assertNull(bill.getTaxLogMaterialLineDto().getTaxRules());
    }

    @Test
    public void inNotInAndUnequalConditions() {
        // in and not in read the value as a comma-separated id list, and <> rejects only the equal
        // value.
        assertTrue(match(c(ADDRESS, "in", "6,7"), A7));
        assertFalse(match(c(ADDRESS, "in", "6,8"), A7));
        assertTrue(match(c(ADDRESS, "not in", "6,8"), A7));
        assertFalse(match(c(ADDRESS, "not in", "6,7"), A7));
        assertTrue(match(c(ADDRESS, "<>", "8"), A7));
        assertFalse(match(c(ADDRESS, "<>", "7"), A7));
    }

    @Test
    public void noEntryTypeIsZeroAndSpecificProductIsTaxProduct() {
        // A string entry class with no entry type matches only facts of entry type 0. A
        // specific-product fact is matched against a tax-product condition through its entry type
        // 501.
        assertTrue(match(c("ttc_quality_type", "=", "3"), fact("ttc_quality_type", 3)));
        assertFalse(match(c("ttc_quality_type", "=", "3"), new FourPVo("ttc_quality_type", 4, 3, null)));
        assertTrue(match(c(PRODUCT, "=", "5"), new FourPVo("bastax_specific_product", 501, 5, null)));
    }

    @Test
    public void rulesOutOfForceAreNotUsed() {
        // There are three conditions, and the third is always met by P5, so any of these rules in
        // force would outscore RB and give only C2.
        Object[] three = c(PRODUCT, "=", "5", ADDRESS, "=", "7", PRODUCT, "<>", "9");
        save(rule("late", three, c2), "enddate", day(2024, 5, 31));
        save(rule("early", three, c2), "startdate", day(2024, 6, 2));
        save(rule("off", three, c2), "enable", "0");
        save(rule("draft", three, c2), "status", "A");
        save(rule("other", three, c2), "useorg", 2L);
        save(rule("cit", three, c2), "taxtype", TestHost.record("bd_taxcategory", "id", 21L));
        save(rule("sys", three, c2), "taxsystem", TestHost.record("bd_taxationsys", "id", 11L));
        // None of them is in force for this bill: each ends before or starts after 1 June 2024, is
        // disabled, has status A, belongs to org 2 without ctrlstrategy, or has another tax type
        // or system.
        assertEquals(Arrays.asList("C1", "C2"), numbers(P5, A7));
        save(rule("valid", three, c2));
        assertEquals(Arrays.asList("C2"), numbers(P5, A7));
    }

    @Test
    public void codesOutOfForceGiveNoLine() {
        DynamicObject late = save(code(303L, "C3", "VAT"), "enddate", day(2024, 5, 31));
        DynamicObject off = save(code(304L, "C4", "VAT"), "enable", "0");
        DynamicObject other = save(code(305L, "C5", "VAT"), "useorg", 2L);
        DynamicObject abroad = save(code(306L, "C6", "VAT"), "country", 2L);
        // RC outscores RB with three met conditions, but of its five codes only C1 is in force for
        // org 9301, country 1 and the bill date.
        save(rule("RC", c(PRODUCT, "=", "5", ADDRESS, "=", "7", PRODUCT, "<>", "9"), late, c1, off, other, abroad));
        List<TaxLineVo> lines = new TaxRuleBusinessImpl().service(bill(20L), Arrays.asList(P5, A7));
        assertEquals(1, lines.size());
        assertEquals(Long.valueOf(301L), lines.get(0).getTaxCode());
    }

    /** Whether the facts match a rule with these conditions, alone in a tax type of its own. */
    private boolean match(Object[] conds, FourPVo... facts) {
        save(rule("R" + ++n, conds, c1), "taxtype", TestHost.record("bd_taxcategory", "id", n));
        return !new TaxRuleBusinessImpl().service(bill(n), Arrays.asList(facts)).isEmpty();
    }

    private static List<String> numbers(FourPVo... facts) {
        return new TaxRuleBusinessImpl().service(bill(20L), Arrays.asList(facts), "");
    }

    private static BillTaxVo bill(Long taxType) {
        return new BillTaxVo(ORG, COUNTRY, DATE, "bill", 1L, null, null, null, null, null, "vat", "bill", new ArrayList<>(), 10L, taxType);
    }

    private static BillTaxVo bill(List<Long> taxTypes) {
        return new BillTaxVo(ORG, COUNTRY, DATE, "bill", 1L, null, null, null, null, null, "vat", "bill", new ArrayList<>(), 10L, taxTypes);
    }

    private static DynamicObject code(long id, String number, String property, DynamicObject... rates) {
        DynamicObject code = TestHost.record("bastax_taxcode", "id", id, "number", number, "taxtype", VAT, "offsetlogo", "1",
                "taxcodeproperty", property, "country", COUNTRY, "useorg", ORG, "enable", "1", "status", "C", "startdate", day(2020, 1, 1));
        for (DynamicObject rate : rates) {
            TestHost.row(code, "entryentity", "taxrate", rate);
        }
        return code;
    }

    /** conds: (entry type, or entry class with no type; condition; value) triples. */
    private static DynamicObject rule(String number, Object[] conds, DynamicObject... codes) {
        DynamicObject rule = TestHost.record("ttc_tax_rules", "number", number, "taxsystem", SYS, "taxtype", VAT, "useorg", ORG,
                "enable", "1", "status", "C", "startdate", day(2020, 1, 1));
        for (int i = 0; i < conds.length; i += 3) {
            boolean typed = conds[i] instanceof DynamicObject;
            // A DynamicObject key gives its type name as the entry class and itself as the entry
            // type; a string gives the entry class with a null type.
            TestHost.row(rule, "entryentity", "entryclass", typed ? ((DynamicObject) conds[i]).getDynamicObjectType().getName() : conds[i],
                    "entrytype", typed ? conds[i] : null, "condition", conds[i + 1], "valueid", conds[i + 2]);
        }
        for (DynamicObject code : codes) {
            TestHost.row(rule, "entryentity1", "taxcodenumber", code);
        }
        return rule;
    }

    private static DynamicObject save(DynamicObject data, Object... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            data.set((String) keyValues[i], keyValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{data});
        return data;
    }

    private static Object[] c(Object... conds) {
        return conds;
    }

    private static FourPVo fact(Object type, long value) {
        boolean typed = type instanceof DynamicObject;
        return new FourPVo(typed ? ((DynamicObject) type).getDynamicObjectType().getName() : (String) type,
                typed ? ((DynamicObject) type).getLong("id") : 0, value, null);
    }

    private static String line(TaxLineVo v) {
        return v.getTaxType() + " " + v.getTaxCode() + " " + v.getTaxRate() + " " + v.getTaxRatePercent() + " "
                + v.getOffsetLogo() + " " + v.getOrder() + " " + v.getDefaultTaxCode();
    }

    private static Date day(int year, int month, int day) {
        return new GregorianCalendar(year, month - 1, day).getTime();
    }
}
