/*
 * Declares balance lookup and balance top-up or adjustment, each taking a request map and
 * returning a result map.
 */
package com.torvetia.api.service.v1;

import com.grapi.common.exception.ServiceException;

import java.util.Map;

public interface BalancesService {

	public Map<String, Object> get(Map<String, Object> ht) throws ServiceException;

	public Map<String, Object> topUpOrAdjustBalance(Map<String, Object> ht) throws ServiceException;

}
