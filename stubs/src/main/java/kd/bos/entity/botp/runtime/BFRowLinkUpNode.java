// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry row with the rows it was made from (its source rows, each with theirs).
 */
public class BFRowLinkUpNode {
    private final BFRowId rowId;
    private final List<BFRowLinkUpNode> sources;

    public BFRowLinkUpNode(BFRowId rowId, List<BFRowLinkUpNode> sources) {
        this.rowId = rowId;
        this.sources = sources;
    }

    public BFRowId getRowId() {
        return rowId;
    }

    /**
     * The rows up the links (at any depth) of this table, or of the bill whose main table it is.
     */
    public List<BFRowLinkUpNode> findSourceNodes(long tableId) {
        List<BFRowLinkUpNode> found = new ArrayList<>();
        for (BFRowLinkUpNode source : sources) {
            if (source.rowId.isOf(tableId)) {
                found.add(source);
            }
            found.addAll(source.findSourceNodes(tableId));
        }
        return found;
    }
}
