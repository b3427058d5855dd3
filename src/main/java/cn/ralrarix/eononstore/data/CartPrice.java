/*
 * Holds a cart's price figures as strings, each starting as an empty string, so a screen can read
 * any getter before prices arrive without checking for null. Values are stored exactly as given;
 * nothing here parses or checks them, and a setter passed null makes its getter return null.
 */
package cn.ralrarix.eononstore.data;

//购物车价格，未取得时各值为空
public class CartPrice {
	private String shopping = "";
	private String yprice = "";
	private String price = "";
	private String reg = "";
	private String sale = "";
	private String save = "";
	private String total = "";
	private String small = "";
	private String status = "";
	private String product = "";

	public String getShopping() {
		return shopping;
	}
	public void setShopping(String shopping) {
		this.shopping = shopping;
	}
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
	public String getReg() {
		return reg;
	}
	public void setReg(String reg) {
		this.reg = reg;
	}
	public String getSale() {
		return sale;
	}
	public void setSale(String sale) {
		this.sale = sale;
	}
	public String getSave() {
		return save;
	}
	public void setSave(String save) {
		this.save = save;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getSmall() {
		return small;
	}
	public void setSmall(String small) {
		this.small = small;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
}
