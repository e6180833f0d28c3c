/*
 * Tests the link-tracking helpers over links registered in the test host. One finds the bills
 * linked to a bill in both directions. The other finds the source-entry row linked to one entry
 * row, searching downstream links before upstream ones.
 */
package kd.taxc.ttc.common.util.transactiontax;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.taxc.ttc.TestHost;

public class BotpUtilsTest {

    /**
     * Looks up the srcentry row of test_srcbill linked to the given entry row of test_bill, where
     * 0 means none was found.
     */
    private static long entryOf(long row) {
        return BotpUtils.findSourceEntryBills("test_bill", "entry", "test_srcbill", "srcentry", row);
    }

    @Test
    public void findsTheBillsUpAndDownTheLinks() {
        TestHost.reset();
        BFTrackerServiceHelper.addLink("test_srcbill", "srcentry", 5, 51, "test_bill", "entry", 1, 11);
        BFTrackerServiceHelper.addLink("test_bill", "entry", 1, 11, "test_tgtbill", "tgtentry", 9, 91);
        Map<String, HashSet<Long>> bills = new HashMap<>();
        BotpUtils.findSourceBills(bills, "test_bill", 1);
        // Both upstream source bill 5 and downstream target bill 9 are collected, each keyed by
        // its entity.
        assertEquals(2, bills.size());
        assertEquals(new HashSet<>(Arrays.asList(5L)), bills.get("test_srcbill"));
        assertEquals(new HashSet<>(Arrays.asList(9L)), bills.get("test_tgtbill"));
    }

    @Test
    public void linkedRowIsSoughtDownFirstThenUp() {
        TestHost.reset();
        BFTrackerServiceHelper.addLink("test_srcbill", "srcentry", 5, 51, "test_bill", "entry", 1, 11);
        assertEquals(51, entryOf(11));
        BFTrackerServiceHelper.addLink("test_bill", "entry", 1, 11, "test_srcbill", "srcentry", 6, 61);
        // Row 11 now links up to 51 and down to 61, and the downstream 61 wins.
        assertEquals(61, entryOf(11));
        assertEquals(0, entryOf(12));
        // An empty bill entity name also yields 0.
        assertEquals(0, BotpUtils.findSourceEntryBills("", "entry", "test_srcbill", "srcentry", 11));
    }
}
