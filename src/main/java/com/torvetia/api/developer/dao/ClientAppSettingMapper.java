/*
 * Gives ClientAppSetting records the generic tk.mybatis single-table CRUD and query methods.
 */
package com.torvetia.api.developer.dao;

import com.torvetia.api.developer.model.ClientAppSetting;
import tk.mybatis.mapper.common.Mapper;

public interface ClientAppSettingMapper extends  Mapper<ClientAppSetting> {

}
