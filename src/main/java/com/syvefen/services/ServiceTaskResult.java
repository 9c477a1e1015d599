package com.syvefen.services;

/**
 * Base of the tasks' results: hadError for any failed call, hadTokenExpire when the service
 * answered 401.
 */
public class ServiceTaskResult {

	public boolean hadError;
	public boolean hadTokenExpire;

	public ServiceTaskResult()
	{

	}
}
