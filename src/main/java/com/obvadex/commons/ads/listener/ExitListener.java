/*
 * Callback that AdManager.showExit runs when the user confirms with the Exit button.
 */
package com.obvadex.commons.ads.listener;

public interface ExitListener {
	void onExit();
}
