/*
 * Gives DeveloperNumber records generic CRUD plus buyNumber, whose outcome code is read back from
 * the argument.
 */
package com.torvetia.api.developer.dao;

import com.torvetia.api.developer.model.DeveloperNumber;
import tk.mybatis.mapper.common.Mapper;

public interface DeveloperNumberMapper extends Mapper<DeveloperNumber> {

    void buyNumber(DeveloperNumber developerNumber);
}
