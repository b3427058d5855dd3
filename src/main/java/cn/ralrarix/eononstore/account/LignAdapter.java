/*
 * Binds a list of OrderInfoItem records to rows of the lign_success_item layout, showing each
 * order's item number and time as text and loading its picture through the shared ImageLoader. The
 * adapter keeps a reference to the list it was given, so changes to that list appear once the host
 * calls notifyDataSetChanged.
 */
package cn.ralrarix.eononstore.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.data.OrderInfoItem;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 登录后的订单列表
 */
public class LignAdapter extends BaseAdapter {
	private List<OrderInfoItem> list;
	private Context context;

	public LignAdapter(List<OrderInfoItem> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows; getItem and getView index
		// the list directly and rely on this count.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as they are, and every field is set again below, so no text
		// from an earlier order stays behind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lign_success_item, null);
		}
		OrderInfoItem item = list.get(position);
		((TextView) convertView.findViewById(R.id.lign_itme_no)).setText(item
				.getItemNumber());
		((TextView) convertView.findViewById(R.id.lign_item_time)).setText(item
				.getOrdtime());
		// ImageLoader has to be configured before the first row binds; the same image view is
		// reused when a row is recycled.
		ImageLoader.getInstance().displayImage(item.getPic(),
				(ImageView) convertView.findViewById(R.id.lign_item_image));
		return convertView;
	}
}
