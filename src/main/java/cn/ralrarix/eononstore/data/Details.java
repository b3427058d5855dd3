/*
 * Describes one product as the app stores and passes it around: cartFields reads its quantity, id,
 * model number and color when building an order, and because it is Serializable it can travel in
 * an Intent extra, as the "xml" extra for DetailActivity does. Every field except num is a string
 * that stays null until it is set.
 */
package cn.ralrarix.eononstore.data;

import java.io.Serializable;

//产品信息
public class Details implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String pno;// 产品型号
	private String name;
	private String yprice;// 原价
	private String sprice;// 特价
	private String smallpic;
	private String gallery;// 图片URL，以;分隔
	private String description;
	private String status;// 1 有货
	private String color;// 以,分隔
	/**
	 * Starts at one, so a product stored without a quantity counts once; cartFields writes this
	 * number into the Nums list.
	 */
	private int num = 1;// 购物车数量
	private String newFlag;
	private String hotFlag;
	private String gps;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPno() {
		return pno;
	}
	public void setPno(String pno) {
		this.pno = pno;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getYprice() {
		return yprice;
	}
	public void setYprice(String yprice) {
		this.yprice = yprice;
	}
	public String getSprice() {
		return sprice;
	}
	public void setSprice(String sprice) {
		this.sprice = sprice;
	}
	public String getSmallpic() {
		return smallpic;
	}
	public void setSmallpic(String smallpic) {
		this.smallpic = smallpic;
	}
	public String getGallery() {
		return gallery;
	}
	public void setGallery(String gallery) {
		this.gallery = gallery;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	/**
	 * Despite the "is" prefix, these three getters return the stored string unchanged rather than
	 * a boolean, and return null when it was never set.
	 */
	public String isNew() {
		return newFlag;
	}
	public void setNew(String newFlag) {
		this.newFlag = newFlag;
	}
	public String isHot() {
		return hotFlag;
	}
	public void setHot(String hotFlag) {
		this.hotFlag = hotFlag;
	}
	public String isGps() {
		return gps;
	}
	public void setGps(String gps) {
		this.gps = gps;
	}
}
