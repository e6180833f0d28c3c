// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

/**
 * The focused and the selected nodes of a tree.
 */
public class TreeState {
    private String focusNodeId;
    private final List<String> selectedNodeId = new ArrayList<>();

    public String getFocusNodeId() {
        return focusNodeId;
    }

    public void setFocusNodeId(String focusNodeId) {
        this.focusNodeId = focusNodeId;
    }

    public List<String> getSelectedNodeId() {
        return selectedNodeId;
    }
}
