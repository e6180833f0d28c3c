/*
 * Relates bills and entry rows through BOTP link data read with BFTrackerServiceHelper.
 * findSourceBills gathers the bills linked in both directions into a map the caller supplies.
 * findSourceEntryBills resolves one entry row id to one linked entry row id: it tries
 * findSourceEntryDownBills first and falls back to findSourceEntryUpBills. Both private finders
 * load table definitions from EntityMetadataCache, keep only link nodes whose table id matches the
 * expected entry table, and collect entry ids per starting row in a map.
 */
package kd.taxc.ttc.common.util.transactiontax;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.runtime.BFRowLinkDownNode;
import kd.bos.entity.botp.runtime.BFRowLinkUpNode;
import kd.bos.entity.botp.runtime.TableDefine;
import kd.bos.fs.util.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.taxc.ttc.common.util.json.JsonUtil;

/**
 *botp工具类
 */
public class BotpUtils {

    private static Log logger = LogFactory.getLog(BotpUtils.class);

    /**
     * Puts both the source bills and the target bills of one bill into sourceBills. A key present
     * in both results ends up with the target set, because that set is put last. Any exception is
     * only logged, so the map may be left partly filled.
     */
    public static void findSourceBills(Map<String, HashSet<Long>> sourceBills, String entityNumber, long billIds) {

        try {
            Map<String, HashSet<Long>> map = BFTrackerServiceHelper.findSourceBills(entityNumber, new Long[]{billIds});
            map.forEach((k, v) -> sourceBills.put(k, v));
            Map<String, HashSet<Long>> targetBills = BFTrackerServiceHelper.findTargetBills(entityNumber, new Long[]{billIds});
            targetBills.forEach((k, v) -> sourceBills.put(k, v));
        } catch (Exception e) {
            logger.error("findSourceBills:", e);
        }

    }

    /**
     * 公式取数逻辑
     * @param sourceNumber 上游单号
     * @param soureEntryNumber 上游分录
     * @param targetNumber 下游单号
     * @param targetEntityNumber 下游分录
     * @param id 下游分录id
     * @return 关联的分录id，未找到时返回0
     */
    public static long findSourceEntryBills(String sourceNumber, String soureEntryNumber, String targetNumber, String targetEntityNumber, long id) {
        logger.error("tax-findSourceEntryBills:开始调用");
        // 先按下推关系查找关联分录，查不到再按上查关系查找
        Set<Long> set = null;
        // With an empty sourceNumber no lookup runs, set stays null, and 0 is returned.
        if (StringUtils.isNotEmpty(sourceNumber)) {
            set = findSourceEntryDownBills(sourceNumber, soureEntryNumber, targetNumber, targetEntityNumber, id);
            // The up lookup runs when the down lookup found nothing, whether it returned null or
            // an empty set.
            if (null == set || ObjectUtils.isEmpty(set)) {
                set = findSourceEntryUpBills(sourceNumber, soureEntryNumber, targetNumber, targetEntityNumber, id);
            }
        }
        logger.error("tax-set:" + JsonUtil.toJson(set));
        if (null == set) {
            return 0l;
        } else {
            if (set.size() > 0) {
                // Returns the first element in the set's iteration order. When several rows are
                // linked, the HashSet order decides which one is returned, so the caller always
                // gets a single id.
                return set.toArray(new Long[]{})[0];
            }
        }
        return 0l;
    }

    /**
     * Starts from row id in the sourceNumber/soureEntryNumber entry and walks up to rows of
     * targetNumber. srcMainTable and srcEntryTable are read from targetNumber, and
     * targetEntryTable from sourceNumber. Returns null when no node matched the starting table,
     * and also when the map has entries but none for id.
     */
    private static Set<Long> findSourceEntryUpBills(String sourceNumber, String soureEntryNumber, String targetNumber, String targetEntityNumber, long id) {

        TableDefine srcMainTable = EntityMetadataCache.loadTableDefine(targetNumber, targetNumber);
        TableDefine srcEntryTable = EntityMetadataCache.loadTableDefine(targetNumber, targetEntityNumber);
        TableDefine targetEntryTable = EntityMetadataCache.loadTableDefine(sourceNumber, soureEntryNumber);
        //  use BFTrackerServiceHelper.loadLinkUpNodes to get all up nodes of the given entry rows
        List<BFRowLinkUpNode> linkUpNodes = BFTrackerServiceHelper.
                loadLinkUpNodes(sourceNumber, soureEntryNumber, new Long[]{id});
        logger.info("tax-linkUpNodes" + JsonUtil.toJson(linkUpNodes));
        Map<Long, Set<Long>> rowId_SrcRowIds = new HashMap<>();

        for (BFRowLinkUpNode linkUpNode : linkUpNodes) {
            // Skips link nodes whose own row is not in the starting entry table.
            if (Long.compare(targetEntryTable.getTableId(), linkUpNode.getRowId().getTableId()) != 0) {
                continue;
            }

            Long targetRowId = linkUpNode.getRowId().getEntryId();
            // The set is created before sources are scanned, so a matched row with no qualifying
            // source still maps to an empty set. findSourceEntryBills turns that empty set into 0.
            if (!rowId_SrcRowIds.containsKey(targetRowId)) {
                rowId_SrcRowIds.put(targetRowId, new HashSet<>());
            }

            // traverse the source rows of the matched entries
            List<BFRowLinkUpNode> srcRowNodes = linkUpNode.findSourceNodes(srcMainTable.getTableId());
            for (BFRowLinkUpNode srcRowNode : srcRowNodes) {
                if (Long.compare(srcEntryTable.getTableId(), srcRowNode.getRowId().getTableId()) != 0) {
                    continue;
                }

                Long srcRowId = srcRowNode.getRowId().getEntryId();
                rowId_SrcRowIds.get(targetRowId).add(srcRowId);
            }
        }
        if(!rowId_SrcRowIds.isEmpty()){
            return rowId_SrcRowIds.get(id);
        }
        return null;
    }

    /**
     * Mirrors the up lookup in the link-down direction. It starts from row id in
     * sourceNumber/soureEntryNumber, follows link-down nodes into targetNumber's main table, and
     * keeps only rows of targetEntityNumber's entry. It returns null when nothing matched the
     * starting table.
     */
    private static Set<Long> findSourceEntryDownBills(String sourceNumber, String soureEntryNumber, String targetNumber, String targetEntityNumber, long id) {

        TableDefine sourceEntryTable = EntityMetadataCache.loadTableDefine(sourceNumber, soureEntryNumber);
        TableDefine targetMainTable = EntityMetadataCache.loadTableDefine(targetNumber, targetNumber);
        TableDefine targetEntryTable = EntityMetadataCache.loadTableDefine(targetNumber, targetEntityNumber);
        //  use BFTrackerServiceHelper.loadLinkDownNodes to get all down nodes of the given entry rows
        List<BFRowLinkDownNode> linkDownNodes = BFTrackerServiceHelper.
                loadLinkDownNodes(sourceNumber, soureEntryNumber, new Long[]{id});
        logger.info("tax-linkDownNodes" + JsonUtil.toJson(linkDownNodes));
        Map<Long, Set<Long>> rowId_targetRowIds = new HashMap<>();

        for (BFRowLinkDownNode linkDownNode : linkDownNodes) {
            // Skips nodes whose row belongs to another table than the starting entry.
            if (Long.compare(sourceEntryTable.getTableId(), linkDownNode.getRowId().getTableId()) != 0) {
                continue;
            }

            Long sourceRowId = linkDownNode.getRowId().getEntryId();
            if (!rowId_targetRowIds.containsKey(sourceRowId)) {
                rowId_targetRowIds.put(sourceRowId, new HashSet<>());
            }

            // traverse the target rows of the matched entries
            List<BFRowLinkDownNode> targetRowNodes = linkDownNode.findTargetNodes(targetMainTable.getTableId());
            for (BFRowLinkDownNode targetRowNode : targetRowNodes) {
                if (Long.compare(targetEntryTable.getTableId(), targetRowNode.getRowId().getTableId()) != 0) {
                    continue;
                }

                Long targetRowId = targetRowNode.getRowId().getEntryId();
                rowId_targetRowIds.get(sourceRowId).add(targetRowId);
            }
        }
        if(!rowId_targetRowIds.isEmpty()) {
            // Can be null even when the map is not empty, if no node's entry id equals id.
            return rowId_targetRowIds.get(id);
        }else{
            return null;
        }
    }
}
