/*
 * Contract for a service that stores one new T, failing with ServiceException.
 */
package com.torvetia.core.service.base;

import com.grapi.common.exception.ServiceException;

public interface InsertService<T> {

    void create(T t) throws ServiceException;
}
