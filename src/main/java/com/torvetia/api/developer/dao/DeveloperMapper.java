/*
 * Gives Developer records the generic tk.mybatis single-table CRUD and query methods.
 */
package com.torvetia.api.developer.dao;

import com.torvetia.api.developer.model.Developer;
import tk.mybatis.mapper.common.Mapper;

public interface DeveloperMapper extends Mapper<Developer> {

}
