/*
 * Receives the coin total that TaskRewardHelper pays for completed tasks, already scaled by the
 * coin currency.
 */
package com.obvadex.commons.listener;

public interface TaskActiveListener {
	void onReward(int coins);
}
