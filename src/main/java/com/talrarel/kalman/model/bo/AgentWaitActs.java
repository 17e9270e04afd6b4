package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class AgentWaitActs implements Serializable {
    private List<AgentwaitactBo> list;
    public List<AgentwaitactBo> getList() { return list; }
    public void setList(List<AgentwaitactBo> list) { this.list = list; }
    public static class AgentwaitactBo implements Serializable {
        private String id;
        private String images;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getImages() { return images; }
        public void setImages(String images) { this.images = images; }
    }
}
