/*
 * Adapts a list of CurrencyInfo entries to rows that show each entry's country name in an Arial
 * font loaded from assets. A row is coloured green when its country equals the current
 * Country.country and black otherwise. getView reuses recycled rows through a Holder stored as the
 * view tag.
 */
package cn.ralrarix.eononstore.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.data.Country;
import cn.ralrarix.eononstore.data.CurrencyInfo;

import java.util.List;

public class dialogListAdapter extends BaseAdapter {
	private List<CurrencyInfo> list;
	private Context context;
	Typeface typeFace;

	public dialogListAdapter(List<CurrencyInfo> list, Context context) {
		this.list = list;
		this.context = context;
		// The font is loaded once per adapter rather than once per row.
		typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/ARIAL.TTF");
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the CurrencyInfo, so callers needing the entry must
		// index their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_list_item, null);
			holder = new Holder();
			holder.tv1 = (TextView) convertView.findViewById(R.id.dialog_item_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Typeface and colour are set on every bind because a recycled row may still carry the
		// previous row's colour.
		holder.tv1.setTypeface(typeFace);
		String coutry = list.get(position).getCountry();	
		if (coutry.equals(Country.country)) {
			holder.tv1.setTextColor(Color.parseColor("#1d953f"));
		} else {
			holder.tv1.setTextColor(Color.parseColor("#000000"));
		}
		holder.tv1.setText(coutry);
		return convertView;
	}

	class Holder {
		public TextView tv1;
	}
}
