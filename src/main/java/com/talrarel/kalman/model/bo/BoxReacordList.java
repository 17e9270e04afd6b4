package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class BoxReacordList implements Serializable {
    private List<BoxRecordInfo> recordInfoList;
    public List<BoxRecordInfo> getRecordInfoList() { return recordInfoList; }
    public void setRecordInfoList(List<BoxRecordInfo> recordInfoList) { this.recordInfoList = recordInfoList; }
}
