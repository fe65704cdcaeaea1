/*
 * Pairs one community, of the type nested in MyCommunityVO, with an action string, so both travel
 * together as one Serializable object; nothing here checks or interprets the action.
 */
package app.ixnevel.com.glo.view.model.vo;

import java.io.Serializable;

public class UpdateCommunityList implements Serializable {

    private MyCommunityVO.Results.Communities mCommunity;
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public MyCommunityVO.Results.Communities getmCommunity() {
        return mCommunity;
    }

    public void setmCommunity(MyCommunityVO.Results.Communities mCommunity) {
        this.mCommunity = mCommunity;
    }
}
