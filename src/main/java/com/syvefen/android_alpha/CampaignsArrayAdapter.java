/*
 * Shows a list of Campaign objects as rows built from row_campaign, showing each campaign's name.
 * The list passed to the constructor is the data source: the superclass gets no items, and
 * getCount, getItem and getView all read that list. Recycled rows keep their looked-up TextView in
 * a ViewHolder stored in the row's tag.
 */
package com.syvefen.android_alpha;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syvefen.models.Campaign;

import java.util.List;

public class CampaignsArrayAdapter extends ArrayAdapter<Campaign> {

	private final List<Campaign> mCampaigns;
	private LayoutInflater mLayoutInflater;
	
	public CampaignsArrayAdapter(Activity context, List<Campaign> campaigns) {
		// Resource 0 and no item list are given to ArrayAdapter because getView inflates its own
		// layout and the count and items come from mCampaigns.
		super(context,0);
		mCampaigns = campaigns;
		mLayoutInflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;

		// A null convertView means no recycled row is available. In that case the layout is
		// inflated and the name view is looked up once. Otherwise the holder saved in the tag is
		// reused.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.row_campaign, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.campaignRowName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Campaign campaign = mCampaigns.get(position);
		
		holder.name.setText(campaign.name);
		holder.id = campaign.id;
		
		return convertView;
	}
	@Override
	public int getCount() {
		return mCampaigns.size();
	}
	@Override
	public Campaign getItem(int position) {
		return mCampaigns.get(position);
	}

	private static class ViewHolder {
		public TextView name;
		public String id;
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Every row uses the same layout, so one view type matches getItemViewType always
		// returning 0.
		return 1;
	}

	
}
