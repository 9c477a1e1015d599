/*
 * A ListView adapter for a call list. Each row shows a contact's name, an optional company, a
 * status banner taken from the last call result, and a call icon that forwards the click to a
 * Listener. Rows come from the ArrayList passed in, which is held by reference, and getCount and
 * getItem read it directly. setCurrentCall moves the currentCall flag from the last marked index
 * to a new one, and getView shows that flag by drawing the name and company in blue.
 * deleteContact, updateContactNote and updateContactsList change the list and then notify.
 */
package com.syvefen.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.syvefen.android_alpha.R;
import com.syvefen.models.ContactCall;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContactsArrayAdapter extends ArrayAdapter<ContactCall> {
    private final Activity activity;
    private final Resources mRes;
    private final ArrayList<ContactCall> mContacts;
    private final LayoutInflater mLayoutInflater;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Index last marked by setCurrentCall. It starts at 0, so the first call clears the flag on
     * item 0 if that item exists.
     */
    private int mCurrentCallIndex;
    private String userEmail;

    public interface WebContentListener {
        void onWebContentLoaded(String url, String sessionId);
    }

    public ContactsArrayAdapter(Activity activity, ArrayList<ContactCall> contactList, Listener listener) {
        this(activity, contactList, listener, null);
    }

    public ContactsArrayAdapter(Activity activity, ArrayList<ContactCall> contacts, Listener listener, String userEmail) {
        // Resource 0 and no items go to ArrayAdapter; getCount and getItem serve rows from
        // mContacts instead.
        super(activity, 0);
        this.activity = activity;
        this.mRes = activity.getResources();
        this.mContacts = contacts;
        this.listener = listener;
        // Stored as empty text when null is passed, which is what the three-argument constructor
        // does.
        this.userEmail = userEmail != null ? userEmail : "";
        this.mLayoutInflater = LayoutInflater.from(activity);
    }

    private Listener listener;

    public interface Listener {
        void onClickButtonCall(int position, ContactCall contact);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_contact, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.contactRowName);
            holder.company = convertView.findViewById(R.id.contactRowCompany);
            holder.layoutStatus = convertView.findViewById(R.id.layoutStatus);
            holder.tvStatus = convertView.findViewById(R.id.tvStatus);
            holder.icCall = convertView.findViewById(R.id.icCall);
            convertView.setTag(holder);
        }
        final ContactCall call = mContacts.get(position);
        final ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.name.setText(call.first + " " + call.last);
        // The company line is hidden for null or empty text and shown again otherwise, because a
        // recycled row may still carry the previous contact's visibility.
        if (TextUtils.isEmpty(call.company)) {
            holder.company.setVisibility(View.GONE);
        } else {
            holder.company.setVisibility(View.VISIBLE);
            holder.company.setText(call.company);
        }
        // A new listener is set on each bind, so a recycled row reports the position and contact
        // it is bound to now, not the ones it was created for.
        holder.icCall.setOnClickListener(v -> {
            // The activity dials, and asks for CALL_PHONE through its permissions dispatcher.
            if (TextUtils.isEmpty(call.number)) {
                Log.e("ContactsArrayAdapter", "No valid number for contact: " + call.first + " " + call.last);
                Toast.makeText(activity, "No valid phone number", Toast.LENGTH_SHORT).show();
            }
            // The listener is called even when the contact has no number.
            if (listener != null) {
                listener.onClickButtonCall(position, call);
            }
        });
        // Only the text before the first dash decides the banner: "NoAnswer-2" gives "NoAnswer",
        // and a result with no dash is used whole.
        String contactResultCode = call.callResult.split("-")[0];
        // None, Voicemail and any unrecognised code hide the banner; only NoAnswer and
        // Conversation show it, each with its own colours.
        if (contactResultCode.contentEquals("None")) {
            holder.layoutStatus.setVisibility(View.GONE);
        } else if (contactResultCode.contentEquals("NoAnswer")) {
            holder.layoutStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText("NO ANSWER");
            holder.layoutStatus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.layout_status_no_answer));
            holder.tvStatus.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
        } else if (contactResultCode.contentEquals("Voicemail")) {
            holder.layoutStatus.setVisibility(View.GONE);
        } else if (contactResultCode.contentEquals("Conversation")) {
            holder.layoutStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText("ANSWER");
            holder.layoutStatus.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.layout_status_answer));
            holder.tvStatus.setTextColor(ContextCompat.getColor(getContext(), android.R.color.white));
        } else {
            holder.layoutStatus.setVisibility(View.GONE);
        }

        // Both colours are set in each branch because rows are recycled and would otherwise keep
        // the highlight of their last contact.
        if (call.currentCall) {
            holder.name.setTextColor(mRes.getColor(R.color.text_blue));
            holder.company.setTextColor(mRes.getColor(R.color.text_blue));
        } else {
            holder.name.setTextColor(mRes.getColor(R.color.text_color));
            holder.company.setTextColor(mRes.getColor(R.color.text_color));
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return mContacts == null ? 0 : mContacts.size();
    }

    @Override
    public ContactCall getItem(int position) {
        // Returns null for a position at or past the end instead of throwing.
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
     * Position must be a valid index; the list is shared with the caller, so the removal shows
     * there too.
     */
    public void deleteContact(int position) {
        mContacts.remove(position);
        notifyDataSetChanged();
    }

    public String getContactID(int position) {
        return mContacts.get(position).id;
    }

    public void updateContactNote(String contactID, String notes) {
        if (mContacts == null || contactID == null) {
            return;
        }

        // Only the first contact with a matching id gets the note, and the list is redrawn only
        // when such a contact is found.
        for (ContactCall c : mContacts) {
            if (contactID.equals(c.id)) {
                c.notes = notes;
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void updateContactsList(List<ContactCall> list) {
        // Clears and refills the same list object rather than replacing it, so references obtained
        // from getContacts stay current.
        mContacts.clear();
        mContacts.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Skips when the list is empty. A previously marked index that is out of range, for example
     * after deletions, has no flag to clear. Sends no notify, so the caller must refresh the list.
     */
    public void setCurrentCall(int position) {
        if (mContacts.isEmpty()) return;
        if (mCurrentCallIndex < mContacts.size()) mContacts.get(mCurrentCallIndex).currentCall = false;
        mCurrentCallIndex = position;
        // Position must be in the range 0 to size minus 1, or get throws.
        mContacts.get(mCurrentCallIndex).currentCall = true;
    }

    /* package */
    static class ViewHolder {
        public TextView name;
        public TextView company;
        public View layoutStatus;
        public TextView tvStatus;
        public ImageView icCall;
    }
}
