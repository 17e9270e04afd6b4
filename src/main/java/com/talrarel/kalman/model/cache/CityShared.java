/*
 * Stores two communities, a current one and the user's own, in two private preferences files that
 * use the same three keys. Each save writes the id, name and phone, and each get builds a fresh
 * CommunityInfoBo from them.
 */
package com.talrarel.kalman.model.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.talrarel.kalman.common.KalmanNames;
import com.talrarel.kalman.model.bo.CommunityInfo.CommunityInfoBo;

public class CityShared implements KalmanNames {

    /**
     * A null community is ignored and the stored values stay unchanged. apply writes
     * asynchronously, so the new values are visible in memory at once but may reach disk later.
     */
    public void saveCommunity(Context context, CommunityInfoBo communit) {
        if (communit != null) {
            SharedPreferences prefs = context.getSharedPreferences(
                    "shared_communityInfo", 0);
            SharedPreferences.Editor mEdit = prefs.edit();
            mEdit.putString("", communit.getId());
            mEdit.putString("name", communit.getName());
            mEdit.putString("phone", communit.getPhone());
            mEdit.apply();
        }
    }

    /**
     * Never returns null: keys that were never saved fall back to the name constant inherited from
     * KalmanNames.
     */
    public CommunityInfoBo getCommunity(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "shared_communityInfo", 0);

        CommunityInfoBo community = new CommunityInfoBo();
        community.setId(prefs.getString("", name));
        community.setName(prefs.getString("name", name));
        community.setPhone(prefs.getString("phone", name));

        return community;
    }


    public void saveMyCommunity(Context context, CommunityInfoBo communit) {
        if (communit != null) {
            SharedPreferences prefs = context.getSharedPreferences(
                    "shared_my_communityInfo", 0);
            SharedPreferences.Editor mEdit = prefs.edit();
            mEdit.putString("", communit.getId());
            mEdit.putString("name", communit.getName());
            mEdit.putString("phone", communit.getPhone());
            mEdit.apply();
        }
    }

    /**
     * Same layout as getCommunity, but it reads the file written by saveMyCommunity.
     */
    public CommunityInfoBo getMyCommunity(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "shared_my_communityInfo", 0);

        CommunityInfoBo community = new CommunityInfoBo();
        community.setId(prefs.getString("", name));
        community.setName(prefs.getString("name", name));
        community.setPhone(prefs.getString("phone", name));

        return community;
    }

}
