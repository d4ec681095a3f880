/*
 * Declares one create operation for SDRs, taking a string-keyed request map.
 */
package com.torvetia.api.service.v1;

import com.grapi.common.exception.ServiceException;

import java.util.Map;

public interface SDRsService {

	public void create(Map<String, Object> ht) throws ServiceException;
	
}
