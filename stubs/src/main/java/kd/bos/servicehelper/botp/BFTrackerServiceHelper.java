// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.servicehelper.botp;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.entity.botp.runtime.BFRowId;
import kd.bos.entity.botp.runtime.BFRowLinkDownNode;
import kd.bos.entity.botp.runtime.BFRowLinkUpNode;

/**
 * Links between entry rows of two bills (a target row made from a source row), recorded by the host's caller.
 * Bills and rows are found along the links at any depth.
 */
public class BFTrackerServiceHelper {
    /** One link: {sourceEntity, sourceEntryKey, sourceBillId, sourceEntryId, targetEntity, targetEntryKey, targetBillId, targetEntryId}. */
    private static final List<Object[]> LINKS = new ArrayList<>();

    /**
     * Records that the target entry row was made from the source entry row (for the host's caller).
     */
    public static synchronized void addLink(String sourceEntity, String sourceEntryKey, long sourceBillId, long sourceEntryId,
                                            String targetEntity, String targetEntryKey, long targetBillId, long targetEntryId) {
        LINKS.add(new Object[]{sourceEntity, sourceEntryKey, sourceBillId, sourceEntryId,
                targetEntity, targetEntryKey, targetBillId, targetEntryId});
    }

    /** Forgets every link. */
    public static synchronized void clear() {
        LINKS.clear();
    }

    /** The bills upstream of these bills: entity number to bill ids. */
    public static Map<String, HashSet<Long>> findSourceBills(String entity, Long[] billIds) {
        return findBills(entity, billIds, 4, 0);
    }

    /** The bills downstream of these bills: entity number to bill ids. */
    public static Map<String, HashSet<Long>> findTargetBills(String entity, Long[] billIds) {
        return findBills(entity, billIds, 0, 4);
    }

    public static List<BFRowLinkUpNode> loadLinkUpNodes(String entity, String entryKey, Long[] entryIds) {
        List<BFRowLinkUpNode> nodes = new ArrayList<>();
        for (Long id : entryIds) {
            nodes.add(upNode(entity, entryKey, id));
        }
        return nodes;
    }

    public static List<BFRowLinkDownNode> loadLinkDownNodes(String entity, String entryKey, Long[] entryIds) {
        List<BFRowLinkDownNode> nodes = new ArrayList<>();
        for (Long id : entryIds) {
            nodes.add(downNode(entity, entryKey, id));
        }
        return nodes;
    }

    /** Follows links from the side at offset from (0 source, 4 target) to the other side, at any depth. */
    private static synchronized Map<String, HashSet<Long>> findBills(String entity, Long[] billIds, int from, int to) {
        Map<String, HashSet<Long>> bills = new HashMap<>();
        Deque<Object[]> todo = new ArrayDeque<>();
        for (Long id : billIds) {
            todo.add(new Object[]{entity, id});
        }
        Set<String> seen = new HashSet<>();
        while (!todo.isEmpty()) {
            Object[] bill = todo.poll();
            for (Object[] link : LINKS) {
                if (link[from].equals(bill[0]) && link[from + 2].equals(bill[1]) && seen.add(link[to] + "#" + link[to + 2])) {
                    bills.computeIfAbsent((String) link[to], k -> new HashSet<>()).add((Long) link[to + 2]);
                    todo.add(new Object[]{link[to], link[to + 2]});
                }
            }
        }
        return bills;
    }

    private static synchronized List<Object[]> linked(String entity, String entryKey, long entryId, int from) {
        List<Object[]> found = new ArrayList<>();
        for (Object[] link : LINKS) {
            if (link[from].equals(entity) && link[from + 1].equals(entryKey) && link[from + 3].equals(entryId)) {
                found.add(Arrays.copyOfRange(link, 4 - from, 8 - from));
            }
        }
        return found;
    }

    private static BFRowLinkUpNode upNode(String entity, String entryKey, long entryId) {
        List<BFRowLinkUpNode> sources = new ArrayList<>();
        for (Object[] s : linked(entity, entryKey, entryId, 4)) {
            sources.add(upNode((String) s[0], (String) s[1], (Long) s[3]));
        }
        return new BFRowLinkUpNode(new BFRowId(entity, entryKey, entryId), sources);
    }

    private static BFRowLinkDownNode downNode(String entity, String entryKey, long entryId) {
        List<BFRowLinkDownNode> targets = new ArrayList<>();
        for (Object[] t : linked(entity, entryKey, entryId, 0)) {
            targets.add(downNode((String) t[0], (String) t[1], (Long) t[3]));
        }
        return new BFRowLinkDownNode(new BFRowId(entity, entryKey, entryId), targets);
    }
}
