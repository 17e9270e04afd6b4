/*
 * Pairs an int index with a name string; index reads 0 and name null until they are set.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;

public class StringBo implements Serializable {
    private int index;
    private String name;
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
