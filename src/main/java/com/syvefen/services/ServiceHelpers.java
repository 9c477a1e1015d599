package com.syvefen.services;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * HTTP calls to the service. Requests are form-encoded UTF-8, the token goes in an
 * "Authorization: Bearer" header, and a JSON reply body is parsed into the result even on an
 * error status, so tasks can read the server's "message".
 */
public class ServiceHelpers {

	public static class ServiceCallResult<T>
	{
		public T result;
		public boolean hadError;
		public int statusCode;
		public String response;
	}

	private static final int TIMEOUT_MS = 30000;

	public ServiceHelpers()
	{

	}

	/**
	 * The service's address comes from the "service.url" system property, for example
	 * "http://localhost:8080" + "/lists".
	 */
	public static String makeServiceURL(String path)
	{
		return System.getProperty("service.url", "http://localhost:8080") + path;
	}

	/**
	 * Sends the pairs form-encoded with the given verb (POST or PUT).
	 */
	public ServiceCallResult<JSONObject> postData(String url, String method, String token, BasicNameValuePair... pairs)
	{
		return call(url, method, token, pairs, JSONObject.class);
	}

	public ServiceCallResult<JSONObject> postData(String url, String method, BasicNameValuePair... pairs)
	{
		return postData(url, method, (String) null, pairs);
	}

	public ServiceCallResult<JSONObject> getData(String url, String token)
	{
		return call(url, "GET", token, null, JSONObject.class);
	}

	public ServiceCallResult<JSONArray> getDataArray(String url, String token)
	{
		return call(url, "GET", token, null, JSONArray.class);
	}

	public ServiceCallResult<JSONObject> deleteData(String url, String token)
	{
		return call(url, "DELETE", token, null, JSONObject.class);
	}

	/**
	 * Rebuilds a result from a stored reply body. An empty or non-JSON body leaves result null.
	 */
	public ServiceCallResult<JSONObject> makeObjectFromCachedResponse(String body)
	{
		ServiceCallResult<JSONObject> sr = new ServiceCallResult<JSONObject>();
		sr.statusCode = HttpURLConnection.HTTP_OK;
		sr.response = body;
		sr.result = parse(body, JSONObject.class);
		return sr;
	}

	/**
	 * hadError is set on a non-2xx status or an IOException; statusCode stays 0 when no status
	 * was received.
	 */
	private <T> ServiceCallResult<T> call(String url, String method, String token, BasicNameValuePair[] pairs, Class<T> type)
	{
		ServiceCallResult<T> sr = new ServiceCallResult<T>();
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod(method);
			connection.setRequestProperty("Accept", "application/json");
			if (token != null)
				connection.setRequestProperty("Authorization", "Bearer " + token);

			if (pairs != null)
			{
				byte[] bytes = formEncode(pairs).getBytes(StandardCharsets.UTF_8);
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(bytes);
				out.close();
			}

			sr.statusCode = connection.getResponseCode();
			sr.hadError = sr.statusCode < 200 || sr.statusCode > 299;

			InputStream in = sr.hadError ? connection.getErrorStream() : connection.getInputStream();
			sr.response = in == null ? "" : readAll(in);
			sr.result = parse(sr.response, type);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			sr.hadError = true;
		}
		finally
		{
			if (connection != null)
				connection.disconnect();
		}
		return sr;
	}

	/**
	 * Repeated keys are all kept, for example "list_ids[]=1&list_ids[]=2", and a null value is sent
	 * as an empty string.
	 */
	private static String formEncode(BasicNameValuePair[] pairs) throws IOException
	{
		StringBuilder body = new StringBuilder();
		for (BasicNameValuePair pair : pairs)
		{
			if (body.length() > 0)
				body.append('&');
			body.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			body.append('=');
			body.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		return body.toString();
	}

	private static String readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1)
			bytes.write(buffer, 0, n);
		in.close();
		return bytes.toString(StandardCharsets.UTF_8.name());
	}

	/**
	 * Returns the body as a JSONObject or JSONArray when it is one of the expected type, otherwise
	 * null.
	 */
	private static <T> T parse(String body, Class<T> type)
	{
		if (body == null || body.trim().isEmpty())
			return null;
		try
		{
			Object value = new JSONTokener(body).nextValue();
			return type.isInstance(value) ? type.cast(value) : null;
		}
		catch (JSONException e)
		{
			return null;
		}
	}
}
