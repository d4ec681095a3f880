/*
 * Declares alias create, update, delete and fetch operations. Each takes a string-keyed request
 * map, and every one but delete returns a map.
 */
package com.torvetia.api.service.v1;

import com.grapi.common.exception.ServiceException;

import java.util.Map;

public interface AliasesService {

	public Map<String, Object> createAlias(Map<String, Object> ht) throws ServiceException;

	public void deleteAlias(Map<String, Object> ht) throws ServiceException;

	public Map<String, Object> updateAlias(Map<String, Object> ht) throws ServiceException;

	public Map<String, Object> get(Map<String, Object> ht) throws ServiceException;

}
