/*
 * Feeds a list of Store items to an AdapterView as store_list_item rows, each showing the item's
 * chips and price. getView inflates a row only when the list offers no recycled view, stores the
 * two TextView lookups in a ViewHolder set as the row's tag, and on reuse reads them back from
 * that tag before filling them from getItem.
 */
package com.pelritia.teenpatti_ultimate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelritia.teenpatti_ultimate.R;
import com.pelritia.teenpatti_ultimate.model.Store;

import java.util.List;

public class StoreGridItemAdapter extends BaseAdapter {

	Context context;
	List<Store> store;
	/**
	 * Each adapter keeps the inflater of its own Context.
	 */
	private LayoutInflater inflater = null;

	public StoreGridItemAdapter(Context context, List<Store> store) {
		this.context = context;
		this.store = store;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public class ViewHolder {
		TextView tvChips;
		TextView tvPrice;
	}

	@Override
	public int getCount() {
		return store.size();
	}

	@Override
	public Object getItem(int position) {
		return store.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the position of the first Store equal to this one, so equal items share an id;
		// for distinct items it equals position.
		return store.indexOf(getItem(position));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on each call but is kept only when a row is inflated; recycled
		// rows bring their own in the tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			// Inflating with no parent ignores the layout params of the row's root element.
			convertView = inflater.inflate(R.layout.store_list_item, null);
			holder.tvChips = (TextView) convertView.findViewById(R.id.tvChips);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Store item = (Store) getItem(position);
		holder.tvChips.setText(item.getChips());
		holder.tvPrice.setText(item.getPrice());
		return convertView;
	}

}
