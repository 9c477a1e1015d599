/*
 * A ListView adapter that draws each contact in a row_contact row with name, company, number, a
 * status icon chosen from the last call result, and a notes icon. It holds the caller's ArrayList
 * by reference and serves getCount and getItem from it. setCurrentCall moves the currentCall flag,
 * and getView shows that flag by switching the row background and text colours. The other edit
 * methods change the list and then notify.
 */
package com.syvefen.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvefen.android_alpha.R;
import com.syvefen.models.ContactCall;

import java.util.ArrayList;
import java.util.List;

public class ContactsArrayAdapter2 extends ArrayAdapter<ContactCall> {

	private final ArrayList<ContactCall> mContacts;
	private final LayoutInflater mLayoutInflater;
	private final Resources mRes;
	/**
	 * Last index marked by setCurrentCall; it is 0 until first set.
	 */
	private int mCurrentCallIndex;

	public ContactsArrayAdapter2(Context context, ArrayList<ContactCall> contacts) {
		super(context, 0);
		mRes = context.getResources();
		mContacts = contacts;
		this.mLayoutInflater = LayoutInflater.from(context);
	}
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	// Views are looked up once per inflated row and kept in the tag for reuse.
    	if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.row_contact, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.contactRowName);
            holder.company = (TextView) convertView.findViewById(R.id.contactRowCompany);
            holder.number = (TextView) convertView.findViewById(R.id.contactRowNumber);
            holder.statusImg = (ImageView) convertView.findViewById(R.id.contactRowStatusImage);
            holder.notesImg = (ImageView) convertView.findViewById(R.id.notes);
            convertView.setTag(holder);
        }
        final ContactCall call = mContacts.get(position);
        final ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.name.setText(call.first + " " + call.last);
        holder.company.setText(call.company);
        holder.number.setText(call.number);

        // Only the part before the first dash is matched, so "Voicemail-1" selects the voicemail
        // icon.
        String contactResultCode = call.callResult.split("-")[0];
        // Every branch assigns an icon; None and any unrecognised code both fall back to the dots
        // icon.
        int imageID=0;
        if ( contactResultCode.contentEquals("None") ) {
        	imageID = R.drawable.dots;
        } else if ( contactResultCode.contentEquals("NoAnswer") ) {
        	imageID = R.drawable.red_dash;
        } else if ( contactResultCode.contentEquals("Voicemail") ) {
        	imageID = R.drawable.voicemail;
        } else if ( contactResultCode.contentEquals("Conversation") ) {
        	imageID = R.drawable.checkmark;
        } else {
        	imageID = R.drawable.dots;
        }

        // The background and both text colours are reset in each branch because a recycled row
        // keeps what was set for its previous contact.
        if (call.currentCall) {
    		convertView.setBackgroundColor(mRes.getColor(R.color.row_contact_calling));
    		holder.name.setTextColor(mRes.getColor(R.color.text_detail1_calling));
    		holder.company.setTextColor(mRes.getColor(R.color.text_detail2_calling));
    	} else {
    		convertView.setBackgroundColor(mRes.getColor(R.color.row_contact_normal));
    		holder.name.setTextColor(mRes.getColor(R.color.text_detail1));
    		holder.company.setTextColor(mRes.getColor(R.color.text_detail2));
    	}

		// Only the literal text "null", in any letter case, hides the icon; INVISIBLE keeps its
		// space, so the row layout does not shift.
		if (call.notes.equalsIgnoreCase("null")) {
			holder.notesImg.setVisibility(View.INVISIBLE);
		} else {
			holder.notesImg.setVisibility(View.VISIBLE);
		}
        holder.statusImg.setImageResource(imageID);
        return convertView;
	}
	
	@Override
	public int getCount() {
		return mContacts == null ? 0 : mContacts.size();
	}

	@Override
	public ContactCall getItem(int position) {
		// Returns null instead of throwing for positions at or past the end.
		return position >= getCount() ? null : mContacts.get(position);
	}
	
	public ArrayList<ContactCall> getContacts() {
		return mContacts;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * The removal also shows in the caller's list, which is the same object.
	 */
	public void deleteContact(int position) {
		mContacts.remove(position);
		notifyDataSetChanged();
	}

	public String getContactID(int position) {
		return mContacts.get(position).id;
	}
	
	public void updateContactNote (String contactID, String notes) {

		if ( mContacts == null || contactID == null) {
			return;
		}

		for ( ContactCall c : mContacts ) {
			// Only the first contact with a matching id is updated, and notify runs only if such a
			// contact was found.
			if ( contactID.equals(c.id) ) {
				c.notes = notes;
				notifyDataSetChanged();
				break;
			}
		}
	}

	public void updateContactsList(List<ContactCall> list) {
		// Refills the existing list object, so references obtained from getContacts stay valid.
		mContacts.clear();
		mContacts.addAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * Skips when the list is empty. An old index that is out of range has no flag to clear. The
	 * flag changes are not followed by a notify.
	 */
	public void setCurrentCall(int position) {
		if (getContacts().isEmpty()) return;
		if (mCurrentCallIndex < getContacts().size()) getContacts().get(mCurrentCallIndex).currentCall = false;
		mCurrentCallIndex = position;
		// Position must be in the range 0 to size minus 1.
		getContacts().get(mCurrentCallIndex).currentCall = true;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	/* package */static class ViewHolder {
        public TextView name;
        public TextView company;
        public TextView number;
        public ImageView statusImg;
		public ImageView notesImg;
    }

}
