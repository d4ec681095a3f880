/*
 * Manages SIP accounts through MyBatis statements, reading inputs from one parameter map and
 * writing results back into it. Creation checks that the owning login exists, inserts an ACTIVE
 * record and copies sip_sid into sid. get and getAll store rows in the map. update changes status
 * and then every linked alias. delete terminates the account, removes its password, updates
 * service status and deletes the SIP records.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.service.v1.SipAccountService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.constant.LoginMode;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.exception.ServiceException;
import com.grapi.common.utilities.basic.BasicUtility;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * SIP Account service for v1
 * 
 */
@Service("sipAccountService")
public class SipAccountServiceImpl extends ApiServiceBase implements SipAccountService {

	private final static Logger log = LoggerFactory.getLogger(SipAccountServiceImpl.class);

	@Override
	public void find(Map<String, Object> ht) {

	}

	@Override
	@Transactional
	public void create(Map<String, Object> ht) throws ServiceException {
		log.info("Entering SipAccountServiceImpl.create ht: " + ht);

		setDefaultValues(ht);
		// Only a null operator becomes "API"; an explicit value, even an empty one, is kept.
		ht.put("operator", ((ht.get("operator") == null) ? "API" : ht.get("operator")));

		log.info("Check if account sid is existed in system.");
		Long count = sqlSessionTemplate.selectOne("Account.getAccountCountByLoginId", ht);
		// A zero count means no account matches the login id, so nothing is inserted.
		if (count == 0) {
			throw new NotFoundException("1004", "The user is not existed.");
		}

		ht.put("status", "ACTIVE");
		// sip_sid starts empty so the cast and toLowerCase below have a value; whatever the insert
		// leaves under this key becomes the returned sid.
		ht.put("sip_sid", "");

		log.info("Start to create a new sip account. ht: " + ht);
		sqlSessionTemplate.insert("SipAccount.createSipAccount", ht);

		log.info("Return sid: {}", ((String) ht.get("sip_sid")).toLowerCase());
		ht.put("sid", ht.get("sip_sid"));

		log.info("Create sip account successfully.");
		log.info("Exiting SipAccountServiceImpl.create ht: " + ht);
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	public void get(Map<String, Object> ht) throws ServiceException {
		log.info("Entering SipAccountServiceImpl.get ht: " + ht);

		Map<String, Object> accMap = sqlSessionTemplate.selectOne("SipAccount.getSipAccountById", ht);
		if (accMap == null) {
			// A missing sip_account_sid shows as SCnull in the message.
			throw new NotFoundException("1004", "The sip account SC" + ht.get("sip_account_sid") + " is not found.");
		}

		ht.put("SipAccount", accMap);

		log.info("Exiting SipAccountServiceImpl.get");
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void getAll(Map<String, Object> ht) throws ServiceException {
		log.info("Entering SipAccountServiceImpl.getall ht: " + ht);

		// offset and limit must be numeric strings, or parsing throws before any query runs;
		// offset 20 with limit 10 returns rows 21 to 30.
		int offset = Integer.parseInt((String) ht.get("offset"));
		int limit = Integer.parseInt((String) ht.get("limit"));

		List accList = sqlSessionTemplate.selectList("SipAccount.getSipAccountList", ht, new RowBounds(offset, limit));
		if (accList == null) {
			throw new NotFoundException("1004", "There are no any users.");
		}

		// Rows go under Account here but under SipAccount in get.
		ht.put("Account", accList);

		log.info("Exiting SipAccountServiceImpl.get");
	}

	@Override
	@Transactional
	public void update(Map<String, Object> ht) throws ServiceException {
		log.info("Entering SipAccountServiceImpl.update ht: " + ht);

		Long count = sqlSessionTemplate.selectOne("SipAccount.getSipAccountCountById", ht);
		if (count == 0) {
			throw new NotFoundException("1004", "The sip id is not existed.");
		}

		ht.put("operator", ((ht.get("operator") == null) ? "API" : ht.get("operator")));

		// Without a valid status nothing is written, and the method only checks that the account
		// exists and defaults operator.
		if (BasicUtility.isValidString(ht.get("status"))) {
			log.info("Need update sip account status and alias status.");
			sqlSessionTemplate.update("SipAccount.updateSipAccountById", ht);

			// need to change alias status.
			log.info("Start to change sip alias status.");
			// Each alias is updated with the same map, carrying the new status plus the current
			// alias sid; after the loop sip_alias_sid holds the last one.
			List sal = sqlSessionTemplate.selectList("SipAccount.getSipAliasList", ht);
			if (sal.size() != 0) {
				Map sipAliasMap = null;
				String sipAliasSid = "";

				for (int j = 0; j < sal.size(); j++) {
					sipAliasMap = (Map<String, Object>) sal.get(j);
					sipAliasSid = (String) sipAliasMap.get("sid");

					ht.put("sip_alias_sid", sipAliasSid);
					sqlSessionTemplate.update("SipAccount.updateSipAliasById", ht);
				}

			}
		}

		log.info("Exiting SipAccountServiceImpl.update");
	}

	@Override
	@Transactional
	public void delete(Map<String, Object> ht) throws ServiceException {
		log.info("Entering SipAccountServiceImpl.delete ht: " + ht);

		Map<String, Object> accMap = sqlSessionTemplate.selectOne("SipAccount.getSipAccountById", ht);
		if (accMap == null) {
			throw new NotFoundException("1004", "The user " + ht.get("account_sid") + " is not found.");
		}

		log.info("Terminate account and services, remove mobile phone and email and login id.");
		// These values overwrite the caller's and are shared by the four statements below, which
		// run in order inside the method's transaction.
		ht.put("status", "TERMINATE");
		ht.put("mobile_phone", "");
		ht.put("email", "");

		sqlSessionTemplate.update("Account.updateAccount", ht);
		sqlSessionTemplate.delete("Password.deleteUserPassword", ht);
		sqlSessionTemplate.update("Service.updateServiceStatus", ht);

		log.info("Delete sip accounts and alias by account id.");
		sqlSessionTemplate.delete("SipAccount.deleteSipAccount", ht);

		log.info("Exiting SipAccountServiceImpl.delete.");
	}

	/**
	 * Fills in the default mode and encryption method when they are missing.
	 */
	private void setDefaultValues(Map<String, Object> ht) {
		// Caller values are kept; mode defaults to WEB and encryption_method to "0" only when
		// isValidString rejects the given value.
		if (!(BasicUtility.isValidString(ht.get("mode")))) {
			ht.put("mode", LoginMode.WEB);
		}
		if (!(BasicUtility.isValidString(ht.get("encryption_method")))) {
			ht.put("encryption_method", "0");
		}
	}

}
