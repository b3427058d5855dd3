/*
 * Mutable bean describing one ordered item by item number, order time and picture, all kept as
 * Strings with no parsing or validation in the accessors.
 */
package cn.ralrarix.eononstore.data;

public class OrderInfoItem {
	private String itemNumber;//商品编号
	private String ordtime;//订单购买时间
	private String pic;//商品图片
	
	
	public String getItemNumber() {
		return itemNumber;
	}
	public void setItemNumber(String itemNumber) {
		this.itemNumber = itemNumber;
	}
	public String getOrdtime() {
		return ordtime;
	}
	public void setOrdtime(String ordtime) {
		this.ordtime = ordtime;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}

}
