/*
 * Plain data holder for the logged-in user's stored details, read and written through
 * PreferenceDataAccessLayer; it holds no logic of its own.
 */
package com.pelritia.teenpatti_ultimate.global;

public class PreferenceDataLayer {

	/**
	 * The logged-in user as kept in the preferences by PreferenceDataAccessLayer.
	 */
	public static class User {
		private int userId;
		private String fbId;
		private String name;
		private String password;
		private int profilePic;
		private int loginType;
		private int totalAmount;
		private String tableName;
		private int rateUsType;
		private int playSequence;

		/**
		 * Leaves every int at 0 and every string null until a setter fills them.
		 */
		public User() {
		}

		/**
		 * playSequence is not a parameter here, so it stays 0 until setPlaySequence is called.
		 */
		public User(int userId, String fbId, String name, String password, int profilePic, int loginType, int totalAmount,
				String tableName, int rateUsType) {
			this.userId = userId;
			this.fbId = fbId;
			this.name = name;
			this.password = password;
			this.profilePic = profilePic;
			this.loginType = loginType;
			this.totalAmount = totalAmount;
			this.tableName = tableName;
			this.rateUsType = rateUsType;
		}

		public int getUserId() {
			return userId;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public String getFbId() {
			return fbId;
		}

		public void setFbId(String fbId) {
			this.fbId = fbId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public int getProfilePic() {
			return profilePic;
		}

		public void setProfilePic(int profilePic) {
			this.profilePic = profilePic;
		}

		public int getLoginType() {
			return loginType;
		}

		public void setLoginType(int loginType) {
			this.loginType = loginType;
		}

		public int getTotalAmount() {
			return totalAmount;
		}

		/**
		 * An int, like the table User's total, which PlayActivity stores after each round and when
		 * it leaves a table.
		 */
		public void setTotalAmount(int totalAmount) {
			this.totalAmount = totalAmount;
		}

		public String getTableName() {
			return tableName;
		}

		/**
		 * PlayActivity writes the new table's name here when it switches tables.
		 */
		public void setTableName(String tableName) {
			this.tableName = tableName;
		}

		public int getRateUsType() {
			return rateUsType;
		}

		public void setRateUsType(int rateUsType) {
			this.rateUsType = rateUsType;
		}

		public int getPlaySequence() {
			return playSequence;
		}

		public void setPlaySequence(int playSequence) {
			this.playSequence = playSequence;
		}
	}
}
