/*
 * Creates a contact list by posting a name and description to "/lists" with the caller's token.
 * The service's JSON reply becomes the task's result. start packs the three strings into a params
 * object and executes the task; doInBackground reads only the first params entry.
 */
package com.syvefen.services;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddContactListTask extends AsyncTask<AddContactListTask.AddContactListTaskParams, Void, JSONObject>{

	public class AddContactListTaskParams
	{
		public String token;
		public String name;
		public String description;
	}
	
	public class AddContactListTaskResult extends ServiceTaskResult
	{
		public Boolean success = false;
	}
	
	private ServiceHelpers				mServiceHelpers = new ServiceHelpers();

	public AddContactListTask()
	{
		
	}
	
	public void start(String token, String name, String description)
	{
		AddContactListTaskParams params = new AddContactListTaskParams();
		params.token = token;
		params.name = name;
		params.description = description;

		this.execute(params);
	}

	protected JSONObject doInBackground(AddContactListTaskParams... params)
	{
		AddContactListTaskResult result = new AddContactListTaskResult();
		AddContactListTaskParams p = params[0];
		
		String url = ServiceHelpers.makeServiceURL("/lists");
		
		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();

		pairs.add(new BasicNameValuePair("name", p.name));
		pairs.add(new BasicNameValuePair("description", p.description));
		
		// The reply is cast straight to JSONObject, so whatever the helper put in result, null
		// included, is what onPostExecute receives.
		ServiceHelpers.ServiceCallResult sr = mServiceHelpers.postData(url, "POST", p.token, pairs.toArray(new BasicNameValuePair[pairs.size()]));
		
		return (JSONObject)sr.result;
		
	}
}
