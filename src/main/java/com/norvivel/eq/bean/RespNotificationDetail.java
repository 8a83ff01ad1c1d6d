/*
 * Wraps a single RespNotification.Notification in its own ResultSet; the outer class has no
 * members and serves only to group that nested type.
 */
package com.norvivel.eq.bean;

import com.norvivel.core.bean.Entity;

public class RespNotificationDetail {

	public static class ResultSet extends Entity {
		private RespNotification.Notification notification;

		public RespNotification.Notification getNotification() {
			return notification;
		}

		public void setNotification(RespNotification.Notification notification) {
			this.notification = notification;
		}

	}
}
