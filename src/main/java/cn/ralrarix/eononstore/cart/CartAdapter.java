/*
 * Backs a shopping-cart list in which each row shows one Details entry and lets the user change
 * its quantity, open its detail page or remove it. The list given to the constructor is kept by
 * reference and changed in place. Each quantity change or removal updates the list entry, applies
 * the same change through DataBaseHelper keyed by pno, adjusts the shared total Country.counts and
 * sends a "cn.tlq.cart" broadcast. An item counts as on sale only when its status equals "1";
 * other items cannot be incremented and open DetailActivity2 instead of DetailActivity.
 */
package cn.ralrarix.eononstore.cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralrarix.eononstore.R;
import cn.ralrarix.eononstore.data.Country;
import cn.ralrarix.eononstore.data.Details;
import cn.ralrarix.eononstore.db.DataBaseHelper;
import cn.ralrarix.eononstore.home.DetailActivity;
import cn.ralrarix.eononstore.home.DetailActivity2;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CartAdapter extends BaseAdapter {

    private Context context;
    private List<Details> list;
    /**
     * Shared by all rows: getView reassigns it on every bind, and the click listeners read this
     * field when they fire, not the holder current at bind time.
     */
    private Holder holder = null;
    private DataBaseHelper db;
    /**
     * Shared as well; every click listener recomputes it from the item's status before using it,
     * so the value getView leaves here does not steer any listener.
     */
    private boolean canClick = true;

    DisplayImageOptions options;

    public CartAdapter(List<Details> list, Context context) {
        this.list = list;
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_error)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        db = new DataBaseHelper(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Details object at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        Log.d("tlq", " position=" + position);
        // A new row is inflated and its views cached in a Holder set as the tag; a recycled row
        // gets its Holder back from the tag, skipping the lookups.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.cart_item, null);
            holder = new Holder();

            holder.pic = (ImageView) v.findViewById(R.id.pic);
            holder.name = (TextView) v.findViewById(R.id.name);
            holder.color = (TextView) v.findViewById(R.id.color);
            holder.content = (TextView) v.findViewById(R.id.content);
            holder.price = (TextView) v.findViewById(R.id.price1);
            holder.sprice = (TextView) v.findViewById(R.id.sprice);
            holder.shopingNum = (TextView) v.findViewById(R.id.shoping_num);
            holder.add = (ImageView) v.findViewById(R.id.cart_add_button);
            holder.dec = (ImageView) v.findViewById(R.id.cart_dec_button);

            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }
        // The font is loaded from assets again on every bind.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
                "fonts/ARIAL.TTF");

        holder.name.setTypeface(typeFace, Typeface.BOLD);
        holder.content.setTypeface(typeFace);
        holder.color.setTypeface(typeFace);
        holder.price.setTypeface(typeFace);
        holder.sprice.setTypeface(typeFace);
        holder.shopingNum.setTypeface(typeFace);

        holder.color.setText(list.get(position).getColor());
        holder.name.setText(list.get(position).getPno());
        holder.content.setText(list.get(position).getName());
        holder.price.setText(list.get(position).getSprice());
        holder.sprice.setText("Reg:" + list.get(position).getYprice());
        // setFlags replaces the paint's existing flags with strike-through, so the regular price
        // is shown crossed out.
        holder.sprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.shopingNum.setText(list.get(position).getNum() + "");

        ImageLoader.getInstance().displayImage(list.get(position).getSmallpic(),holder.pic, options);

        // A non-empty status only sets canClick; a null or empty status only resets the row
        // background to white.
        if (list.get(position).getStatus() != null
                && !list.get(position).getStatus().equals("")) {

            if ("1".equals(list.get(position).getStatus())) {
                Log.d("ganjian--产品在售：", list.get(position).getStatus() + "");
                canClick = true;
            } else {
                Log.d("ganjian--产品停售：", list.get(position).getStatus() + "");
                canClick = false;
            }
        } else {
            v.setBackgroundColor(Color.parseColor("#ffffffff"));
        }

        // position is final so each listener acts on the item this row was bound for, not on
        // whatever row is bound later.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(list.get(position).getStatus())) {
                    canClick = true;
                } else {
                    canClick = false;
                }

                Log.d("ganjian---看看是否能点击", canClick + "" + position);

                if (canClick) {
                    // For example, a quantity of 2 becomes 3, and the list entry, the database row
                    // and Country.counts each go up by one before the broadcast.
                    int num = list.get(position).getNum();
                    num += 1;
                    Log.d("tlq", "num=" + num + "  position=" + position);
                    holder.shopingNum.setText(num + "");
                    list.get(position).setNum(num);
                    notifyDataSetChanged();
                    db.updateByPno(list.get(position).getPno(), num);
                    Country.counts++;
                    Intent intent = new Intent();
                    intent.setAction("cn.tlq.cart");
                    context.sendBroadcast(intent);
                } else {
                    showToast("This item is OUT OF STOCK");
                }
            }
        });

        holder.dec.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if ("1".equals(list.get(position).getStatus())) {
                    canClick = true;
                } else {
                    canClick = false;
                }

                if (canClick) {
                    int num = list.get(position).getNum();
                    num -= 1;
                    Log.d("tlq", "num=" + num + "  position=" + position);
                    // A quantity that would reach zero is never written; instead the user is asked
                    // to remove the item. With num 1, minus gives 0 and opens the dialog, and
                    // nothing changes unless they confirm.
                    if (num <= 0) {
                        showDialog(position);

                    } else {
                        holder.shopingNum.setText(num + "");
                        list.get(position).setNum(num);
                        notifyDataSetChanged();
                        db.updateByPno(list.get(position).getPno(), num);
                        Country.counts--;
                        Intent intent = new Intent();
                        intent.setAction("cn.tlq.cart");
                        context.sendBroadcast(intent);
                    }

                } else {
                    // For an item not on sale, minus offers removal whatever the quantity and also
                    // shows the out-of-stock message.
                    showDialog(position);
                    showToast("This item is OUT OF STOCK");
                }
            }
        });

        // Tapping the image, like tapping the name text below, opens DetailActivity for an on-sale
        // item and DetailActivity2 otherwise, passing the item's id under "id".
        holder.pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if ("1".equals(list.get(position).getStatus())) {
                    canClick = true;
                } else {
                    canClick = false;
                }

                if (canClick) {
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("id", list.get(position).getId());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, DetailActivity2.class);
                    intent.putExtra("id", list.get(position).getId());
                    context.startActivity(intent);
                }

            }
        });

        holder.content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if ("1".equals(list.get(position).getStatus())) {
                    canClick = true;
                } else {
                    canClick = false;
                }

                if (canClick) {
                    Intent intent = new Intent(context, DetailActivity.class);
                    intent.putExtra("id", list.get(position).getId());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, DetailActivity2.class);
                    intent.putExtra("id", list.get(position).getId());
                    context.startActivity(intent);
                }

            }
        });

        // The listener does nothing, so a tap on the row outside its buttons and image has no
        // effect.
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        return v;
    }

    class Holder {

        private ImageView pic, add, dec;
        public TextView name, color;
        private TextView content, price, sprice, shopingNum;
        private CheckBox box;

    }

    /**
     * Asks the user to confirm removing the item at position; context must be an Activity because
     * of the cast used to get the inflater.
     */
    private void showDialog(final int position) {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        View dialogwindow = ((Activity) context).getLayoutInflater().inflate(
                R.layout.dialog, null);
        ImageView cnacel = (ImageView) dialogwindow
                .findViewById(R.id.dialog_cnacel);
        cnacel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ImageView yes = (ImageView) dialogwindow.findViewById(R.id.dialog_yes);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                db.getWritableDatabase();
                db.deleteByPno(list.get(position).getPno());
                // The whole quantity comes off the total, for example 3 for an item with num 3; it
                // has to be read before list.remove drops the entry.
                Country.counts -= list.get(position).getNum();
                list.remove(position);
                // Removal shifts later items down one position; rebinding makes their rows'
                // listeners capture the new positions.
                notifyDataSetChanged();
                Intent intent = new Intent();
                intent.setAction("cn.tlq.cart");
                context.sendBroadcast(intent);
                dialog.cancel();
            }
        });
        dialog.setContentView(dialogwindow);
        dialog.show();
    }

    private void showToast(String show) {
        Toast.makeText(context, show, 2000).show();
    }
}
