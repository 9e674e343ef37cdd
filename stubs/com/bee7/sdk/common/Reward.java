// Stand-in for the game wall SDK (an outside offerwall service, not rebuilt here): only the members the plug-in calls.
package com.bee7.sdk.common;

public class Reward {
	private final long amount;

	public Reward(long amount) {
		this.amount = amount;
	}

	public long getVirtualCurrencyAmount() {
		return amount;
	}

	@Override
	public String toString() {
		return "Reward{amount=" + amount + "}";
	}
}
