// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeQueryListener;

/**
 * A tree: the nodes the plug-ins added (by id, each with its parent id), its state and listeners.
 */
public class TreeView extends Control {
    private final Map<String, TreeNode> nodes = new LinkedHashMap<>();
    private final TreeState treeState = new TreeState();
    private final List<TreeNodeClickListener> clickListeners = new ArrayList<>();
    private final List<TreeNodeQueryListener> queryListeners = new ArrayList<>();

    public TreeView(String key) {
        super(key);
    }

    public void addTreeNodeClickListener(TreeNodeClickListener listener) {
        clickListeners.add(listener);
    }

    public void addTreeNodeQueryListener(TreeNodeQueryListener listener) {
        queryListeners.add(listener);
    }

    public List<TreeNodeClickListener> getTreeNodeClickListeners() {
        return clickListeners;
    }

    public List<TreeNodeQueryListener> getTreeNodeQueryListeners() {
        return queryListeners;
    }

    public TreeState getTreeState() {
        return treeState;
    }

    public void addNode(TreeNode node) {
        nodes.put(node.getId(), node);
    }

    public void addNodes(List<TreeNode> list) {
        list.forEach(this::addNode);
    }

    public void deleteNodes(List<String> ids) {
        ids.forEach(nodes::remove);
    }

    public void focusNode(TreeNode node) {
        treeState.setFocusNodeId(node.getId());
    }

    /**
     * The nodes shown, in the order they were added.
     */
    public List<TreeNode> getNodes() {
        return new ArrayList<>(nodes.values());
    }

    public TreeNode getNode(String id) {
        return nodes.get(id);
    }
}
