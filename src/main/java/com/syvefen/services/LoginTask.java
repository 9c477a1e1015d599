package com.syvefen.services;

import android.content.Context;
import android.os.AsyncTask;

import com.syvefen.service_access_objects.UserResult;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Logs in with e-mail and password on "/user/login" and returns the session token, or the
 * server's message when the login is refused.
 */
public class LoginTask extends AsyncTask<LoginTask.LoginTaskParms, Void, UserResult>{

	public class LoginTaskParms
	{
		public String email;
		public String password;
	}

	protected Context mContext;

	private ServiceHelpers				mServiceHelpers = new ServiceHelpers();

	public LoginTask(Context context)
	{
		mContext = context;
	}

	public void start(String email, String password)
	{
		LoginTaskParms params = new LoginTaskParms();
		params.email = email;
		params.password = password;

		this.execute(params);
	}

	protected UserResult doInBackground(LoginTaskParms... params)
	{
		LoginTaskParms p = params[0];
		UserResult result = new UserResult();

		String url = ServiceHelpers.makeServiceURL("/user/login");

		// No service token yet: this overload sends none.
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
}
