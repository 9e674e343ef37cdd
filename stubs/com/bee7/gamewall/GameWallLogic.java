// Stand-in for the game wall SDK (an outside offerwall service, not rebuilt here): only the members the plug-in calls.
package com.bee7.gamewall;

import com.bee7.sdk.common.Reward;

public class GameWallLogic {
	public interface RewardInterface {
		void giveReward(Reward reward);
	}
}
