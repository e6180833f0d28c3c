/*
 * Tests the record queries used by bill tax calculation, run against records saved in the test
 * host, which setUp resets before each test. Each test saves matching records plus near-misses
 * that differ in one field. The expected results therefore show which filters each query applies,
 * such as status, enable, organization or shared strategy, country, date window and row order.
 */
package kd.taxc.ttc.common.util.transactiontax;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.ttc.TestHost;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class ObjectQueryUtilsTest {
    /**
     * The querying organization; useorg 2 stands for another organization.
     */
    private static final long ORG = 9301L;
    /**
     * The reference date, 1 June 2024, used for validity windows.
     */
    private static final Date DATE = day(2024, 6, 1);

    @BeforeEach
    public void setUp() {
        TestHost.reset();
    }

    @Test
    public void billConfigByNumberAndAdminDivisionById() {
        TestHost.save("ttc_bill_configs", "number", "sal", "status", "A", "enable", "1", "billfieldnumber", "draft");
        TestHost.save("ttc_bill_configs", "number", "sal", "status", "C", "enable", "0", "billfieldnumber", "off");
        TestHost.save("ttc_bill_configs", "number", "pur", "status", "C", "enable", "1", "billfieldnumber", "pur");
        // Only the record with number sal, status C and enable 1 matches, so the draft, disabled
        // and other-number records are skipped.
        TestHost.save("ttc_bill_configs", "number", "sal", "status", "C", "enable", "1", "billfieldnumber", "sal");
        assertEquals("sal", ObjectQueryUtils.queryBillConfig("sal").getString("billfieldnumber"));
        // A number with no match gives null rather than an exception.
        assertNull(ObjectQueryUtils.queryBillConfig("inv"));
        TestHost.save("bd_admindivision", "id", 61L, "parent", TestHost.record("bd_admindivision", "id", 60L),
                "country", TestHost.record("bd_country", "id", 1L), "basedatafield", TestHost.record("bd_level", "id", 3L, "level", 2));
        DynamicObject division = ObjectQueryUtils.queryBdAdmindivisionId(61L);
        // The query loads the parent and country ids and the nested level of the referenced level
        // record.
        assertEquals("60 1 2", division.getLong("parent.id") + " " + division.getLong("country.id") + " " + division.getInt("basedatafield.level"));
        assertNull(ObjectQueryUtils.queryBdAdmindivisionId(62L));
    }

    @Test
    public void taxAreasOfACountryValidOnADate() {
        TestHost.save("bastax_taxarea", "country", 1L, "group", 71L, "startdate", day(2020, 1, 1));
        TestHost.save("bastax_taxarea", "country", 1L, "group", 72L, "startdate", day(2020, 1, 1), "enddate", day(2024, 5, 31));
        TestHost.save("bastax_taxarea", "country", 1L, "group", 73L, "startdate", day(2024, 6, 2));
        TestHost.save("bastax_taxarea", "country", 1L, "group", 74L, "startdate", day(2020, 1, 1), "enddate", DATE);
        TestHost.save("bastax_taxarea", "country", 2L, "group", 75L, "startdate", day(2020, 1, 1));
        // On DATE, 71 has no end and 74 ends exactly on DATE, so both count. 72 ended the day
        // before, 73 starts the day after and 75 is in another country.
        assertEquals(Arrays.asList(71L, 74L), ObjectQueryUtils.queryTaxAreaIdAndDate(1L, DATE));
        // Gives the first matching group, 71 here, and an unknown country gives 0.
        assertEquals(71L, ObjectQueryUtils.queryBastaxTaxAreaId(1L));
        assertEquals(0L, ObjectQueryUtils.queryBastaxTaxAreaId(3L));
    }

    @Test
    public void addressTermsOfCountryOrgAndType() {
        Object[] term = {"country", 1L, "useorg", ORG, "enable", "1", "status", "C", "addtype", 2L};
        long own = TestHost.save("bastax_addressterms", term).getLong("id");
        // This term belongs to org 2 but has control strategy 5, which makes it visible to ORG as
        // well.
        long shared = TestHost.save("bastax_addressterms", with(term, "useorg", 2L, "ctrlstrategy", "5")).getLong("id");
        // Each near-miss repeats the term with one appended pair: another org without strategy 5,
        // disabled, status A, another address type, or another country.
        for (Object[] other : new Object[][]{{"useorg", 2L}, {"enable", "0"}, {"status", "A"}, {"addtype", 3L}, {"country", 2L}}) {
            TestHost.save("bastax_addressterms", with(term, other));
        }
        // Results come back in save order, own and then shared.
        assertEquals(Arrays.asList(own, shared), ids(ObjectQueryUtils.queryBastaxAddressterms(1L, ORG, 2L, "id")));
    }

    @Test
    public void billTaxConfigsByTaxTypeByFieldAndTheirTaxTypes() {
        DynamicObject vat = TestHost.record("bd_taxcategory", "id", 20L);
        // A config for bill sal in ORG, country 1, taxation system 10 and tax type 20, whose
        // condition JSON names customer.
        Object[] config = {"callbillkey", "sal", "useorg", ORG, "enable", "1", "status", "C", "country", 1L,
                "taxtation", TestHost.record("bd_taxationsys", "id", 10L), "taxtype", vat, "callconditionjson", "{\"customer\":1}"};
        DynamicObject ownConfig = TestHost.save("ttc_billtax_configs", config);
        TestHost.row(ownConfig, "product_entity", "product", TestHost.record("bastax_taxproduct", "id", 51L));
        long own = ownConfig.getLong("id");
        // The shared config differs in its org (with strategy 5), its tax type 21 and a condition
        // naming material.
        long shared = TestHost.save("ttc_billtax_configs", with(config, "useorg", 2L, "ctrlstrategy", "5",
                "taxtype", TestHost.record("bd_taxcategory", "id", 21L), "callconditionjson", "{\"material\":1}")).getLong("id");
        TestHost.save("ttc_billtax_configs", with(config, "country", 2L));
        for (Object[] other : new Object[][]{{"useorg", 2L}, {"enable", "0"}, {"status", "A"}, {"callbillkey", "pur"}}) {
            TestHost.save("ttc_billtax_configs", with(config, other));
        }
        // Matching on tax type 20 leaves out the shared config, whose type is 21, and the
        // country-2 copy.
        DynamicObject[] found = ObjectQueryUtils.queryBdtaxrBilltaxConfigs("sal", ORG, 1L, 10L, 20L);
        assertEquals(Arrays.asList(own), ids(found));
        assertEquals(51L, found[0].getDynamicObjectCollection("product_entity").get(0).getLong("product.id"));
        // Only the shared config's condition names material, so only that config comes back.
        assertEquals(Arrays.asList(shared), ids(ObjectQueryUtils.queryBdtaxrBilltaxConfigsByField("sal", ORG, 1L, "material")));
        // Gives tax type ids per config in save order with duplicates kept. The third 20 comes
        // from the country-2 copy, so this query does not filter on country.
        assertEquals(Arrays.asList(20L, 21L, 20L), ObjectQueryUtils.queryTaxTypeIds("sal", ORG, 10L));
    }

    @Test
    public void taxGroupCodesInTheirOrder() {
        DynamicObject group = TestHost.record("bastax_taxgroup", "country", 1L, "useorg", ORG, "enable", "1", "status", "C",
                "startdate", day(2020, 1, 1));
        // Rows are saved out of order (302, 303, 301) with order values 2, 3 and 1.
        for (long[] code : new long[][]{{302L, 2}, {303L, 3}, {301L, 1}}) {
            TestHost.row(group, "entryentity", "taxcode", TestHost.record("bastax_taxcode", "id", code[0]), "order", (int) code[1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{group});
        long id = group.getLong("id");
        // The result is sorted by the row order field, so the codes come back as 301, 302, 303.
        assertEquals(Arrays.asList(301L, 302L, 303L), ObjectQueryUtils.queryBastaxTaxgroup(id, ORG, 1L, DATE).stream()
                .map(o -> o.getLong("entryentity.taxcode.id")).collect(Collectors.toList()));
        assertTrue(ObjectQueryUtils.queryBastaxTaxgroup(id, ORG, 2L, DATE).isEmpty());
    }

    @Test
    public void recordsByIdIdsAndFields() {
        TestHost.save("bd_taxrate", "id", 401L, "number", "R1");
        TestHost.save("bd_taxrate", "id", 402L, "number", "R2");
        TestHost.save("bastax_taxcode", "id", 301L, "number", "C1");
        assertEquals("C1", ObjectQueryUtils.queryBastaxTaxcode(301L).getString("number"));
        assertEquals("R2", ObjectQueryUtils.queryBdRate(402L).getString("number"));
        assertEquals("R1", ObjectQueryUtils.queryDynamicObject("bd_taxrate", "number", 401L).getString("number"));
        assertNull(ObjectQueryUtils.queryDynamicObject("bd_taxrate", "number", 403L));
        // Of the three ids, the missing 403 is skipped.
        assertEquals(Arrays.asList(401L, 402L), ids(ObjectQueryUtils.queryDynamicObject("bd_taxrate", "id", Arrays.asList(401L, 402L, 403L))));
        Map<String, Object> fields = new HashMap<>();
        fields.put("number", "R2");
        // Every pair in the map must match: number R2 alone finds 402, and adding id 401 finds
        // nothing.
        assertEquals(402L, ObjectQueryUtils.queryDynamicObject("bd_taxrate", "id", fields).getLong("id"));
        fields.put("id", 401L);
        assertNull(ObjectQueryUtils.queryDynamicObject("bd_taxrate", "id", fields));
    }

    /**
     * Returns a new array holding keyValues followed by the extra pairs, leaving keyValues
     * unchanged.
     */
    private static Object[] with(Object[] keyValues, Object... more) {
        Object[] all = Arrays.copyOf(keyValues, keyValues.length + more.length);
        System.arraycopy(more, 0, all, keyValues.length, more.length);
        return all;
    }

    private static List<Long> ids(DynamicObject[] records) {
        return Arrays.stream(records).map(o -> o.getLong("id")).collect(Collectors.toList());
    }

    /**
     * month is 1-based here and is converted to the calendar's 0-based month.
     */
    private static Date day(int year, int month, int day) {
        return new GregorianCalendar(year, month - 1, day).getTime();
    }
}
