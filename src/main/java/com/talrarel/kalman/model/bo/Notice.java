/*
 * Holds a list of notice entries, each a title with a creation time stored as a long; the outer
 * object only wraps the list so it can be filled and passed as one unit.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class Notice implements Serializable {
    private List<NoticeBo> list;
    public List<NoticeBo> getList() { return list; }
    public void setList(List<NoticeBo> list) { this.list = list; }
    public static class NoticeBo implements Serializable {
        private String title;
        private long createDate;
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public long getCreateDate() { return createDate; }
        public void setCreateDate(long createDate) { this.createDate = createDate; }
    }
}
