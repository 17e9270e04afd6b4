/*
 * Holds one global static CommunityChange callback that other code can set and invoke to pass a
 * Community.
 */
package com.talrarel.kalman.model.bill;

import com.talrarel.kalman.model.bo.Community;

public class CommonLister {
    public interface CommunityChange{
        public void  communityInfo(Community community);
    }

    public static CommonLister.CommunityChange communityChange;

}
