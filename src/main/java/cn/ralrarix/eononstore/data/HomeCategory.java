/*
 * Holds the title and link of one small home-page category; both stay null until set.
 */
package cn.ralrarix.eononstore.data;

//首页小分类
public class HomeCategory {
	private String title;
	private String url;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
