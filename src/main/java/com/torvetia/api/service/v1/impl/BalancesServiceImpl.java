/*
 * Reads and changes a user's balance. Both methods turn account_sid into a userId in the shared ht
 * map and require userProfile.getUserProfile to find a row. Otherwise they throw NotFoundException
 * with code "-1004". get returns only the CURRENT_BALANCE column. topUpOrAdjustBalance runs
 * SipAlias.topUpOrAdjustBalance with ht. It then reads p_return and p_returndesc back out of ht
 * and builds the response from them.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.service.v1.BalancesService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.exception.ServiceException;
import com.grapi.common.utilities.basic.BasicUtility;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("balancesService")
public class BalancesServiceImpl extends ApiServiceBase implements BalancesService
{
    private static final Logger log = LoggerFactory.getLogger(BalancesServiceImpl.class);

    @SuppressWarnings("unchecked")
    @Override
    @Transactional
    public Map<String, Object> get(Map<String, Object> ht) throws ServiceException
    {
        log.info("Entering BalancesServiceImpl.get");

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

        // 返回balance
        log.info("call SipAlias.getBalance params : " + ht);
        // A user who exists but has no balance row fails here with the same code as an unknown
        // user.
        Map<String, Object> resultmap = sqlSessionTemplate.selectOne("SipAlias.getBalance", ht);
        if (resultmap == null)
        {
            throw new NotFoundException("-1004", "The balance of user " + ht.get("userId") + " is not found.");
        }
        Map<String, Object> mp = new HashMap<String, Object>();
        // The row's upper-case column key CURRENT_BALANCE is exposed to the caller as "balance".
        mp.put("balance", resultmap.get("CURRENT_BALANCE"));
        log.info("Exiting BalancesServiceImpl.get");

        return mp;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> topUpOrAdjustBalance(Map<String, Object> ht) throws ServiceException
    {
        log.info("Entering BalancesServiceImpl.topUpOrAdjustBalance");

        // 通过account_sid获取用户USER_ID
        if (BasicUtility.isValidString(ht.get("account_sid")) && ((String)ht.get("account_sid")).length() > 2)
        {
            ht.put("userId", ((String)ht.get("account_sid")).substring(2).toUpperCase());
        }
        else
        {
            ht.put("userId", "");
        }

        // 获取当前用户
        Map<String, Object> userInfo = sqlSessionTemplate.selectOne("userProfile.getUserProfile", ht);

        // 判断用户是否存在
        if (userInfo == null)
        {
            // 如果account_sid对应到USER_ID为空
            log.info("The user " + ht.get("userId") + " is not found.");
            throw new NotFoundException("-1004", "The user " + ht.get("userId") + " is not found.");
        }

        // 传递参数 处理
        ht.put("developer_id", BasicUtility.isValidString(ht.get("developer_id")) ? ht.get("developer_id") : "");
        ht.put("refer_trans_id", BasicUtility.isValidString(ht.get("refer_trans_id")) ? ht.get("refer_trans_id") : "");

        // call
        log.info("Call SipAlias.topuporadjustbalance params : " + ht);
        // The statement's return value is discarded. Its results are read back from ht, where
        // p_return and p_returndesc are expected after the call.
        sqlSessionTemplate.selectOne("SipAlias.topUpOrAdjustBalance", ht);

        // 结果判断
        Integer p_return = (Integer)ht.get("p_return");

        // A missing or non-positive p_return rejects the call and carries that value in the
        // message. For example, p_return 0 gives "call balance_adjustmentv2 return : 0".
        if (p_return == null || p_return.intValue() <= 0)
        {
            log.info("Call procedure balance_adjustmentv2 return : " + p_return);
            throw new NotFoundException("-1004", "call balance_adjustmentv2 return : " + p_return);
        }

        Map<String, Object> mp = new HashMap<String, Object>();

        // For example, p_returndesc "9C1E" gives sid "BA9c1e". The reported balance is the
        // p_return value itself.
        mp.put("sid", "BA" + ((String)ht.get("p_returndesc")).toLowerCase());
        mp.put("balance", p_return);
        mp.put("date_updated", new Date());

        log.info("Exiting BalancesServiceImpl.topUpOrAdjustBalance");

        return mp;
    }
}
