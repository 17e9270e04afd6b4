/*
 * Wraps a list of message entries. Each entry has ids, a title, body text, a link, a long time,
 * type codes, an unread count and a read flag.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class MessageInfo implements Serializable {
    private List<MessageInfoBo> list;
    /**
     * Returns a new, empty MessageInfoBo on every call. The instance is neither stored nor added
     * to list, so changes to it are lost unless the caller keeps it.
     */
    public MessageInfoBo getMessageInfoBo() { return new MessageInfoBo(); }
    public List<MessageInfoBo> getList() { return list; }
    public void setList(List<MessageInfoBo> list) { this.list = list; }
    public static class MessageInfoBo implements Serializable {
        private String id;
        private String userId;
        private String keyId;
        private String title;
        private String context;
        private String href;
        private long time;
        private int type;
        private int msgType;
        /**
         * unReadNum is a separate int, not derived from isRead, and defaults to 0.
         */
        private int unReadNum;
        /**
         * The field is named isRead, but the accessors are isRead and setRead, so JavaBeans
         * introspection sees a boolean property named "read". It defaults to false.
         */
        private boolean isRead;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getUserId() { return userId; }
        public void setUserId(String userId) { this.userId = userId; }
        public String getKeyId() { return keyId; }
        public void setKeyId(String keyId) { this.keyId = keyId; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getContext() { return context; }
        public void setContext(String context) { this.context = context; }
        public String getHref() { return href; }
        public void setHref(String href) { this.href = href; }
        public long getTime() { return time; }
        public void setTime(long time) { this.time = time; }
        public int getType() { return type; }
        public void setType(int type) { this.type = type; }
        public int getMsgType() { return msgType; }
        public void setMsgType(int msgType) { this.msgType = msgType; }
        public int getUnReadNum() { return unReadNum; }
        public void setUnReadNum(int unReadNum) { this.unReadNum = unReadNum; }
        public boolean isRead() { return isRead; }
        public void setRead(boolean read) { this.isRead = read; }
    }
}
