/*
 * Serializable holder of three values: when the reminder last fired, the text it showed and when
 * data was last fetched, each time a long as the caller sets it.
 */
package oms.mmc.gmbaoku.database;

import java.io.Serializable;

/**
 * What the new-plugin reminder keeps between checks.
 */
public class NotificationData implements Serializable {

	/**
	 * Kept fixed so serialized copies stay readable across compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private long lastNotificationTime;
	private String notificationContent;
	private long lastGetDataTime;

	public long getLastNotificationTime() {
		return lastNotificationTime;
	}

	public void setLastNotificationTime(long lastNotificationTime) {
		this.lastNotificationTime = lastNotificationTime;
	}

	public String getNotificationContent() {
		return notificationContent;
	}

	public void setNotificationContent(String notificationContent) {
		this.notificationContent = notificationContent;
	}

	public long getLastGetDataTime() {
		return lastGetDataTime;
	}

	public void setLastGetDataTime(long lastGetDataTime) {
		this.lastGetDataTime = lastGetDataTime;
	}
}
