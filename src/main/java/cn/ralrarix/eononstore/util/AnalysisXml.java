/*
 * Fetches store data as JSON arrays over HTTP POST and maps each array element into the app's data
 * objects: product lists, product details, orders, prices, countries, shipping costs and order
 * history. Every method does blocking network I/O, so callers must run it off Android's UI thread.
 * Only the list methods go through getJsonData and the ConfigCache URL cache; the others always
 * hit the network. Some methods read the shared Country.curreny and Country.country to build URLs,
 * and parseProductList writes into the shared Country.productList. A non-200 response yields an
 * empty or default result, while a missing JSON key makes getString throw and abort the whole
 * parse.
 */
package cn.ralrarix.eononstore.util;

import android.content.Context;
import android.util.Log;

import cn.ralrarix.eononstore.cache.ConfigCache;
import cn.ralrarix.eononstore.data.CartPrice;
import cn.ralrarix.eononstore.data.Country;
import cn.ralrarix.eononstore.data.CurrencyInfo;
import cn.ralrarix.eononstore.data.Details;
import cn.ralrarix.eononstore.data.MapInfo;
import cn.ralrarix.eononstore.data.OrderInfo;
import cn.ralrarix.eononstore.data.OrderInfoItem;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AnalysisXml {
	private Context context;

	public AnalysisXml(Context context) {
		this.context = context;
	}

	/**
	 * Spaces are encoded as %20 so the same URL string serves as both the request and the cache
	 * key. A cache hit skips the network entirely. On a miss, only a 200 body is stored and
	 * returned; any other status returns null.
	 */
	private String getJsonData(String url) throws Exception {
		String urls = url.replaceAll(" ", "%20");
		String result = ConfigCache.getUrlCache(urls, context);
		Log.d("tlq", "cache result==" + result);
		if (result == null) {
			DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
			domfac.newDocumentBuilder();
			HttpPost request = new HttpPost(urls);
			HttpResponse response = new DefaultHttpClient().execute(request);
			if (response.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(response.getEntity(), "utf-8");
				ConfigCache.setUrlCache(result, urls);
			}
		}
		return result;

	}
	/**
	 * A null from getJsonData, meaning no cache entry and a non-200 response, gives an empty list
	 * rather than an exception; each array element becomes one Details object.
	 */
	public List<Details> parseXml(String url) throws Exception {
		Log.d("tlq", "解析产品列表---------------------------------");
		List<Details> list = new ArrayList<Details>();
		String urls = url.replaceAll(" ", "%20");
		Log.d("tlq", "产品列表 urls===" + urls);
		String result = getJsonData(urls);
		Log.d("tlq", "result=" + result);
		if (result != null) {
			JSONArray json = new JSONArray(result);
			for (int j = 0; j < json.length(); j++) {
				Details xml = new Details();
				JSONObject obj = json.getJSONObject(j);
				xml.setId(obj.getString("Id"));
				xml.setPno(obj.getString("ProductNo"));
				xml.setName(obj.getString("Name"));
				xml.setYprice(obj.getString("Price"));
				xml.setSprice(obj.getString("Tejia"));
				xml.setSmallpic(obj.getString("Pic"));
				xml.setNew(obj.getString("NewFlag"));
				xml.setHot(obj.getString("HodFlag"));
				xml.setGallery(obj.getString("Gallery"));
				xml.setDescription(obj.getString("Decription"));
				xml.setGps(obj.getString("IsGps"));
				xml.setStatus(obj.getString("Status"));
				xml.setColor(obj.getString("Color"));
				list.add(xml);
			}
			Log.d("tlq", "产品列表size=" + list.size());
			return list;
		}
		return list;
	}

	/**
	 * Same mapping as parseXml except NewFlag and HodFlag are not read, so search results leave
	 * the new and hot fields unset.
	 */
	public List<Details> parseSearchXml(String url) throws Exception {
		Log.d("tlq", "解析产品列表---------------------------------");
		List<Details> list = new ArrayList<Details>();
		String urls = url.replaceAll(" ", "%20");
		Log.d("tlq", "产品列表 urls===" + urls);
		String result = getJsonData(urls);
		Log.d("tlq", "result=" + result);
		if (result != null) {
			JSONArray json = new JSONArray(result);
			for (int j = 0; j < json.length(); j++) {
				Details xml = new Details();
				JSONObject obj = json.getJSONObject(j);
				xml.setId(obj.getString("Id"));
				xml.setPno(obj.getString("ProductNo"));
				xml.setName(obj.getString("Name"));
				xml.setYprice(obj.getString("Price"));
				xml.setSprice(obj.getString("Tejia"));
				xml.setSmallpic(obj.getString("Pic"));
				xml.setGallery(obj.getString("Gallery"));
				xml.setDescription(obj.getString("Decription"));
				xml.setGps(obj.getString("IsGps"));
				xml.setStatus(obj.getString("Status"));
				xml.setColor(obj.getString("Color"));
				list.add(xml);
			}
			Log.d("tlq", "产品列表size=" + list.size());
			return list;
		}
		return list;
	}

	/**
	 * Bypasses the cache. All array elements are written into one Details object, so the last
	 * element's values win; an empty array or a non-200 status returns a blank Details.
	 */
	public Details parseDetailsXml(String url) throws Exception {
		Log.d("tlq", "解析获取详细信息-----------------------------------......");
		Details xml = new Details();
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		domfac.newDocumentBuilder();
		String urls = url.replaceAll(" ", "%20");
		Log.d("tlq", "详细信息 details url=" + urls);
		HttpPost request = new HttpPost(urls);
		HttpResponse response = new DefaultHttpClient().execute(request);
		Log.d("详细页面网络解析数据：", response.getStatusLine().getStatusCode() + "");
		if (response.getStatusLine().getStatusCode() == 200) {
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			Log.d("tlq", "result=" + result);
			JSONArray json = new JSONArray(result);
			for (int j = 0; j < json.length(); j++) {
				JSONObject obj = json.getJSONObject(j);
				xml.setId(obj.getString("Id"));
				xml.setPno(obj.getString("ProductNo"));
				xml.setName(obj.getString("Name"));
				xml.setYprice(obj.getString("Price"));
				xml.setSprice(obj.getString("Tejia"));
				xml.setSmallpic(obj.getString("Pic"));
				xml.setNew(obj.getString("NewFlag"));
				xml.setHot(obj.getString("HodFlag"));
				xml.setGallery(obj.getString("Gallery"));
				xml.setDescription(obj.getString("Decription"));
				xml.setGps(obj.getString("IsGps"));
				xml.setStatus(obj.getString("Status"));
				xml.setColor(obj.getString("Color"));
			}
		}
		Log.d("tlq", "产品详情color" + xml.getColor());
		return xml;
	}

	/**
	 * Bypasses the cache; each element becomes an OrderInfo, with the JSON "State" key stored
	 * through setStatus.
	 */
	public List<OrderInfo> parseOrderXml(String url) throws Exception {
		List<OrderInfo> list = new ArrayList<OrderInfo>();
		Log.d("tlq", "解析订单成功后的信息-----------------------------------......");
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		domfac.newDocumentBuilder();
		String urls = url.replaceAll(" ", "%20");
		Log.d("tlq", "详细信息 details url=" + urls);
		HttpPost request = new HttpPost(urls);
		HttpResponse response = new DefaultHttpClient().execute(request);
		if (response.getStatusLine().getStatusCode() == 200) {
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			Log.d("tlq", "result=" + result);
			JSONArray json = new JSONArray(result);
			for (int j = 0; j < json.length(); j++) {
				OrderInfo xml = new OrderInfo();
				JSONObject obj = json.getJSONObject(j);
				xml.setName(obj.getString("Name"));
				xml.setCountry(obj.getString("Country"));
				xml.setAddress(obj.getString("Address"));
				xml.setPhone(obj.getString("Phone"));
				xml.setCity(obj.getString("City"));
				xml.setZip(obj.getString("Zip"));
				xml.setStatus(obj.getString("State"));
				xml.setPaystatus(obj.getString("PayStatus"));
				xml.setPic(obj.getString("Pic"));
				xml.setTotal(obj.getString("Total"));
				xml.setProduct(obj.getString("ProductNo"));
				xml.setPrice(obj.getString("Price"));
				xml.setNum(obj.getString("Quantity"));
				list.add(xml);
			}
		}
		return list;
	}

	/**
	 * Keeps only the regular price ("Price"), the special price ("Tejia") and the Gps flag for
	 * each element.
	 */
	public List<MapInfo> parseMapList(String url) throws Exception {
		Log.d("tlq", "解析?-----------------------------------......");
		List<MapInfo> list = new ArrayList<MapInfo>();
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		domfac.newDocumentBuilder();
		String urls = url.replaceAll(" ", "%20");
		Log.d("tlq", "地图列表  url=" + urls);
		HttpPost request = new HttpPost(urls);
		HttpResponse response = new DefaultHttpClient().execute(request);
		if (response.getStatusLine().getStatusCode() == 200) {
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			Log.d("tlq", "result=" + result);
			JSONArray json = new JSONArray(result);
			for (int j = 0; j < json.length(); j++) {
				JSONObject obj = json.getJSONObject(j);
				MapInfo xml = new MapInfo();
				xml.setYprice(obj.getString("Price"));
				xml.setPrice(obj.getString("Tejia"));
				xml.setGps(obj.getString("Gps"));
				list.add(xml);
			}
		}
		return list;
	}

	/**
	 * Appends each productNo to the shared Country.productList without clearing it first, so
	 * calling this twice duplicates every entry.
	 */
	public void parseProductList() throws Exception {
		Log.d("tlq", "解析\ufffd?\ufffd\ufffd产品型号?-----------------------------------......");
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		domfac.newDocumentBuilder();
		String urls = "http://shop.example/xmlt/GetProd.aspx";
		HttpPost request = new HttpPost(urls);
		HttpResponse response = new DefaultHttpClient().execute(request);
		if (response.getStatusLine().getStatusCode() == 200) {
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			Log.d("tlq", "result=" + result);
			JSONArray json = new JSONArray(result);
			for (int j = 0; j < json.length(); j++) {
				JSONObject obj = json.getJSONObject(j);
				Country.productList.add(obj.getString("productNo"));
			}
		}
	}

	/**
	 * Each element's "Name" becomes the country and "Curreny" its currency code.
	 */
	public List<CurrencyInfo> parseCountryList() throws Exception {
		Log.d("tlq", "解析国家列表-----------------------------------");
		List<CurrencyInfo> list = new ArrayList<CurrencyInfo>();
		String urls = "http://www.shop.example/xmlt/countryList.aspx";
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		domfac.newDocumentBuilder();
		Log.d("tlq", "产品列表 urls===" + urls);
		HttpPost request = new HttpPost(urls);
		HttpResponse response = new DefaultHttpClient().execute(request);
		if (response.getStatusLine().getStatusCode() == 200) {
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			Log.d("tlq", "result1result=" + result);
			JSONArray json = new JSONArray(result);
			for (int j = 0; j < json.length(); j++) {
				CurrencyInfo xml = new CurrencyInfo();
				JSONObject obj = json.getJSONObject(j);
				xml.setId(obj.getString("Id"));
				xml.setCountry(obj.getString("Name"));
				xml.setCurreny(obj.getString("Curreny"));
				list.add(xml);
			}
		}
		return list;
	}

	/**
	 * The shipping query uses the shared Country.curreny and Country.country, so both must be set
	 * first. The result is "tprice#yprice#shipping" from the last array element, with shipping
	 * padded by updateShipping. A non-200 status gives "##.00", because an empty shipping string
	 * is padded to ".00".
	 */
	public String parseShoppingByCountry(String id) throws Exception {
		Log.d("tlq", "解析不同的国家获取不同的价钱--------------......");
		String tprice = "", yprice = "", shipping = "";
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		domfac.newDocumentBuilder();
		String url = "http://www.shop.example/xmlt/GetShip.aspx?Id=" + id
				+ "&curreny=" + Country.curreny + "&country=" + Country.country;
		String urls = url.replaceAll(" ", "%20");
		Log.d("tlq", "不同的国家获取不同的价钱 url==" + urls);
		HttpPost request = new HttpPost(urls);
		HttpResponse response = new DefaultHttpClient().execute(request);
		if (response.getStatusLine().getStatusCode() == 200) {
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			Log.d("tlq", "result1result=" + result);
			JSONArray json = new JSONArray(result);
			for (int j = 0; j < json.length(); j++) {
				JSONObject obj = json.getJSONObject(j);
				shipping = obj.getString("shipping");
				yprice = obj.getString("yprice");
				tprice = obj.getString("tprice");
			}
		}
		return tprice + "#" + yprice + "#" + updateShipping(shipping);
	}

	// Pads the shipping amount to two decimal places
	private String updateShipping(String s) {
		// Uses the distance from the dot to the end: "5.5" has length 3 with the dot at 1, a gap
		// of 2, so it becomes "5.50"; "5.50" has a gap of 3 and is returned unchanged; "5" has no
		// dot and becomes "5.00".
		int change = s.length();
		Log.d("tlq", "s.indexof=" + s.indexOf("."));
		int dotIndex = s.indexOf(".");
		if (change - dotIndex == 2 && dotIndex != -1) {
			s = s + 0;
			return s;
		} else if (change - dotIndex >= 3 && dotIndex != -1) {
			return s;
		} else {
			s = s + ".00";
			return s;
		}
	}

	/**
	 * All elements write into one CartPrice, so the last one wins; the JSON "Shipping" key is
	 * stored through setShopping and "Flag" through setSmall.
	 */
	public CartPrice parseCartPrice(String url) throws Exception {
		Log.d("tlq", "解析\ufffd?\ufffd\ufffd\ufffd?-----------------------------------......");
		CartPrice price = new CartPrice();
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		domfac.newDocumentBuilder();

		String urls = url.replaceAll(" ", "%20");
		Log.d("tlq", "购物车里获取产品资料的url==" + urls);
		HttpPost request = new HttpPost(urls);
		HttpResponse response = new DefaultHttpClient().execute(request);
		if (response.getStatusLine().getStatusCode() == 200) {
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			Log.d("tlq", "result1result=" + result);
			JSONArray json = new JSONArray(result);
			for (int j = 0; j < json.length(); j++) {
				JSONObject obj = json.getJSONObject(j);
				price.setShopping(obj.getString("Shipping"));
				price.setYprice(obj.getString("Price"));
				price.setPrice(obj.getString("Tejia"));
				price.setReg(obj.getString("Reg"));
				price.setSale(obj.getString("Sale"));
				price.setSave(obj.getString("Save"));
				price.setTotal(obj.getString("Total"));
				price.setSmall(obj.getString("Flag"));
				price.setStatus(obj.getString("Status"));
				price.setProduct(obj.getString("ProNo"));
			}
		}
		return price;
	}
	
	/**
	 * Builds the order history with one entry per distinct ItemNumber, keeping the first
	 * occurrence in array order.
	 */
	public List<OrderInfoItem> getOrderList(String url) throws Exception{
		List <OrderInfoItem> list=new ArrayList<OrderInfoItem>();
		Log.d("tlq", "获取订单列表-----------------------------------......");
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		domfac.newDocumentBuilder();
		String urls = url.replaceAll(" ", "%20");
		HttpPost request = new HttpPost(urls);
		HttpResponse response=new DefaultHttpClient().execute(request);
		if(response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
			String result=EntityUtils.toString(response.getEntity(),"utf-8");
			Log.d("tlq", "result ="+result);
			JSONArray json = new JSONArray(result);
			for (int j = 0; j < json.length(); j++) {
				OrderInfoItem xml=new OrderInfoItem();
				JSONObject obj = json.getJSONObject(j);
				String no=obj.getString("ItemNumber");
				xml.setItemNumber(no);
				xml.setOrdtime(obj.getString("Ordtime"));
				xml.setPic(obj.getString("Pic"));
				// An entry is skipped when its number is blank or already in the list; for example
				// the numbers "A1", "A1", "" give a single "A1" entry.
				boolean flag =true;
				for(int i=0;i<list.size();i++){
					if(no==null||"".equals(no.trim())||no.equals(list.get(i).getItemNumber())){
						flag =false;
						break;
					}
				}
				Log.d("tlq", "equals(no.trim()="+(!"".equals(no.trim())));
				// The blank check is repeated here because the inner loop never runs while the
				// list is empty, so a blank first number would otherwise be added.
				if(flag&&!"".equals(no.trim())){
					list.add(xml);
				}
			}
		}
		return list;
	}
}
