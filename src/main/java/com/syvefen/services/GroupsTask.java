/*
 * Fetches the group list with the caller's token on a background thread. start wraps the token and
 * executes the task, and doInBackground reads a top-level JSON array through
 * ServiceHelpers.getDataArray, building one Group per element.
 */
package com.syvefen.services;

import android.os.AsyncTask;

import com.syvefen.models.Group;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the user's groups from "/groups".
 */
public class GroupsTask extends AsyncTask<GroupsTask.GroupsTaskParms, Void, GroupsTask.GroupsTaskResult>{

	public class GroupsTaskParms
	{
		public String token;
	}

	public class GroupsTaskResult extends ServiceTaskResult
	{
		public List<Group>		groups = new ArrayList<Group>();
	}

	public void start(String token)
	{
		GroupsTaskParms params = new GroupsTaskParms();
		params.token = token;

		this.execute(params);
	}

	protected GroupsTaskResult doInBackground(GroupsTaskParms... params)
	{
		GroupsTaskParms p = params[0];

		GroupsTaskResult result = new GroupsTaskResult();

		ServiceHelpers helpers = new ServiceHelpers();
		// A reply that is a JSON object rather than an array parses to null and is handled as an
		// error below.
		ServiceHelpers.ServiceCallResult<JSONArray> sr = helpers.getDataArray(ServiceHelpers.makeServiceURL("/groups"), p.token);

		// A 401 marks the token as expired. Any other error just sets hadError.
		if (sr.hadError || sr.result == null)
		{
			result.hadError = true;
			if (sr.statusCode == 401)
				result.hadTokenExpire = true;
			return result;
		}

		try
		{
			for (int i = 0; i < sr.result.length(); i++)
			{
				JSONObject groupJSON = sr.result.getJSONObject(i);
				Group group = new Group();
				// The numeric id becomes its string form, e.g. 42 becomes "42".
				group.id = groupJSON.getString("id");
				// name is required like id; a missing one throws and sets hadError, leaving the
				// groups read before it in the list.
				group.name = groupJSON.getString("name");
				group.description = groupJSON.optString("description");
				// A missing or non-numeric count becomes 0.
				group.contactsCount = groupJSON.optInt("contacts_count");
				result.groups.add(group);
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
