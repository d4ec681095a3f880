/*
 * Contract for listing T with an offset and a limit, and for counting; both calls are given a T.
 */
package com.torvetia.core.service.base;

import com.grapi.common.exception.ServiceException;

import java.util.List;

public interface SelectAllService<T> {

    List<T> getList(T t, int offset, int limit) throws ServiceException;

    int getCount(T t) throws ServiceException;
}
