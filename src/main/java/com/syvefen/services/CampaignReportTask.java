/*
 * Sends a report as a raw POST body through a connection instrumented by Firebase Performance and
 * reads the whole reply back as text. The caller passes the URL and the body as the first two
 * parameters. onPostExecute only defers to the base class.
 */
package com.syvefen.services;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts params[1] as the raw body to the URL in params[0] and returns the response body as a
 * string, or null when the post fails.
 */
public class CampaignReportTask extends AsyncTask<String, String, String>{

	public CampaignReportTask()
	{
		
	}
	
	@Override
	protected String doInBackground(String... params)
	{
		String response = "";  
		HttpURLConnection urlConnection = null;
	    
		try
		{
			
			URL url = new URL(params[0]);
			urlConnection = (HttpURLConnection)FirebasePerfUrlConnection.instrument(url.openConnection());
    	    urlConnection.setRequestMethod("POST");
    	    urlConnection.setDoOutput(true);
    	    
    	    DataOutputStream wr = new DataOutputStream (urlConnection.getOutputStream());
    	    // writeBytes keeps only the low eight bits of each char, so the body has to be
    	    // single-byte text.
    	    wr.writeBytes(params[1]);
    	    wr.flush();
    	    wr.close();
		
			InputStream in = urlConnection.getInputStream();
			// The reader uses the platform default charset. Each char is appended after the next
			// read, so the -1 end marker is never appended.
			InputStreamReader isw = new InputStreamReader(in);
    	    
			int data = isw.read();
			while (data != -1) {
				char current = (char) data;
				data = isw.read();
			     response += current;  
  
			 }  
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any exception gives null rather than a partial body, including the exception
			// getInputStream throws on an HTTP error status.
			response = null;
		}
		finally
		{
    	    if (urlConnection != null)
    	    	urlConnection.disconnect();			
		}
	    
		return response;
	}
	
	@Override
	protected void onPostExecute(String response)
	{		
		super.onPostExecute(response);
	}
	
}
