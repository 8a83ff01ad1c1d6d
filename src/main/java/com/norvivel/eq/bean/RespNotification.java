/*
 * Nests three levels: the response holds a ResultSet, which holds a list of Notification entries.
 * Each entry has a title, content, creation time, an unread count and a url. Every level extends
 * Entity, and the notifications list stays null until it is set.
 */
package com.norvivel.eq.bean;

import com.norvivel.core.bean.Entity;

import java.util.ArrayList;
import java.util.Date;

/**
 * The messages of a catalog: the answer's "result" holds them.
 */
public class RespNotification extends Entity {

	private ResultSet result;

	public ResultSet getResult() {
		return result;
	}

	public void setResult(ResultSet result) {
		this.result = result;
	}

	public static class Notification extends Entity {
		private String content;
		private Date createTime;
		private String title;
		/**
		 * A primitive int, so a missing value reads as 0 rather than null.
		 */
		private int unread;
		private String url;

		public String getContent() {
			return content;
		}

		public Date getCreateTime() {
			return createTime;
		}

		public String getTitle() {
			return title;
		}

		public int getUnread() {
			return unread;
		}

		public String getUrl() {
			return url;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setCreateTime(Date createTime) {
			this.createTime = createTime;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setUnread(int unread) {
			this.unread = unread;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	public static class ResultSet extends Entity  {
		/**
		 * Declared as ArrayList rather than List, so the setter accepts only that class or its
		 * subclasses.
		 */
		private ArrayList<Notification> notifications;

		public ArrayList<Notification> getNotifications() {
			return notifications;
		}

		public void setNotifications(ArrayList<Notification> notifications) {
			this.notifications = notifications;
		}

	}

}
