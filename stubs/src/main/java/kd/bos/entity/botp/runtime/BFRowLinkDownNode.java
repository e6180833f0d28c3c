// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry row with the rows made from it (its target rows, each with theirs).
 */
public class BFRowLinkDownNode {
    private final BFRowId rowId;
    private final List<BFRowLinkDownNode> targets;

    public BFRowLinkDownNode(BFRowId rowId, List<BFRowLinkDownNode> targets) {
        this.rowId = rowId;
        this.targets = targets;
    }

    public BFRowId getRowId() {
        return rowId;
    }

    /**
     * The rows down the links (at any depth) of this table, or of the bill whose main table it is.
     */
    public List<BFRowLinkDownNode> findTargetNodes(long tableId) {
        List<BFRowLinkDownNode> found = new ArrayList<>();
        for (BFRowLinkDownNode target : targets) {
            if (target.rowId.isOf(tableId)) {
                found.add(target);
            }
            found.addAll(target.findTargetNodes(tableId));
        }
        return found;
    }
}
