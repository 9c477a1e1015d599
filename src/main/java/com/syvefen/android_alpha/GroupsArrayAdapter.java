/*
 * A list adapter that draws one row per Group, showing its name and a pluralised contact count.
 * The rows are backed by the list passed to the constructor, not by ArrayAdapter's own storage, so
 * getCount and getItem are overridden to read that list. Recycled row views keep their looked-up
 * TextViews in a ViewHolder stored as the view's tag.
 */
package com.syvefen.android_alpha;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syvefen.models.Group;

import java.util.List;

public class GroupsArrayAdapter extends ArrayAdapter<Group> {

	/**
	 * Cached in each row view's tag, so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder {
		public TextView name;
		public TextView description;
		
		public int contactCount;
		public String id;
	}
	
	private final List<Group> mGroups;
	private LayoutInflater mLayoutInflater;
	
	public GroupsArrayAdapter(Activity activity, List<Group> groups) {
		// The superclass is given resource 0 and no items. That is why the count, item and view
		// methods below must all use mGroups.
		super(activity, 0);
		
		mGroups = groups;
		mLayoutInflater = LayoutInflater.from(activity);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no recycled row to reuse. A non-null one already
		// carries its ViewHolder tag.
		if(convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.row_group, parent, false);
			
			ViewHolder vh = new ViewHolder();
			vh.name = (TextView)convertView.findViewById(R.id.groupRowName);
			vh.description = (TextView)convertView.findViewById(R.id.groupRowDescription);
			
			
			convertView.setTag(vh);
		}
		
		ViewHolder vh = (ViewHolder)convertView.getTag();
		Group group = mGroups.get(position);
		
		vh.name.setText(group.name);
		// For example, 1 gives "1 Contact", 3 gives "3 Contacts" and 0 gives "0 Contacts".
		vh.description.setText(group.contactsCount + 
				(group.contactsCount == 1 ? " Contact" : " Contacts"));
		
		vh.contactCount = group.contactsCount;
		vh.id = group.id;
		
		return convertView;
	}

	@Override
	public int getCount() {
		return mGroups.size();
	}

	@Override
	public Group getItem(int position) {
		return mGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position. It is not tied to the group's own id.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Every row uses the single row_group layout, so there is one view type and any recycled
		// view fits any position.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		
		return 1;
	}

	public List<Group> getGroups() {
		return mGroups;
	}

}
