/*
 * Describes an image by a path string and a separate suffix string; GoodsBo.GoodsInfoBo keeps a
 * list of these.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;

public class ImageBo implements Serializable {
    private String path;
    private String suffix;
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getSuffix() { return suffix; }
    public void setSuffix(String suffix) { this.suffix = suffix; }
}
