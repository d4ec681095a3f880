/*
 * Creates, changes and removes a user's web login password, storing only its MD5 digest. Each
 * method first checks through a count query that the account or password row exists. It then runs
 * one Password statement with the shared parameter map. create and update log a copy of that map
 * with the password values masked.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.service.v1.UserAuthService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.constant.LoginMode;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.exception.ServiceException;
import com.grapi.common.utilities.security.MD5;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * User Auth service for v1
 * 
 */
@Service("userAuthService")
public class UserAuthServiceImpl extends ApiServiceBase implements UserAuthService {

	private Logger log = LoggerFactory.getLogger(UserAuthServiceImpl.class);

	@Override
	public void create(Map<String, Object> ht) throws ServiceException {
		log.info("Entering UserAuthServiceImpl.create ht: " + maskPasswords(ht));

		ht.put("operator", ((ht.get("operator") == null) ? "API" : ht.get("operator")));
		// mode is always set to WEB here, replacing any value the caller sent.
		ht.put("mode", LoginMode.WEB);

		log.info("Check if account sid is existed in system.");
		Long count = sqlSessionTemplate.selectOne("Account.getAccountCountById", ht);
		if (count == 0) {
			throw new NotFoundException("1004", "The user is not existed.");
		}

		String password = (String) ht.get("login_password");
		// The plain login_password in the map is replaced by its digest, so the insert never sees
		// the clear text.
		ht.put("login_password", MD5.getInstance().getDigest(password));
		// id starts empty and is logged after the insert to show any value the insert left under
		// that key.
		ht.put("id", "");

		sqlSessionTemplate.insert("Password.createUserPassword", ht);
		log.info("insert UserAuth return id:" + ht.get("id"));

		log.info("Exit UserAuthServiceImpl.create ht: " + maskPasswords(ht));
	}

	@Override
	public void update(Map<String, Object> ht) throws ServiceException {
		log.info("Entering UserAuthServiceImpl.update ht: " + maskPasswords(ht));

		log.info("Check if webauth id is existed in system.");
		Long count = sqlSessionTemplate.selectOne("Password.getUserPasswordByAccountId", ht);
		if (count == 0) {
			throw new NotFoundException("1004", "The user password is not existed.");
		}

		String password = (String) ht.get("login_password");
		// Here the digest goes under password while login_password keeps the value from the
		// request, so it is the password key that carries the digest.
		ht.put("password", MD5.getInstance().getDigest(password));

		sqlSessionTemplate.update("Password.updateUserPassword", ht);

		log.info("Exit UserAuthServiceImpl.update ht: " + maskPasswords(ht));
	}

	@Override
	public void delete(Map<String, Object> ht) throws ServiceException {
		log.info("Entering UserAuthServiceImpl.delete ht: " + ht);

		log.info("Check if webauth id is existed in system.");
		Long count = sqlSessionTemplate.selectOne("Password.getUserPasswordByAccountId", ht);
		if (count == 0) {
			throw new NotFoundException("1004", "The user password is not existed.");
		}

		sqlSessionTemplate.delete("Password.deleteUserPassword", ht);
		log.info("Exit UserAuthServiceImpl.delete ht: " + ht);
	}

	/**
	 * Copy of the parameters with password values hidden, for logging.
	 */
	private Map<String, Object> maskPasswords(Map<String, Object> ht) {
		// A shallow copy is masked, so the map passed on to the database is left unchanged; keys
		// absent from the input stay absent.
		Map<String, Object> masked = new HashMap<>(ht);
		if (masked.containsKey("login_password")) {
			masked.put("login_password", "******");
		}
		if (masked.containsKey("password")) {
			masked.put("password", "******");
		}
		return masked;
	}

}
