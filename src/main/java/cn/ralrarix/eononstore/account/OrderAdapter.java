/*
 * Binds a list of OrderInfo line items to rows of show_order_listview_item. Each row shows the
 * product, price and quantity as text and loads the item's picture by URL through Universal Image
 * Loader. The constructor builds one DisplayImageOptions shared by all rows, with placeholders for
 * loading, empty URI and failure, and with memory and disk caching on. Rows are recycled through a
 * Holder stored as the view's tag, so findViewById runs only when a new row is inflated. The list
 * is kept by reference, so the count and rows follow its contents at each call.
 */
package cn.ralrarix.eononstore.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.data.OrderInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
	private Context context;
	private List<OrderInfo> list;
	private Holder holder = null;
	DisplayImageOptions options;

	public OrderAdapter(List<OrderInfo> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		// RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, halving bitmap
		// memory but dropping transparency.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_error) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.ic_empty) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.ic_error) // 设置图片加载或解码过程中发生错误显示的图片		
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.bitmapConfig(Bitmap.Config.RGB_565)   
		.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the OrderInfo; callers that need the item must index
		// the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("tlq"," position="+position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.show_order_listview_item, null);
			holder = new Holder();
			holder.pic = (ImageView) convertView.findViewById(R.id.show_order_item_image);
			holder.name = (TextView) convertView.findViewById(R.id.show_order_item_no);
			holder.price = (TextView) convertView.findViewById(R.id.show_order_item_total);
			holder.num = (TextView) convertView.findViewById(R.id.show_order_item_num);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Log.d("tlq", "pic==" + list.get(position).getPic());
		holder.name.setText(list.get(position).getProduct());
		holder.price.setText(list.get(position).getPrice());
		holder.num.setText(list.get(position).getNum());
		// The shared ImageLoader has to be initialised with a configuration before its first
		// display call; with these options a null or empty URL shows ic_empty.
		ImageLoader.getInstance().displayImage(list.get(position).getPic(), holder.pic, options);
		return convertView;
	}

	class Holder {
		public ImageView pic;
		public TextView name, price, num;
	}
}
