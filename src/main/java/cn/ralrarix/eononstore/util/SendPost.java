/*
 * Sends a synchronous HTTP POST to a caller-built URL whose parameters travel in the query string,
 * and turns the reply into a Users object or a string. The first four methods parse the body as
 * XML and read only the grandchildren of the root element, matching them by tag name. The last
 * method reads the body as a JSON array instead. Each call builds its own parser and
 * DefaultHttpClient, so calls share no state. A reply other than 200 skips parsing and returns an
 * empty Users or "", while network and parse errors propagate to the caller.
 */
package cn.ralrarix.eononstore.util;

import android.content.SharedPreferences;
import android.util.Log;

import cn.ralrarix.eononstore.data.Users;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helpers only; every public method blocks the calling thread until the server replies.
 */
public class SendPost {

	/**
	 * Fills Users from Result, Uid, Email, Name, Phone, Address, Zip and City, for example
	 * <R><U><Result>1</Result><Uid>7</Uid></U></R> gives result "1" and user id "7"; tags that are
	 * absent leave that field at the Users default, and if a tag repeats, the last one wins.
	 */
	public static Users sendSignPost(String url) throws Exception {
		Log.d("tlq", "登录请求始了------------------------------------......");
		Users user = new Users();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		builder = factory.newDocumentBuilder();

		// Only spaces are escaped, so "a b" becomes "a%20b"; other reserved characters are sent as
		// given.
		url = url.replaceAll(" ", "%20");
		Log.d("tlq", "登录 url==" + url);
		HttpPost request = new HttpPost(url);

		// IOExceptions from the connection are not caught here and leave through the throws
		// clause.
		HttpResponse response = new DefaultHttpClient().execute(request);
		// For any other status code the unparsed Users, with no fields set, is returned.
		if (response.getStatusLine().getStatusCode() == 200) {
			InputStream inputStream = response.getEntity().getContent();
			Document document = builder.parse(inputStream);
			Element root = document.getDocumentElement();
			NodeList childNodes = root.getChildNodes();
			Log.d("tlq", childNodes.getLength() + "==childNodes.getLength() ");
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node childNode = childNodes.item(i);
				// Whitespace text between tags is a child node too, so it is skipped before the
				// cast to Element.
				if (childNode.getNodeType() != Node.ELEMENT_NODE) {// 判断是否为元素类型
					continue;
				}
				Element childElement = (Element) childNode;
				NodeList chNodeList = childElement.getChildNodes();
				for (int j = 0; j < chNodeList.getLength(); j++) {
					Node chNode = chNodeList.item(j);
					if (chNode.getNodeType() != Node.ELEMENT_NODE) {// 判断是否为元素类型
						continue;
					}
					Element chElement = (Element) chNode;
					Log.d("tlq", "Result==222====" + chElement.getNodeName());
					if ("Result".equals(chElement.getNodeName())) {
						Log.d("tlq",
								"Result======"
										+ chElement.getFirstChild()
												.getNodeValue());
						// An empty <Result/> has no first child, so this read throws a
						// NullPointerException out of the method; Uid and Email are read the same
						// way.
						user.setResult(chElement.getFirstChild().getNodeValue());
					}
					if ("Uid".equals(chElement.getNodeName())) {
						Log.d("tlq",
								"Uid======"
										+ chElement.getFirstChild()
												.getNodeValue());
						user.setUserId(chElement.getFirstChild().getNodeValue());
					}
					if("Email".equals(chElement.getNodeName())){
						Log.d("tlq", "Email=="+chElement.getFirstChild().getNodeValue());
						user.setUserEmail(chElement.getFirstChild().getNodeValue());
					}
					if("Name".equals(chElement.getNodeName())){
						// getTextContent joins all descendant text and gives "" for an empty
						// element, so these fields do not throw when the element is empty.
						user.setUserName(chElement.getTextContent());
					}
					if("Phone".equals(chElement.getNodeName())){
						user.setUserPhone(chElement.getTextContent());
					}
					if("Address".equals(chElement.getNodeName())){
						user.setUserAddress(chElement.getTextContent());
					}
					if("Zip".equals(chElement.getNodeName())){
						user.setUserZip(chElement.getTextContent());
					}
					if("City".equals(chElement.getNodeName())){
						user.setUserCity(chElement.getTextContent());
					}
				}
			}
		}
		return user;

	}

	private static SharedPreferences getSharedPreferences(String string,
			int modePrivate) {
		return null;
	}
	
	/**
	 * Uses the same two-level walk as sendSignPost but reads no Uid, and it also reads IsExst.
	 */
	public static Users sendRegisterPost(String url) throws Exception {
		Log.d("tlq", "登录请求始了------------------------------------......");
		Users user = new Users();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		builder = factory.newDocumentBuilder();

		url = url.replaceAll(" ", "%20");
		Log.d("tlq", "登录 url==" + url);
		HttpPost request = new HttpPost(url);

		HttpResponse response = new DefaultHttpClient().execute(request);
		if (response.getStatusLine().getStatusCode() == 200) {
			InputStream inputStream = response.getEntity().getContent();
			Document document = builder.parse(inputStream);
			Element root = document.getDocumentElement();
			NodeList childNodes = root.getChildNodes();
			Log.d("tlq", childNodes.getLength() + "==childNodes.getLength() ");
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node childNode = childNodes.item(i);
				if (childNode.getNodeType() != Node.ELEMENT_NODE) {// 判断是否为元素类型
					continue;
				}
				Element childElement = (Element) childNode;
				NodeList chNodeList = childElement.getChildNodes();
				for (int j = 0; j < chNodeList.getLength(); j++) {
					Node chNode = chNodeList.item(j);
					if (chNode.getNodeType() != Node.ELEMENT_NODE) {// 判断是否为元素类型
						continue;
					}
					Element chElement = (Element) chNode;
					if ("Result".equals(chElement.getNodeName())) {
						Log.d("tlq",
								"Result======"
										+ chElement.getFirstChild()
												.getNodeValue());
						user.setResult(chElement.getFirstChild().getNodeValue());
					}
					if("Email".equals(chElement.getNodeName())){
						Log.d("tlq", "Email=="+chElement.getFirstChild().getNodeValue());
						user.setUserEmail(chElement.getFirstChild().getNodeValue());
						
					}
					if("Address".equals(chElement.getNodeName())){
						Log.d("tlq", "Address=="+chElement.getTextContent());
						user.setUserAddress(chElement.getTextContent());
					}
					if("Zip".equals(chElement.getNodeName())){
						Log.d("tlq", "Zip=="+chElement.getTextContent());
						user.setUserZip(chElement.getTextContent());
					}
					if("City".equals(chElement.getNodeName())){
						Log.d("tlq", "City=="+chElement.getTextContent());
						user.setUserCity(chElement.getTextContent());
					}
					if("Name".equals(chElement.getNodeName())){
						Log.d("tlq", "Name=="+chElement.getTextContent());
						user.setUserName(chElement.getTextContent());
					}
					if("Phone".equals(chElement.getNodeName())){
						Log.d("tlq", "Phone=="+chElement.getTextContent());
						user.setUserPhone(chElement.getTextContent());
					}
					// Both Email and IsExst are stored through setUserEmail, so whichever of the
					// two comes later in the document is the value kept.
					if("IsExst".equals(chElement.getNodeName())){
						Log.d("tlq", "IsExst=="+chElement.getFirstChild().getNodeValue());
						user.setUserEmail(chElement.getFirstChild().getNodeValue());
					}
					
				}
			}
		}
		return user;

	}
	/**
	 * Returns "orderId#total", for example orderId 42 and total 99.5 give "42#99.5", or "" when
	 * Result is not 1; tags are handled in document order, so if total comes before orderId,
	 * "#99.5" is overwritten and "42" is returned.
	 */
	public static String sendComitPost(String url) throws Exception {
		Log.d("tlq", "提交订单请求始了------------------------------------......");
		String orderId="";
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		builder = factory.newDocumentBuilder();

		url = url.replaceAll(" ", "%20");
		Log.d("tlq", "登录 url==" + url);
		HttpPost request = new HttpPost(url);

		HttpResponse response = new DefaultHttpClient().execute(request);
		if (response.getStatusLine().getStatusCode() == 200) {
			InputStream inputStream = response.getEntity().getContent();
			Document document = builder.parse(inputStream);
			Element root = document.getDocumentElement();
			NodeList childNodes = root.getChildNodes();
			Log.d("tlq", childNodes.getLength() + "==childNodes.getLength() ");
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node childNode = childNodes.item(i);
				if (childNode.getNodeType() != Node.ELEMENT_NODE) {// 判断是否为元素类型
					continue;
				}
				Element childElement = (Element) childNode;
				NodeList chNodeList = childElement.getChildNodes();
				for (int j = 0; j < chNodeList.getLength(); j++) {
					Node chNode = chNodeList.item(j);
					if (chNode.getNodeType() != Node.ELEMENT_NODE) {// 判断是否为元素类型
						continue;
					}
					Element chElement = (Element) chNode;
					if ("Result".equals(chElement.getNodeName())) {
						Log.d("tlq",
								"Result======"
										+ chElement.getFirstChild()
												.getNodeValue());
						// Trimming lets " 1\n" count as success; any other Result ends the method
						// at once with "", even after orderId was read.
						if(!"1".equals(chElement.getFirstChild().getNodeValue().trim())){
							return "";
						}
					}
					if("orderId".equals(chElement.getNodeName())){
						Log.d("tlq", "orderId=="+chElement.getFirstChild().getNodeValue());
						orderId=chElement.getFirstChild().getNodeValue();
						
					}
					if("total".equals(chElement.getNodeName())){
						Log.d("tlq", "total=="+chElement.getFirstChild().getNodeValue());
						orderId=orderId+"#"+chElement.getFirstChild().getNodeValue();
						
					}
				}
			}
		}
		return orderId;

	}
	/**
	 * Returns the text of the last Result grandchild, or "" when there is none or the status is
	 * not 200.
	 */
	public static String sendEmailPost(String url) throws Exception {
		Log.d("tlq", "获取密码请求始了------------------------------------......");
		String result="";
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		builder = factory.newDocumentBuilder();

		url = url.replaceAll(" ", "%20");
		Log.d("tlq", "登录 url==" + url);
		HttpPost request = new HttpPost(url);

		HttpResponse response = new DefaultHttpClient().execute(request);
		if (response.getStatusLine().getStatusCode() == 200) {
			InputStream inputStream = response.getEntity().getContent();
			Document document = builder.parse(inputStream);
			Element root = document.getDocumentElement();
			NodeList childNodes = root.getChildNodes();
			Log.d("tlq", childNodes.getLength() + "==childNodes.getLength() ");
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node childNode = childNodes.item(i);
				if (childNode.getNodeType() != Node.ELEMENT_NODE) {// 判断是否为元素类型
					continue;
				}
				Element childElement = (Element) childNode;
				NodeList chNodeList = childElement.getChildNodes();
				for (int j = 0; j < chNodeList.getLength(); j++) {
					Node chNode = chNodeList.item(j);
					if (chNode.getNodeType() != Node.ELEMENT_NODE) {// 判断是否为元素类型
						continue;
					}
					Element chElement = (Element) chNode;
					if ("Result".equals(chElement.getNodeName())) {
						Log.d("tlq",
								"Result======"
										+ chElement.getFirstChild()
												.getNodeValue());
						result=chElement.getFirstChild()
								.getNodeValue();
					}
				}
			}
		}
		return result;

	}
	/**
	 * Expects a body like [{"result":"0"},{"result":"1"}] and returns the last object's result,
	 * here "1"; an empty array gives "".
	 */
	public static String sendEmailPostForProduct(String url) throws Exception {
		Log.d("tlq", "发\ufffd?产品缺货请求始了------------------------------------......");
		String result="";
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.newDocumentBuilder();

		url = url.replaceAll(" ", "%20");
		Log.d("tlq", "登录 url==" + url);
		HttpPost request = new HttpPost(url);
		HttpResponse response = new DefaultHttpClient().execute(request);
		if (response.getStatusLine().getStatusCode() == 200) {
			// UTF-8 is used only when the entity declares no charset of its own.
			String body = EntityUtils.toString(response.getEntity(), "utf-8");
			Log.d("tlq", "result="+body);
			JSONArray array =new JSONArray(body);
			// getString throws a JSONException if an object lacks "result", and each later object
			// overwrites the value taken from an earlier one.
			for(int i=0;i<array.length();i++){
				result=array.getJSONObject(i).getString("result");
			}
		}
		return result;

	}


}
