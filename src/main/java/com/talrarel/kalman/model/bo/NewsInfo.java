/*
 * Wraps a single list of NewsInfoVo entries under the name newsList.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class NewsInfo implements Serializable {
    private List<NewsInfoVo> newsList;
    public List<NewsInfoVo> getNewsList() { return newsList; }
    public void setNewsList(List<NewsInfoVo> newsList) { this.newsList = newsList; }
}
