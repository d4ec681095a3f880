/*
 * Declares conference party operations to fetch one or a list, create, update and delete. Each
 * takes a string-keyed request map and fails with ServiceException.
 */
package com.torvetia.api.service.v1;

import com.grapi.common.exception.ServiceException;

import java.util.Map;

public interface ConferencePartyService {

	public void getOne(Map<String, Object> ht) throws ServiceException;

	public void getList(Map<String, Object> ht) throws ServiceException;

	public void create(Map<String, Object> ht) throws ServiceException;

	public void update(Map<String, Object> ht) throws ServiceException;

	public void delete(Map<String, Object> ht) throws ServiceException;

}
