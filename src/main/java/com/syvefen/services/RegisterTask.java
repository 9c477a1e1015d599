package com.syvefen.services;

import android.os.AsyncTask;

import com.syvefen.service_access_objects.UserResult;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Creates an account with e-mail and password on "/user/register" and returns its session token,
 * or the server's message when the account cannot be created.
 */
public class RegisterTask extends AsyncTask<RegisterTask.RegisterTaskParms, Void, UserResult>{

	public class RegisterTaskParms
	{
		public String email;
		public String password;
	}

	private ServiceHelpers				mServiceHelpers = new ServiceHelpers();

	public RegisterTask()
	{

	}

	public void start(String email, String password)
	{
		RegisterTaskParms params = new RegisterTaskParms();
		params.email = email;
		params.password = password;

		this.execute(params);
	}

	protected UserResult doInBackground(RegisterTaskParms... params)
	{
		RegisterTaskParms p = params[0];
		UserResult result = new UserResult();

		String url = ServiceHelpers.makeServiceURL("/user/register");

		ServiceHelpers.ServiceCallResult<JSONObject> sr = mServiceHelpers.postData(url, "POST",
				new BasicNameValuePair("email", p.email),
				new BasicNameValuePair("password", p.password));

		// A reply that could not be read leaves message null, and the caller shows its own text.
		if (sr.result != null)
		{
			result.success = !sr.hadError && sr.result.optBoolean("success");
			result.token = sr.result.optString("token", null);
			result.message = sr.result.optString("message", null);
		}

		return result;
	}

	@Override
	protected void onPostExecute(UserResult result)
	{
		super.onPostExecute(result);
	}
}
