/*
 * Gives SipTrunkIp records the generic tk.mybatis single-table CRUD and query methods.
 */
package com.torvetia.api.developer.dao;

import com.torvetia.api.developer.model.SipTrunkIp;
import tk.mybatis.mapper.common.Mapper;

public interface SipTrunkIpMapper extends  Mapper<SipTrunkIp> {

}
