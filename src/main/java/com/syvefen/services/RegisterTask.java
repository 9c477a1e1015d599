package com.syvefen.services;

import android.os.AsyncTask;

import com.syvefen.service_access_objects.UserResult;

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
		return LoginTask.postCredentials(mServiceHelpers, "/user/register", params[0].email, params[0].password);
	}

	@Override
	protected void onPostExecute(UserResult result)
	{
		super.onPostExecute(result);
	}
}
