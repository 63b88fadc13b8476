/*
 * Shows a list of TemplateMessage objects in an AdapterView, one template_message_list_item row
 * each, with the message text in its single TextView. Rows are inflated once and then recycled:
 * the TextView lookup is stored in a ViewHolder set as the row's tag, so later calls only cast the
 * tag and set the text. getCount and getItem read the list that was passed in, not a copy.
 */
package com.pelritia.teenpatti_ultimate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelritia.teenpatti_ultimate.R;
import com.pelritia.teenpatti_ultimate.model.TemplateMessage;

import java.util.List;

public class TemplateMessageListItemAdapter extends BaseAdapter {

	Context context;
	List<TemplateMessage> templateMessage;
	/**
	 * Each adapter keeps the inflater of its own Context.
	 */
	private LayoutInflater inflater = null;

	public TemplateMessageListItemAdapter(Context context,
			List<TemplateMessage> templateMessage) {
		this.context = context;
		this.templateMessage = templateMessage;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public class ViewHolder {
		TextView tvTemplateMessage;
	}

	@Override
	public int getCount() {
		return templateMessage.size();
	}

	@Override
	public Object getItem(int position) {
		return templateMessage.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the index of the first equal TemplateMessage, so repeated equal messages get the
		// same id.
		return templateMessage.indexOf(getItem(position));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.template_message_list_item, null);
			holder.tvTemplateMessage = (TextView) convertView.findViewById(R.id.tvTemplateMessage);
			// The else branch reads this tag, so every row this adapter inflates must get it here.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TemplateMessage item = (TemplateMessage) getItem(position);
		holder.tvTemplateMessage.setText(item.getTemplateMessage());
		return convertView;
	}
}
