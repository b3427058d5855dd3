/*
 * Holds the two prices and the gps value of a map option as strings, with yprice playing the same
 * role as in Details; each stays null until set.
 */
package cn.ralrarix.eononstore.data;

//地图选项的价格
public class MapInfo {
	private String yprice;
	private String price;
	private String gps;

	public String getYprice() {
		return yprice;
	}
	public void setYprice(String yprice) {
		this.yprice = yprice;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getGps() {
		return gps;
	}
	public void setGps(String gps) {
		this.gps = gps;
	}
}
