/*
 * Holds the details of one placed order: who it ships to and where, its order and payment status,
 * a picture, and the product, price, quantity and total. Every field, numbers included, is a
 * string kept exactly as set, so no arithmetic happens here and each getter returns null until its
 * setter runs. Because every field is a String, SimpleJsonUtil can fill it, since that class
 * assigns each matched key as text.
 */
package cn.ralrarix.eononstore.data;

//订单明细
public class OrderInfo {
	private String name;
	private String country;
	private String address;
	private String phone;
	private String city;
	private String zip;
	private String status;
	private String paystatus;
	private String pic;
	private String total;
	private String product;
	private String price;
	private String num;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getZip() {
		return zip;
	}
	public void setZip(String zip) {
		this.zip = zip;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPaystatus() {
		return paystatus;
	}
	public void setPaystatus(String paystatus) {
		this.paystatus = paystatus;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
}
