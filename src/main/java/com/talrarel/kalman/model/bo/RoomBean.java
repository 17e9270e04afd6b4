/*
 * Wraps a list of house entries, each naming a community, a position, a room number and a call
 * phone alongside its id.
 */
package com.talrarel.kalman.model.bo;

import java.io.Serializable;
import java.util.List;

public class RoomBean implements Serializable {
    private List<CommunityHouseQueryVO> list;
    public List<CommunityHouseQueryVO> getList() { return list; }
    public void setList(List<CommunityHouseQueryVO> list) { this.list = list; }
    /**
     * All five fields are Strings, so roomNumber keeps leading zeros or letters as given, and
     * callPhone is never checked as a number. Being Serializable, an entry can be put into an
     * Android Intent extra.
     */
    public static class CommunityHouseQueryVO implements Serializable {
        private String id;
        private String communityName;
        private String positionName;
        private String roomNumber;
        private String callPhone;
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getCommunityName() { return communityName; }
        public void setCommunityName(String communityName) { this.communityName = communityName; }
        public String getPositionName() { return positionName; }
        public void setPositionName(String positionName) { this.positionName = positionName; }
        public String getRoomNumber() { return roomNumber; }
        public void setRoomNumber(String roomNumber) { this.roomNumber = roomNumber; }
        public String getCallPhone() { return callPhone; }
        public void setCallPhone(String callPhone) { this.callPhone = callPhone; }
    }
}
