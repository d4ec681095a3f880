/*
 * Declares rate creation and listing, where getAll, unlike create, declares no ServiceException.
 */
package com.torvetia.api.service.v1;

import com.grapi.common.exception.ServiceException;

import java.util.Map;

public interface RatesService {

	public void create(Map<String, Object> ht) throws ServiceException;

	public void getAll(Map<String, Object> ht);

}
