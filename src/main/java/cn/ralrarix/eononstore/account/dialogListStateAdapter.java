/*
 * Lists plain strings in rows of dialog_list_item, each drawn in the Arial font loaded from the
 * app's assets. The Typeface is created once in the constructor and applied to every row. A Holder
 * stored as the view's tag lets recycled rows skip findViewById.
 */
package cn.ralrarix.eononstore.account;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralrarix.eononstore.R;

import java.util.List;

public class dialogListStateAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	Typeface typeFace;

	public dialogListStateAdapter(List<String> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		typeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/ARIAL.TTF");
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position, not the string; callers read the text from the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.dialog_list_item, null);
			holder.tv1 = (TextView) convertView
					.findViewById(R.id.dialog_item_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The typeface is set on every bind, not only when a row is inflated, so recycled rows get
		// it as well.
		holder.tv1.setTypeface(typeFace);
		holder.tv1.setText(list.get(position));

		return convertView;
	}

	class Holder {
		public TextView tv1;

	}

}
