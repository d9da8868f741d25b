/*
 * Single callback that is run when a placed promotion icon is clicked.
 */
package com.obvadex.commons.self;

public interface IconClickListener {
	void onIconClick();
}
