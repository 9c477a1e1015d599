/*
 * Fetches the contact list with the caller's token on a background thread. start wraps the token
 * and executes the task; doInBackground calls ServiceHelpers.getData and turns each element of the
 * reply's "contacts" array into a Contact, reporting failures as flags on the result rather than
 * as exceptions.
 */
package com.syvefen.services;

import android.os.AsyncTask;

import com.syvefen.models.Contact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads all the user's contacts from "/contacts".
 */
public class GetContactsTask extends AsyncTask<GetContactsTask.GetContactsTaskParms, Void, GetContactsTask.GetContactsTaskResult>{

	public class GetContactsTaskParms
	{
		public String token;
	}

	public class GetContactsTaskResult extends ServiceTaskResult
	{
		public List<Contact>		contacts = new ArrayList<Contact>();
	}

	/**
	 * An AsyncTask executes only once, so each load needs a new instance.
	 */
	public void start(String token)
	{
		GetContactsTaskParms params = new GetContactsTaskParms();
		params.token = token;

		this.execute(params);
	}

	protected GetContactsTaskResult doInBackground(GetContactsTaskParms... params)
	{
		GetContactsTaskParms p = params[0];
		GetContactsTaskResult result = new GetContactsTaskResult();

		ServiceHelpers helpers = new ServiceHelpers();
		ServiceHelpers.ServiceCallResult<JSONObject> sr = helpers.getData(ServiceHelpers.makeServiceURL("/contacts"), p.token);

		// A body that is not a JSON object leaves result null and counts as an error too.
		if (sr.hadError || sr.result == null)
		{
			result.hadError = true;
			if (sr.statusCode == 401)
				result.hadTokenExpire = true;
			return result;
		}

		try
		{
			JSONArray jsonArray = sr.result.getJSONArray("contacts");
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject contactJSON = jsonArray.getJSONObject(i);
				Contact contact = new Contact();
				// id is required: a missing one throws, setting hadError while contacts read
				// before it stay in the list; absent optional fields become empty strings.
				contact.id = contactJSON.getString("id");
				contact.first = contactJSON.optString("first_name");
				contact.last = contactJSON.optString("last_name");
				contact.company = contactJSON.optString("company");
				contact.number = contactJSON.optString("number");
				contact.notes = contactJSON.optString("notes");
				contact.email = contactJSON.optString("email");
				result.contacts.add(contact);
			}
		}
		catch (JSONException je)
		{
			je.printStackTrace();
			result.hadError = true;
		}

		return result;
	}
}
