/*
 * Binds a list of Details items to list rows, showing part number, name, two prices and a
 * thumbnail loaded through Universal Image Loader. Tapping a row opens DetailActivity when the
 * item's status is "1" and DetailActivity2 otherwise. If the item has a description, the whole
 * item is passed as extra "xml"; otherwise only its id is passed. The cart button is enabled only
 * for status "1". It calls toCartDialog, which either opens the detail page so options can be
 * chosen or saves the item, bumps Country.counts, broadcasts "cn.tlq.cart" and shows a
 * confirmation dialog.
 */
package cn.ralrarix.eononstore.home;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.data.Country;
import cn.ralrarix.eononstore.data.Details;
import cn.ralrarix.eononstore.db.DataBaseHelper;
import cn.ralrarix.eononstore.eonon.MainActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Category2Adapter extends BaseAdapter {
	private List<Details> list;
	private DataBaseHelper db;
	private Context context;
	DisplayImageOptions options;

	public Category2Adapter(List<Details> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		db = new DataBaseHelper(context);
		// Rows show ic_empty while loading or for an empty URI and ic_error on failure. Images are
		// cached in memory and on disk and decoded as RGB_565, which uses two bytes per pixel.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_empty)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the Details item, so callers of getItem must
		// index list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Recycled rows reuse the child views cached in a Holder stored as the view's tag, so
		// findViewById runs only once per inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.category2_item, null);
			holder = new Holder();
			holder.pic = (ImageView) convertView.findViewById(R.id.pic);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.price = (TextView) convertView.findViewById(R.id.price1);
			holder.sprice = (TextView) convertView.findViewById(R.id.sprice);
			holder.tocart = (Button) convertView.findViewById(R.id.to_cart);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The font is created from assets on every bind, not once per adapter.
		Typeface typeFace =Typeface.createFromAsset(context.getAssets(), "fonts/ARIAL.TTF");
		holder.name.setTypeface(typeFace,Typeface.BOLD);
		holder.content.setTypeface(typeFace);
		// 设置参数
		holder.name.setText(list.get(position).getPno());
		holder.content.setText(list.get(position).getName());
		holder.price.setText(list.get(position).getSprice());
		holder.sprice.setText("Reg:" + list.get(position).getYprice());
		// Both branches set the background and the enabled flag, because a recycled row may still
		// carry the other state from its previous item.
		if (!"1".equals(list.get(position).getStatus())) {
			holder.tocart.setBackgroundResource(R.drawable.add_to_cart_out);
			holder.tocart.setEnabled(false);
		} else {
			holder.tocart.setBackgroundResource(R.drawable.add_to_cart11);
			holder.tocart.setEnabled(true);
		}

		ImageLoader.getInstance().displayImage(
				list.get(position).getSmallpic(), holder.pic, options);
		// A new listener replaces the old one on each bind and captures this call's final
		// position. The status is checked again at click time.
		holder.tocart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(list.get(position).getStatus())) {
					toCartDialog(list.get(position));
				}
			}
		});
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(list.get(position).getStatus())) {
					// 跳转到详情
					Log.d("获取整个列表",
							list.get(position).getDescription()
									+ "￥￥￥￥￥￥￥￥￥￥￥￥￥￥￥￥￥￥￥￥￥￥￥");
					// A null or empty description sends only the id, so the detail page has to
					// look the item up itself.
					if (list.get(position).getDescription() == null
							|| "".equals(list.get(position).getDescription())) {
						Intent in = new Intent(context, DetailActivity.class);
						in.putExtra("id", list.get(position).getId());
						context.startActivity(in);
					} else {
						Log.d("查看获取到的xml",
								list.get(position).getId()
										+ "#######################");
						Intent intent = new Intent(context, DetailActivity.class);
						intent.putExtra("xml", list.get(position));
						context.startActivity(intent);
					}
				} else {
					// 跳转到详情2
					if (list.get(position).getDescription() == null
							|| "".equals(list.get(position).getDescription())) {
						Intent in = new Intent(context, DetailActivity2.class);
						in.putExtra("id", list.get(position).getId());
						context.startActivity(in);
					} else {
						Intent intent = new Intent(context,
								DetailActivity2.class);
						intent.putExtra("xml", list.get(position));
						context.startActivity(intent);
					}
				}

			}
		});

		return convertView;
	}

	/**
	 * Caches one row's child views; it is created once per inflated row and read back through
	 * getTag.
	 */
	class Holder {
		private ImageView pic;
		public TextView name;

		private TextView content;
		private TextView price;
		private TextView sprice;
		private Button tocart;
	}

	private void toCartDialog(Details xml) {
		// Ends with color holding the last non-empty comma-separated entry and count holding the
		// number of such entries. For example, "red,,blue" splits into ["red","","blue"], giving
		// color "blue" and count 2, while "red" gives color "red" and count 1.
		String color = "";
		String color1 = xml.getColor();
		String[] color2 = color1.split(",");
		int count = 0;
		for (int i = 0; i < color2.length; i++) {
			if (color2[i] != null && !"".equals(color2[i])) {
				color = color2[i];
				count++;
			}
		}
		Log.d("是否有地图和颜色，查看一下：", "xml=" + xml.getColor() + "  "
				+ color2.length + "是否地图：" + xml.isGps());
		// More than one colour, or a gps flag of "yes", means the user must choose, so the detail
		// page opens instead of a direct add.
		if (count > 1 || "yes".equals(xml.isGps())) {
			if (xml.getDescription() == null
					|| "".equals(xml.getDescription())) {
				Intent in = new Intent(context, DetailActivity.class);
				in.putExtra("id", xml.getId());
				context.startActivity(in);
			} else {
				Intent intent = new Intent(context, DetailActivity.class);
				intent.putExtra("xml", xml);
				context.startActivity(intent);
			}

		} else {
			// 取默认颜色
			Log.d("tlq", "默认颜色是==" + color);
			// Saves the item with the single colour found, increments the shared static
			// Country.counts, and broadcasts action "cn.tlq.cart" so registered receivers can
			// react to the new cart entry.
			db.save(xml, color);
			Country.counts++;
			Intent intent = new Intent();
			intent.setAction("cn.tlq.cart");
			context.sendBroadcast(intent);
			// The confirmation dialog offers two choices: continue, which only dismisses it, or go
			// to cart.
			final Dialog dialog = new Dialog(context, R.style.MyDialog);
			LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater.inflate(R.layout.detail_dialog, null);
			Typeface face=Typeface.createFromAsset(context.getAssets(),"fonts/ARIAL.TTF");
			TextView textView = (TextView) v.findViewById(R.id.dialog_message);
			textView.setTypeface(face);
			textView.setText(xml.getPno() + " has been put into cart");
			ImageView dialog_continue = (ImageView) v
					.findViewById(R.id.dialog_continue);
			ImageView dialog_gotocart = (ImageView) v
					.findViewById(R.id.dialog_gotocart);
			dialog_continue.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog_gotocart.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent i = new Intent(context, MainActivity.class);
					context.startActivity(i);
					// Called with 2 right after MainActivity is started.
					MainActivity.IntentActivity(2);
				}
			});
			dialog.setContentView(v);
			dialog.show();
		}
	}

}
