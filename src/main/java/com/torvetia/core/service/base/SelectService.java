/*
 * Contract for fetching one T, given a T as the lookup value.
 */
package com.torvetia.core.service.base;

import com.grapi.common.exception.ServiceException;

public interface SelectService<T> {

    T get(T t) throws ServiceException;
}
