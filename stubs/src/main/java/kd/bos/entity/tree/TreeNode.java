// Stand-in of the host platform's API (in-memory, for building and testing this module).
package kd.bos.entity.tree;

import java.util.List;

/**
 * A node of a tree: id, text, parent id; children (empty when it can be expanded).
 */
public class TreeNode {
    private String id;
    private String text;
    private String parentid;
    private boolean isOpened;
    private List<TreeNode> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public boolean isIsOpened() {
        return isOpened;
    }

    public void setIsOpened(boolean isOpened) {
        this.isOpened = isOpened;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public void setChildren(List<TreeNode> children) {
        this.children = children;
    }

    @Override
    public String toString() {
        return id + ":" + text;
    }
}
