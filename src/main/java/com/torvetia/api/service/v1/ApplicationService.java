/*
 * Declares application create, fetch one or all, update and delete operations plus an
 * application-id check. Each takes a string-keyed request map and fails with ServiceException.
 */
package com.torvetia.api.service.v1;

import com.grapi.common.exception.ServiceException;

import java.util.Map;

public interface ApplicationService {

	public void create(Map<String, Object> ht) throws ServiceException;

	public void get(Map<String, Object> ht) throws ServiceException;

	public void getAll(Map<String, Object> ht) throws ServiceException;

	public void update(Map<String, Object> ht) throws ServiceException;

	public void delete(Map<String, Object> ht) throws ServiceException;

	public void checkApplicationId(Map<String, Object> ht) throws ServiceException;

}
