/*
 * A ListView adapter that shows each campaign's name and contact count in a row_campaign row.
 * getCount and getItem redirect ArrayAdapter to the list given to the constructor, so rows come
 * from that list and not from ArrayAdapter's own storage. Each row keeps its views in a ViewHolder
 * tag, so findViewById runs only when a row is first inflated.
 */
package com.syvefen.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syvefen.android_alpha.R;
import com.syvefen.models.Campaign;

import java.util.List;

public class CampaignsArrayAdapter extends ArrayAdapter<Campaign> {

	private final List<Campaign> mCampaigns;
	private LayoutInflater mLayoutInflater;

	public CampaignsArrayAdapter(Activity activity, List<Campaign> campaigns) {
		// Resource 0 and no items go to ArrayAdapter; the row layout is inflated in getView
		// instead.
		super(activity, 0);
		mCampaigns = campaigns;
		this.mLayoutInflater = LayoutInflater.from(activity);
	}
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.row_campaign, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.campaignRowName);
            holder.count = (TextView) convertView.findViewById(R.id.campaignRowDescription);
            convertView.setTag(holder);
        }
        final Campaign campaign = mCampaigns.get(position);
        final ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.name.setText(campaign.name);
        holder.count.setText(contactsCount(campaign.contactCount));
        holder.id = campaign.id;
        
        return convertView;
	}
    
    /**
     * Uses the singular only for exactly one: 1 gives "1 Contact", while 0 or 5 give "0 Contacts"
     * and "5 Contacts".
     */
    private String contactsCount(int count) {
    	String text = count + " Contacts";
    	if (count==1) {
    		text = count + " Contact";
    	}
    	return text;
    }
	
	@Override
	public int getCount() {
		return mCampaigns.size();
	}

	@Override
	public Campaign getItem(int position) {
		return mCampaigns.get(position);
	}
	
	public List<Campaign> getCampaigns() {
		return mCampaigns;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
    
	@Override
	public int getItemViewType(int position) {
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	/**
	 * Removes the campaign at the index from the shared list and redraws the whole list.
	 */
	public void deleteContactFromCampaign(int position) {
		mCampaigns.remove(position);
		notifyDataSetChanged();
	}
	
	private static class ViewHolder {
        public TextView name;
        public TextView count;
        public String id;
    }

}
