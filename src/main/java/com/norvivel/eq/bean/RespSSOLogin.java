/*
 * Groups AuthInfo, a Result subtype holding the grantingTicket and serviceTicket strings and the
 * tgtExpiredTime value. The outer class has no members of its own.
 */
package com.norvivel.eq.bean;

import com.norvivel.core.bean.Result;

public class RespSSOLogin {

	public static class AuthInfo extends Result {
		private String grantingTicket;
		private String serviceTicket;
		/**
		 * A primitive long, so it reads 0 when no value has been set.
		 */
		private long tgtExpiredTime;

		public String getGrantingTicket() {
			return grantingTicket;
		}

		public String getServiceTicket() {
			return serviceTicket;
		}

		public long getTgtExpiredTime() {
			return tgtExpiredTime;
		}

		public void setGrantingTicket(String grantingTicket) {
			this.grantingTicket = grantingTicket;
		}

		public void setServiceTicket(String serviceTicket) {
			this.serviceTicket = serviceTicket;
		}

		public void setTgtExpiredTime(long tgtExpiredTime) {
			this.tgtExpiredTime = tgtExpiredTime;
		}

	}
}
