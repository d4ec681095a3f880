/*
 * Checks a login in two steps and returns the ids needed for later calls. It first counts rows for
 * login_id and raises NotFoundException when there are none. It then replaces the plain password
 * in the map with its MD5 digest and fetches the matching login row, raising
 * InvalidPasswordException when none comes back. The result is a new map of account_sid, sip_sid
 * and the request's domain.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.service.v1.LoginService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.exception.InvalidPasswordException;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.exception.ServiceException;
import com.grapi.common.utilities.security.MD5;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("loginService")
public class LoginServiceImpl extends ApiServiceBase implements LoginService {

    /**
     * Logger for this class
     */
    private static final Logger log = LoggerFactory.getLogger(LoginServiceImpl.class);

    @Override
    @Transactional
    public Map<String, Object> get(Map<String, Object> ht) throws ServiceException {
        log.info("Entering LoginServiceImpl.get");

        log.info("call SipAlias.getCountLoginId params : login_id=" + ht.get("login_id"));
        // Read into a primitive long, so the count statement must return a value; the zero check
        // separates an unknown login from a wrong password.
        long countLoginId = sqlSessionTemplate.selectOne("SipAlias.getCountLoginId", ht);
        if (countLoginId == 0) {
            log.info("The login name " + ht.get("login_id") + " does not exist.");
            throw new NotFoundException("-1006", "The login name "
                    + ht.get("login_id") + " does not exist.");
        }

        // The request map's password is overwritten with its digest, so getLoginInfo compares
        // digests and the plain value is no longer in ht after this line.
        ht.put("password", MD5.getInstance().getDigest((String) ht.get("password")));

        log.info("call SipAlias.getLoginInfo params : login_id=" + ht.get("login_id"));
        Map<String, Object> resultMap = sqlSessionTemplate.selectOne("SipAlias.getLoginInfo", ht);
        // Reaching here means the login exists, so a null row is treated as a password mismatch.
        if (resultMap == null) {
            log.info("The password is not correct.");
            throw new InvalidPasswordException("-1005", "The password is not correct.");
        }

        // Keys are read from the upper-case column names USER_ID and SIP_ACCOUNT_ID, so renaming
        // those columns in the query changes what callers get.
        Map<String, Object> mp = new HashMap();
        mp.put("account_sid", resultMap.get("USER_ID"));
        mp.put("sip_sid", resultMap.get("SIP_ACCOUNT_ID"));
        // domain is copied from the request, not from the database row.
        mp.put("domain", ht.get("domain"));

        log.info("Exiting LoginServiceImpl.get");

        return mp;
    }
}
