/*
 * Shipping settings bean holding country, currency and destination area; the fields are public, so
 * callers may bypass the accessors, which do no checks.
 */
package cn.ralrarix.eononstore.data;

//货运信息
public class ShipmentInfo {
	public String Cucountry;
	public String Curreny;
	public String Toarea;
	
	public String getCucountry() {
		return Cucountry;
	}
	public void setCucountry(String cucountry) {
		Cucountry = cucountry;
	}
	public String getCurreny() {
		return Curreny;
	}
	public void setCurreny(String curreny) {
		Curreny = curreny;
	}
	public String getToarea() {
		return Toarea;
	}
	public void setToarea(String toarea) {
		Toarea = toarea;
	}
	
}
