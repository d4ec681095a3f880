/*
 * Gives ApplicationSet the generic tk.mybatis Mapper CRUD operations.
 */
package com.torvetia.api.business.dao;

import com.torvetia.api.business.model.ApplicationSet;
import tk.mybatis.mapper.common.Mapper;

public interface ApplicationSetMapper extends Mapper<ApplicationSet> {
}
