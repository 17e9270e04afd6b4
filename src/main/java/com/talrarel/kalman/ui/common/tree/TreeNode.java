package com.talrarel.kalman.ui.common.tree;

import com.talrarel.kalman.model.bo.CityInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 树节点
 */
public class TreeNode extends BaseTreeNode {

    /**
     * The node name.
     */
    private String name;

    /**
     * The node data.
     */
    private Object data = null;

    /**
     * The str label.
     */
    private String label = "";

    /**
     * The parent node.
     */
    private TreeNode parent = null;


    /**
     * The child nodes.
     */
    public List<TreeNode> children;

    /**
     * The checked state.
     */
    protected boolean checked = false;


    /**
     * 构造函数.
     *
     */
    public TreeNode() {
    }


    /**
     * 构造函数.
     *
     * @param expanded 是否可包含子节点
     */
    public TreeNode(boolean expanded) {
        this(null, expanded);
    }


    /**
     * 构造函数.
     *
     * @param n 节点名称
     * @param expanded 是否可包含子节点
     */
    public TreeNode(String n, boolean expanded) {
        this.name = n;
        if (expanded) {
            children = new ArrayList<TreeNode>();
        }
    }


    /**
     * Adds the child.
     *
     * @param child the child
     */
    public void addChild(TreeNode child) {
        if (null != child) {
            child.parent = this; //set child belonging to me
            children.add(child);
        }
    }


    /**
     * 是否有子节点.
     *
     * @return the boolean
     */
    public boolean hasChildren() {
        return children != null;
    }


    /**
     * Clear children.
     */
    public void clearChildren() {
        children.clear();
    }


    /**
     * Gets the child.
     *
     * @param i the i
     *
     * @return the child
     */
    public TreeNode getChild(int i) {
        if (children != null) {
            return children.get(i);
        } else {
            return null;
        }
    }


    /**
     * Gets the data.
     *
     * @return the data
     */
    public Object getData() {
        return data;
    }

    public String getName(){
        return name;
    }

    /**
     * Sets the data.
     *
     * @param data the new data
     */
    public void setData(Object data) {
        this.data = data;
    }


    /**
     * Sets the checked state.
     *
     * @param selected the new checked
     */
    public void setChecked(boolean selected) {
        this.checked = selected;
    }


    /**
     * Gets the child count.
     *
     * @return the child count
     */
    public int getChildCount() {
        if (children != null) {
            return children.size();
        }

	    return 0;
    }



    /**
     * sort leaf nodes by the city's sort char.
     *
     */
    public void sortTree() {

        if (children != null) {
            // recurse the tree; sort only the children of nodes without grandchildren
            boolean hasChild = false;
            for ( TreeNode child : children) {
                if (child.hasChildren()) {
                    child.sortTree();
                    hasChild=true;
                }
            }
            if(!hasChild){
                Collections.sort(children, new Comparator<TreeNode>() {
                    public int compare(TreeNode o1, TreeNode o2) {
                        return compareCities(o1, o2);

                    }

                    public int compareCities(TreeNode city1, TreeNode city2) {
                        return ((CityInfo) city1.getData()).getPxChar().compareTo(((CityInfo) city2.getData()).getPxChar());
                    }
                });
            }
        }
    }

}
