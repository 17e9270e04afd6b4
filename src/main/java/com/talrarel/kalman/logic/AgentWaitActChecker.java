/*
 * Holds the state for checking agent waiting actions: bill and cache helpers, loading and
 * refreshing flags, and a reward callback that toasts the formatted amount credited to the wallet.
 * isSameAgentWaitActs compares two lists by entry id, ignoring order, with each entry matched at
 * most once.
 */
package com.talrarel.kalman.logic;

import android.app.Activity;

import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bill.CityBill;
import com.talrarel.kalman.model.bo.AgentWaitActs;
import com.talrarel.kalman.model.cache.KeyCache;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.ToastHelper;

import java.util.List;

public class AgentWaitActChecker
{
    private Activity activity;
    private boolean loading=false;
    private boolean refreshing=false;
    private AgentWaitActBills agentWaitActBills=new AgentWaitActBills();
    private CityBill cityBill=new CityBill();
    private KeyCache keyCache=new KeyCache();

    /**
     * On success the reward text is parsed and toasted; failures do nothing.
     */
    private ActionCallbackListener<String> rewardCallback=new ActionCallbackListener<String>()
    {
        @Override
        public void onSuccess(String data)
        {
            showReward(data);
        }

        @Override
        public void onFailure(int errorEven, String message)
        {
        }

        public void showReward(String data)
        {
            try
            {
                // Non-numeric text throws NumberFormatException and null throws
                // NullPointerException. Both are caught and only printed, so no toast appears.
                double reward=Double.parseDouble(data);
                ToastHelper.show(activity.getApplicationContext(),"恭喜你获得"+ NumberUtil.format(reward)+"元，已存入钱包");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns false when l2 is null or the sizes differ. Each entry of l1 is matched at most
     * once, so duplicates are not counted twice: l1 [a,a] and l2 [a,b] give a count of 1, which
     * returns false.
     */
    public boolean isSameAgentWaitActs(List<AgentWaitActs.AgentwaitactBo> l1,List<AgentWaitActs.AgentwaitactBo> l2)
    {
        // l1 itself must be non-null, since only l2 is null-checked.
        if(l2==null||l2.size()!=l1.size())
        {
            return false;
        }

        // Greedy matching: each l2 entry claims the first unused l1 entry with an equal id, so
        // order does not matter. For example, l1 [a,b] and l2 [b,a] reach a count of 2 and return
        // true. Ids of l1 entries must be non-null, and the cost grows with the product of the two
        // sizes.
        int count=0;
        boolean[] used=new boolean[l1.size()];
        for(int i1=0;i1<l2.size();i1++)
        {
            AgentWaitActs.AgentwaitactBo bo2=l2.get(i1);
            for(int i2=0;i2<l1.size();i2++)
            {
                AgentWaitActs.AgentwaitactBo bo1=l1.get(i2);
                if(!used[i2]&&bo1.getId().equals(bo2.getId()))
                {
                    used[i2]=true;
                    count++;
                    break;
                }
            }
        }
        if(count==l1.size())
        {
            return true;
        }
        return false;
    }
}
