/*
 * Declares conference operations: fetch one or a list, create, update profile or status, delete,
 * and look up by host or party password. These go through a string-keyed request map.
 */
package com.torvetia.api.service.v1;

import com.grapi.common.exception.ServiceException;

import java.util.Map;

public interface ConferenceService {

	public void getOne(Map<String, Object> ht) throws ServiceException;

	public void getList(Map<String, Object> ht) throws ServiceException;

	public void create(Map<String, Object> ht) throws ServiceException;

	public void updateProfile(Map<String, Object> ht) throws ServiceException;

	public void updateStatus(Map<String, Object> ht) throws ServiceException;

	public void delete(Map<String, Object> ht) throws ServiceException;

	/**
	 * Unlike the map-based methods, the two password checks take the password alone and answer
	 * with a boolean.
	 */
	public boolean checkHostPassword(String password) throws ServiceException;

	public boolean checkPartyPassword(String password) throws ServiceException;

	public void getByPartyPassword(Map<String, Object> ht) throws ServiceException;

	public void getByHostPassword(Map<String, Object> ht) throws ServiceException;

}
