/*
 * Maps the project's Number model, written fully qualified to avoid java.lang.Number, plus a list
 * query.
 */
package com.torvetia.api.developer.dao;

import tk.mybatis.mapper.common.Mapper;

import java.util.List;

public interface NumberMapper  extends Mapper<com.torvetia.api.developer.model.Number> {
    List<com.torvetia.api.developer.model.Number> selectAllNumbers(com.torvetia.api.developer.model.Number number);


}
