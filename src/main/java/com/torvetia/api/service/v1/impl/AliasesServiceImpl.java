/*
 * Manages a user's SIP aliases: it lists or fetches them, deletes them, and creates or updates
 * them with a derived SIP password. Every public method first turns account_sid into a userId in
 * the shared ht map and throws NotFoundException when userProfile.getUserProfile finds no row.
 * After that it runs the SipAlias mapped statements with that same map. The map is used as both
 * input and parameter carrier: userId, sippassword, domainsuffix, status and sid are written into
 * it before the statements that read them. Create and update reject an alias that is already
 * counted and decrypt the stored user password with the configured secret key.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.service.v1.AliasesService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.torvetia.core.spring.config.entity.AppConfigBean;
import com.grapi.common.exception.BadRequestException;
import com.grapi.common.exception.InternalServerException;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.exception.ServiceException;
import com.grapi.common.utilities.basic.BasicUtility;
import com.grapi.common.utilities.security.AES;
import com.grapi.common.utilities.security.MD5;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("aliasesService")
public class AliasesServiceImpl extends ApiServiceBase implements AliasesService
{
    private static final Logger log = LoggerFactory.getLogger(AliasesServiceImpl.class);

    /**
     * Supplies the secret key that createAlias and updateAlias pass to AES to decrypt the user's
     * PASSWORD column.
     */
    @Autowired
    private AppConfigBean appConfig;

    /**
     * Returns one of two shapes. When sid is given, it returns the single alias row itself, or
     * null when no row matches. Otherwise it returns a new map whose "data" key holds the full
     * list for the user.
     */
    @SuppressWarnings("unchecked")
    @Override
    @Transactional
    public Map<String, Object> get(Map<String, Object> ht) throws ServiceException
    {
        log.info("Entering AliasesServiceImpl.get");

        Map<String, Object> userInfo = null;

        // 通过account_sid获取用户USER_ID
        if (BasicUtility.isValidString(ht.get("account_sid")) && ((String)ht.get("account_sid")).length() > 2)
        {
            // The first two characters of account_sid are dropped and the rest is upper-cased. For
            // example, "ACab12" gives userId "AB12". When the value is shorter or fails the check,
            // the empty userId is still sent to the profile query.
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

        // 查询用户下的alias
        log.info("call SipAlias.getAliases params : " + ht);

        // In the sid branch this empty map is replaced by the row from selectOne. If the query
        // matched several rows, MyBatis would throw instead.
        Map<String, Object> mp = new HashMap<String, Object>();

        if (BasicUtility.isValidString(ht.get("sid")))
        {
            // 根据sid获取单个alias信息
            mp = sqlSessionTemplate.selectOne("SipAlias.getAliases", ht);
        }
        else
        {
            // 根据ht获取全部alias信息
            List<Object> resultmap = sqlSessionTemplate.selectList("SipAlias.getAliases", ht);
            mp.put("data", resultmap);
        }
        log.info("Exiting AliasesServiceImpl.get");

        return mp;
    }

    /**
     * Resolves and checks the user exactly as get does, then runs the delete statement. Nothing is
     * returned to the caller.
     */
    @Override
    public void deleteAlias(Map<String, Object> ht) throws ServiceException
    {
        log.info("Entering AliasesServiceImpl.get");

        Map<String, Object> userInfo = null;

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
        userInfo = sqlSessionTemplate.selectOne("userProfile.getUserProfile", ht);

        // 判断用户是否存在
        if (userInfo == null)
        {
            // 如果account_sid对应到USER_ID为空
            log.info("The user " + ht.get("userId") + " is not found.");
            throw new NotFoundException("-1004", "The user " + ht.get("userId") + " is not found.");
        }

        // 删除用户下的alias
        log.info("call SipAlias.deleteAliases params : " + ht);

        // The delete statement is run through selectOne, and its return value is discarded.
        sqlSessionTemplate.selectOne("SipAlias.deleteAliases", ht);

        log.info("Exiting AliasesServiceImpl.get");
    }

    /**
     * The steps run in a fixed order: user check, duplicate-alias count, password decryption,
     * sippassword derivation, the update, then a re-read by alias_sid. The re-read supplies the
     * status in the response. A duplicate alias fails before the stored password is ever read.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> updateAlias(Map<String, Object> ht) throws ServiceException
    {

        log.info("Entering AliasesServiceImpl.updateAlias");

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

        // 获取相同的alias的个数
        log.info("call SipAlias.getRepeatedAlias params : " + ht);
        // Counts existing aliases that match the values in ht. Any count above zero rejects the
        // request with code "-1002".
        long result = sqlSessionTemplate.selectOne("SipAlias.getRepeatedAlias", ht);

        // 如果个数大于0 判定该alias已经存在
        if (result > 0)
        {
            log.info("The alias " + ht.get("alias") + " already exists.");
            throw new BadRequestException("-1002", "The alias " + ht.get("alias") + " already exists.");
        }

        // 获取user表中的密码 并计算sippassword
        String password = (String)userInfo.get("PASSWORD");
        String pwd = null;

        // 密码解密
        try
        {
            // Any exception from decryption is printed to standard error. It is then replaced by
            // an InternalServerException with an empty code, so the caller sees only the message.
            pwd = AES.getInstance().decrypt(password, appConfig.getSecretKey());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new InternalServerException("", "The password of user " + ht.get("userId") + " cannot be read.");
        }

        // MD5加密
        ht.put("sippassword", MD5.getInstance().getDigest(ht.get("alias") + ":" + ht.get("domain") + ":" + pwd));

        // 修改alias信息
        log.info("call SipAlias.updateAlias params : " + maskParams(ht));
        // ht now carries sippassword, the MD5 digest of "alias:domain:plaintext password". For
        // example, alias 1001, domain d1 and password pw hash the string "1001:d1:pw".
        sqlSessionTemplate.selectOne("SipAlias.updateAlias", ht);

        // 查询对应的alias信息
        log.info("call SipAlias.getAliases params : " + maskParams(ht));
        // alias_sid替换sid
        ht.put("sid", ht.get("alias_sid"));
        // Because alias_sid was copied into sid, getAliases takes the same single-row path that
        // get uses when a sid is supplied.
        Map<String, Object> resultmap = sqlSessionTemplate.selectOne("SipAlias.getAliases", ht);
        if (resultmap == null)
        {
            throw new NotFoundException("-1004", "The alias " + ht.get("alias_sid") + " is not found.");
        }

        // 返回相关参数
        Map<String, Object> mp = new HashMap<String, Object>();
        mp.put("sid", ht.get("alias_sid"));
        mp.put("sip_alias", ht.get("alias"));
        // date_updated is the server clock at response time. It is not read back from the stored
        // row.
        mp.put("date_updated", new Date());
        mp.put("status", resultmap.get("status"));

        log.info("Exiting AliasesServiceImpl.updateAlias");

        return mp;
    }

    /**
     * Shares the user check, duplicate check and sippassword derivation with updateAlias. It then
     * looks up the user's domain suffix, forces status ACTIVE and inserts the alias. It builds sid
     * and uri from the aliasid found in ht after the insert.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> createAlias(Map<String, Object> ht) throws ServiceException
    {
        log.info("Entering AliasesServiceImpl.createAlias");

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

        // 获取相同的alias的个数
        log.info("call SipAlias.getRepeatedAlias params : " + ht);
        long result = sqlSessionTemplate.selectOne("SipAlias.getRepeatedAlias", ht);

        // 如果个数大于0 判定该alias已经存在
        if (result > 0)
        {
            log.info("The alias " + ht.get("alias") + " already exists.");
            throw new BadRequestException("-1002", "The alias " + ht.get("alias") + " already exists.");
        }

        // 获取user表中的密码 并计算sippassword
        String password = (String)userInfo.get("PASSWORD");
        String pwd = null;

        // 密码解密
        try
        {
            pwd = AES.getInstance().decrypt(password, appConfig.getSecretKey());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new InternalServerException("", "The password of user " + ht.get("userId") + " cannot be read.");
        }

        // MD5加密
        ht.put("sippassword", MD5.getInstance().getDigest(ht.get("alias") + ":" + ht.get("domain") + ":" + pwd));

        // 查询DomainSuffix
        log.info("call SipAlias.getDomainSuffix params : " + maskParams(ht));
        Map<String, Object> domainsuffixmap = sqlSessionTemplate.selectOne("SipAlias.getDomainSuffix", ht);

        // When USER_DOMAIN_SUFFIX_ID is not a valid string, an empty string is stored, so the
        // insert always receives a domainsuffix key.
        ht.put("domainsuffix", BasicUtility.isValidString(domainsuffixmap.get("USER_DOMAIN_SUFFIX_ID")) ? domainsuffixmap.get("USER_DOMAIN_SUFFIX_ID") : "");
        ht.put("status", "ACTIVE");
        // 创建alias
        log.info("call SipAlias.createAlias params : " + maskParams(ht));

        // Nothing in this method sets aliasid. The next lines read it from ht after this insert,
        // so it comes from the statement or from the caller.
        sqlSessionTemplate.insert("SipAlias.createAlias", ht);

        // 返回相关参数
        Map<String, Object> mp = new HashMap<String, Object>();
        // For example, aliasid "7F3A" becomes sid "SA7f3a".
        String aliasid = "SA" + ((String)ht.get("aliasid")).toLowerCase();
        mp.put("sid", aliasid);
        mp.put("sip_alias", ht.get("alias"));
        mp.put("date_created", new Date());
        mp.put("status", ht.get("status"));
        // For example, account_sid ACab12 and sip_sid S1 give
        // "/v1/accounts/ACab12/SIP/S1/aliases/SA7f3a".
        mp.put("uri", "/v1/accounts/" + ht.get("account_sid") + "/SIP/" + ht.get("sip_sid") + "/aliases/" + aliasid);
        log.info("Exiting AliasesServiceImpl.createAlias");

        return mp;
    }

    // 日志中隐藏sippassword
    private static Map<String, Object> maskParams(Map<String, Object> ht)
    {
        // Masks a copy of ht, so the map the statements read keeps the real sippassword. All other
        // keys are logged unchanged.
        Map<String, Object> masked = new HashMap<String, Object>(ht);
        if (masked.containsKey("sippassword"))
        {
            masked.put("sippassword", "******");
        }
        return masked;
    }
}
