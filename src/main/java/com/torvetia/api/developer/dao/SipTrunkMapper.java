/*
 * Gives SipTrunk records the generic tk.mybatis single-table CRUD and query methods.
 */
package com.torvetia.api.developer.dao;

import com.torvetia.api.developer.model.SipTrunk;
import tk.mybatis.mapper.common.Mapper;

public interface SipTrunkMapper extends Mapper<SipTrunk> {
}
