package com.talrarel.kalman.ui.common.tree;

/**
 * 树节点BASE
 */
public abstract class BaseTreeNode{

    /**
     * 是否选中
     */
    protected boolean selected = false;

    /**
     * 节点位置
     */
    public long position;

    /**
     * Sets the position.
     *
     * @param pos the new position
     */
    public void setPosition(long pos) {
        this.position = pos;
    }

}
