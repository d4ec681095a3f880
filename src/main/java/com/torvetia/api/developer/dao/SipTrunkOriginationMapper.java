/*
 * Gives SipTrunkOrigination records the generic tk.mybatis single-table CRUD and query methods.
 */
package com.torvetia.api.developer.dao;

import com.torvetia.api.developer.model.SipTrunkOrigination;
import tk.mybatis.mapper.common.Mapper;

public interface SipTrunkOriginationMapper extends Mapper<SipTrunkOrigination> {

}
