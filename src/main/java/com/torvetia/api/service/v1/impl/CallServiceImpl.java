/*
 * Reports the remaining maximum call time for an account. It normalizes balance and account_sid,
 * turns account_sid into a userId and requires a matching user profile. It then runs
 * SipAlias.getRemainderMaxTime with ht and returns the callMaxTime value that the statement leaves
 * in that map, under the key reminder_max_time.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.service.v1.CallService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.exception.ServiceException;
import com.grapi.common.utilities.basic.BasicUtility;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("callService")
public class CallServiceImpl extends ApiServiceBase implements CallService
{
    private static final Logger log = LoggerFactory.getLogger(CallServiceImpl.class);

    @SuppressWarnings("unchecked")
    @Override
    @Transactional
    public Map<String, Object> get(Map<String, Object> ht) throws ServiceException
    {
        log.info("Entering RemainderMaxTimeServiceImpl.get");

        // balance and account_sid are replaced with empty strings when invalid, so the statement
        // always receives both keys.
        ht.put("balance", BasicUtility.isValidString(ht.get("balance")) ? ht.get("balance") : "");

        ht.put("account_sid", BasicUtility.isValidString(ht.get("account_sid")) ? ht.get("account_sid") : "");

        Map<String, Object> userInfo = null;

        // 通过account_sid获取用户USER_ID
        if (BasicUtility.isValidString(ht.get("account_sid")) && ((String)ht.get("account_sid")).length() > 2)
        {
            // For example, account_sid "ACab12" gives userId "AB12". The first two characters are
            // dropped and the rest is upper-cased.
            ht.put("userId", ((String)ht.get("account_sid")).substring(2).toUpperCase());
        }
        else
        {
            ht.put("userId", "");
        }

        // 获取当前用户
        userInfo = sqlSessionTemplate.selectOne("userProfile.getUserProfile", ht);

        // 判断用户是否存在
        if (userInfo == null)
        {
            // 如果account_sid对应到USER_ID为空
            log.info("The user " + ht.get("userId") + " is not found.");
            throw new NotFoundException("-1004", "The user " + ht.get("userId") + " is not found.");
        }

        // 返回callMaxTime
        log.info("call SipAlias.getRemainderMaxTime params : " + ht);
        // The return value is discarded, and the result is read from ht instead.
        sqlSessionTemplate.selectOne("SipAlias.getRemainderMaxTime", ht);

        Map<String, Object> mp = new HashMap<String, Object>();
        // If the statement leaves no callMaxTime in ht, the response carries null for this key.
        mp.put("reminder_max_time", ht.get("callMaxTime"));
        log.info("Exiting RemainderMaxTimeServiceImpl.get");

        return mp;
    }

}
