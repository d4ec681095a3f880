package com.torvetia.api.developer.dao;

import com.torvetia.api.developer.model.SipTrunkAuth;
import com.grapi.mybatis.mapper.common.Mapper;

/**
 * Mapper for SipTrunkAuth; CRUD comes from the generic Mapper base.
 */
public interface SipTrunkAuthMapper extends  Mapper<SipTrunkAuth> {

}
