/*
 * Pairs a country with its currency code and an id, all strings with no defaults, so each getter
 * returns null until its setter runs.
 */
package cn.ralrarix.eononstore.data;

//国家及其货币
public class CurrencyInfo {
	private String id;
	private String country;
	private String curreny;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getCurreny() {
		return curreny;
	}
	public void setCurreny(String curreny) {
		this.curreny = curreny;
	}
}
