/*
 * Declares a SIP lookup that takes a request map and returns a map.
 */
package com.torvetia.api.service.v1;

import com.grapi.common.exception.ServiceException;

import java.util.Map;

public interface SipService {

	public Map<String, Object> get(Map<String, Object> ht) throws ServiceException;

}
