/*
 * Holds one bound card's record: card number, yktid, city name and bind time, each a plain string
 * with a getter and setter. Nothing here validates or converts the values.
 */
package com.brabebex.android.client;

public class MyCardListModel {
		private String cardno;
		private String yktid;
		private String cityname;
		private String boundtime;
		public String getCardno() {
			return cardno;
		}
		public void setCardno(String cardno) {
			this.cardno = cardno;
		}
		public String getYktid() {
			return yktid;
		}
		public void setYktid(String yktid) {
			this.yktid = yktid;
		}
		public String getCityname() {
			return cityname;
		}
		public void setCityname(String cityname) {
			this.cityname = cityname;
		}
		public String getBoundtime() {
			return boundtime;
		}
		public void setBoundtime(String boundtime) {
			this.boundtime = boundtime;
		}
}
