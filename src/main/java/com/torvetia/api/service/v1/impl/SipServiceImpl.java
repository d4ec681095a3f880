/*
 * Looks up the SIP password for an alias and returns it in a new map, together with the account's
 * SIP id, the owning user id and the caller's domain.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.service.v1.SipService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.exception.ServiceException;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("sipService")
public class SipServiceImpl extends ApiServiceBase implements SipService {
	private static final Logger log = LoggerFactory.getLogger(SipServiceImpl.class);

	public SipServiceImpl() {
		super();
	}

	@Override
	@Transactional
	public Map<String, Object> get(Map<String, Object> ht) throws ServiceException {

		log.info("Entering SipServiceImpl.get");
		// The count query runs first, so a missing record raises NotFoundException with code -1004
		// before the detail query. The detail query's columns are then read by their upper-case
		// names.
		long allCount = sqlSessionTemplate.selectOne("SipAlias.getSipAliasPasswordCount", ht);
		if (allCount == 0) {
			log.info("The record is not found.");
			throw new NotFoundException("-1004", "The record is not found.");
		}
		log.info("call SipAlias.getSipAliasPassword params : " + ht);
		Map<String, Object> sipmap = sqlSessionTemplate.selectOne("SipAlias.getSipAliasPassword", ht);

		Map<String, Object> mp = new HashMap<>();
		mp.put("sip_password", sipmap.get("SIP_PASSWORD"));
		// domain is echoed from the request parameters, not read from the database row.
		mp.put("domain", ht.get("domain"));
		mp.put("sip_id", sipmap.get("SIP_ACCOUNT_ID"));
		mp.put("account_sid", sipmap.get("USER_ID"));

		log.info("Exiting SipServiceImpl.get");
		return mp;
	}
}
