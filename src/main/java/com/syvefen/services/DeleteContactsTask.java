/*
 * Deletes one contact by sending a DELETE to "/contacts/{contactId}" with the token, and reports
 * whether the service answered with success. start packs the two values and executes the task.
 * doInBackground returns the result object that onPostExecute receives.
 */
package com.syvefen.services;

import android.os.AsyncTask;

import org.json.JSONObject;

public class DeleteContactsTask extends AsyncTask<DeleteContactsTask.DeleteContactsTaskParams, Void, DeleteContactsTask.DeleteContactsTaskResult>{

	public class DeleteContactsTaskParams
	{
		public String token;
		public String contactId;
	}
	
	public class DeleteContactsTaskResult extends ServiceTaskResult
	{
		public Boolean success = false;
	}
	
	private ServiceHelpers				mServiceHelpers = new ServiceHelpers();

	public DeleteContactsTask()
	{
		
	}
	
	public void start(String token, String contactId)
	{
		DeleteContactsTaskParams params = new DeleteContactsTaskParams();
		params.contactId = contactId;
		params.token = token;

		this.execute(params);
	}

	protected DeleteContactsTaskResult doInBackground(DeleteContactsTaskParams... params)
	{
		DeleteContactsTaskResult result = new DeleteContactsTaskResult();
		DeleteContactsTaskParams p = params[0];
		
		// The id goes into the path as given, so "17" gives "/contacts/17".
		String url = ServiceHelpers.makeServiceURL(String.format("/contacts/%s", p.contactId));

		ServiceHelpers.ServiceCallResult sr = mServiceHelpers.deleteData(url, p.token);

		// success is the reply's "success" value. A null reply leaves it false.
		if (sr != null && sr.result != null)
			result.success = ((JSONObject)sr.result).optBoolean("success");
		
		return result;
	}    
}
