/*
 * Loads one list's contacts and calls through CacheableTask, with overrides that send every run to
 * the network. start packs the token, group id and campaign id and executes the task. The base
 * doInBackground finds no cached version, calls getAPIVersion, then calls setCachedVersion, which
 * does nothing here. makeResultFromCall turns the helper's JSON object into Contact and CallInfo
 * lists. It flags hadError for a failed call, a null body, or a "contacts" or "calls" value that
 * is not an array.
 */
package com.syvefen.services;

import android.content.Context;
import android.util.Log;

import com.syvefen.models.CallInfo;
import com.syvefen.models.Contact;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the contacts and calls of one list from "/lists/{campaignId or groupId}/contacts". The overrides
 * below switch caching off.
 */
public class ContactsTask extends CacheableTask<ContactsTask.ContactsTaskParms, Void, ContactsTask.ContactsTaskResult>{

	public class ContactsTaskParms
	{
		public String token;
		public String groupId;
        public String campaignId;
	}
	
	public class ContactsTaskResult extends ServiceTaskResult
	{
		public List<Contact>		contacts;
        public List<CallInfo>		calls;

		public ContactsTaskResult()
		{
			contacts = new ArrayList<Contact>();
			calls = new ArrayList<CallInfo>();
		}
	}

	public ContactsTask(Context context)
	{
		super(context);
	}
	
	public void start(String token, String groupId, String campaignId)
	{
		ContactsTaskParms params = new ContactsTaskParms();
		params.token = token;
		params.groupId = groupId;
        params.campaignId = campaignId;
		
		this.execute(params);
	}

	@Override
    protected Boolean hasCachedVersion(ContactsTaskParms params)
    {
    	return false;
    }
	
	protected String getCachedKey(ContactsTaskParms params)
	{
		return "GroupContacts-" + params.groupId;
	}
	
    @Override
    protected ContactsTaskResult convertResponseToResult(String response, ContactsTaskParms p)
    {
    	// Rebuilds a result from stored text through the same parser used for live replies.
    	return makeResultFromCall(mHelpers.makeObjectFromCachedResponse(response));
    }
    
    @Override
    protected long getExpireTime()
    {
    	// Zero marks any stored entry as expired as soon as it is written.
    	return 0L;
    }
    
    @Override
    protected void setCachedVersion(ContactsTaskParms params, String response)
    {
    	// nop
    }
    
    @Override
    protected CacheableResult<ContactsTaskResult> getAPIVersion(ContactsTaskParms params)
    {
    	CacheableResult<ContactsTaskResult> result = new CacheableResult<ContactsTaskResult>();

        // The campaign id goes into the path; the older group screens pass only a group id.
        String s = String.format("/lists/%s/contacts", params.campaignId != null ? params.campaignId : params.groupId);
        Log.e("MORGAN",  ServiceHelpers.makeServiceURL(s));
        ServiceHelpers.ServiceCallResult sr = mHelpers.getData(ServiceHelpers.makeServiceURL(s), params.token);
    	
    	// The raw text is kept because the base doInBackground passes Response to
    	// setCachedVersion, which is a no-op here.
    	result.Response = sr.response;
    	result.Result = makeResultFromCall(sr);

    	return result;
    }

    /**
     * Builds a fresh result whose lists stay empty unless parsing adds to them.
     */
    private ContactsTaskResult makeResultFromCall(ServiceHelpers.ServiceCallResult<JSONObject> sr)
    {
    	ContactsTaskResult result = new ContactsTaskResult();
    	
    	if (sr.hadError)
		{
			result.hadError = true;
			// On a failed call both lists stay empty, and a 401 also marks the token as expired.
			if (sr.statusCode == 401)
				result.hadTokenExpire = true;
			return result;
		}
		else
		{
			JSONObject jsonObjectContacts = sr.result;
			if (jsonObjectContacts == null)
			{
				result = new ContactsTaskResult();
				result.hadError = true;
			}
			else
			{
                Log.e("Morgan", String.valueOf(jsonObjectContacts.names()));
				// A reply without "contacts" or "calls" is not an error; the matching list just
				// stays empty.
				if (jsonObjectContacts.has("contacts"))
				{	
					JSONArray jsonArray;
					try {
						jsonArray = jsonObjectContacts.getJSONArray("contacts");
					} catch (JSONException e1) {
						// If "contacts" holds something other than an array, the result is
						// returned at once as failed, without any calls.
						result.hadError = true;
						return result;
					}
					for (int i = 0; i < jsonArray.length(); i++)
					{
						try
						{
							// Each contact is parsed on its own, so a missing required field skips
							// only that contact.
							JSONObject contactJSON = jsonArray.getJSONObject(i);
							Contact contact = new Contact();
							contact.id = contactJSON.getString("id");
							contact.first = contactJSON.getString("first_name");
							contact.last = contactJSON.getString("last_name");
							contact.company = contactJSON.getString("company");
							contact.number = contactJSON.getString("number");
							// optString gives an empty string when notes or email is absent. id,
							// both names, company and number are required.
							contact.notes = contactJSON.optString("notes");
							contact.email = contactJSON.optString("email");
							result.contacts.add(contact);
						}
						catch (JSONException je)
						{
							je.printStackTrace();
						}
					}
				}
				if (jsonObjectContacts.has("calls")) {

					JSONArray jsonArray;
					try {
						jsonArray = jsonObjectContacts.getJSONArray("calls");
					} catch (JSONException e1) {
						result.hadError = true;
						return result;
					}
					// Same UTC format and reasoning as the call-record reply: the literal Z needs
					// an explicit UTC zone.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
					simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							JSONObject callInfoJSON = jsonArray.getJSONObject(i);
							CallInfo callInfo = new CallInfo();
							String startTimeStr = callInfoJSON.getString("start_time");
							String endTimeStr = callInfoJSON.getString("end_time");
                            try {
								// A bad date leaves the timestamp unset but still keeps the call.
								callInfo.beginTimestamp = simpleDateFormat.parse(startTimeStr).getTime();
								callInfo.endTimestamp = simpleDateFormat.parse(endTimeStr).getTime();
                            } catch (Exception e) {
                                Log.e("robin", "date exception" + e);
                            }
							// call_time, id and contact_id are required; missing any of them skips
							// only that call.
							callInfo.callInterval = callInfoJSON.getLong("call_time");
							callInfo.callId = callInfoJSON.getString("id");
							callInfo.contactId = callInfoJSON.getString("contact_id");
							result.calls.add(callInfo);
						} catch (JSONException je) {
							je.printStackTrace();
						}
					}
				}
			}
		}       
    	
    	return result;
    }
}
