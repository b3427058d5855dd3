/*
 * Carries one user's account and address data; being Serializable, it can be put in an Intent, as
 * the "user" extra that OrderInformationAcitvity reads. fillUser copies the name, email, address,
 * city, zip and phone into the order form, while result, userId and passWord are not used there.
 * All fields start null, and fillUser skips null values rather than clearing a box.
 */
package cn.ralrarix.eononstore.data;

import java.io.Serializable;

//用户信息
public class Users implements Serializable {
	private static final long serialVersionUID = 1L;
	private String result;
	private String userId;
	private String userEmail;
	private String userName;
	private String userPhone;
	private String userAddress;
	private String userZip;
	private String userCity;
	private String passWord;

	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserEmail() {
		return userEmail;
	}
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public String getUserAddress() {
		return userAddress;
	}
	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}
	public String getUserZip() {
		return userZip;
	}
	public void setUserZip(String userZip) {
		this.userZip = userZip;
	}
	public String getUserCity() {
		return userCity;
	}
	public void setUserCity(String userCity) {
		this.userCity = userCity;
	}
	public String getPassWord() {
		return passWord;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
}
