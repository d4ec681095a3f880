/*
 * Declares a purchase lookup taking a request map, which may also throw ParseException from
 * java.text.
 */
package com.torvetia.api.service.v1;

import com.grapi.common.exception.ServiceException;

import java.text.ParseException;
import java.util.Map;

public interface PurchaseService {

	public void get(Map<String, Object> ht) throws ServiceException, ParseException;

}
