/*
 * Contract for a service that applies the changes held in a T.
 */
package com.torvetia.core.service.base;

import com.grapi.common.exception.ServiceException;

public interface UpdateService<T> {

    void update(T t) throws ServiceException;
}
