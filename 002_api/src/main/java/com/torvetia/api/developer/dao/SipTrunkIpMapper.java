package com.torvetia.api.developer.dao;

import com.torvetia.api.developer.model.SipTrunkIp;
import com.grapi.mybatis.mapper.common.Mapper;

/**
 * Mapper for SipTrunkIp; CRUD comes from the generic Mapper base.
 */
public interface SipTrunkIpMapper extends  Mapper<SipTrunkIp> {

}
