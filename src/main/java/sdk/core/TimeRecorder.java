/*
 * Singleton holding a last-active timestamp, which SessionAgent reads at resume and at pause to
 * measure a session.
 */
package sdk.core;

public class TimeRecorder {
	private static final TimeRecorder instance = new TimeRecorder();
	private long lastActiveTime;

	public static TimeRecorder getInstance() {
		return instance;
	}

	public long getLastActiveTime() {
		return lastActiveTime;
	}

	public void setLastActiveTime(long time) {
		lastActiveTime = time;
	}
}
