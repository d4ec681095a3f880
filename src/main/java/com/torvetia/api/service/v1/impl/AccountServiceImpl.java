/*
 * Implements account management on MyBatis mapped statements run through the inherited
 * sqlSessionTemplate. Each public method works on the caller's map ht in place: it is the
 * parameter object for every statement and also the output, receiving keys such as sid, Account,
 * AccountList and total. So the order of puts before each statement decides what that statement
 * sees. create, update and delete are transactional and touch the account row, web password, SIP
 * accounts, aliases and service status together. The setter-injected fields steer create, and
 * forLog masks passwords before maps are logged.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.service.v1.AccountService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.torvetia.core.spring.config.entity.AppConfigBean;
import com.grapi.common.constant.LoginMode;
import com.grapi.common.constant.type.LoginIdType;
import com.grapi.common.exception.CustomGenericException;
import com.grapi.common.exception.ForbiddenException;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.exception.ServiceException;
import com.grapi.common.utilities.basic.BasicUtility;
import com.grapi.common.utilities.security.AES;
import com.grapi.common.utilities.security.MD5;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * account service
 *
 */
@Service("accountService")
public class AccountServiceImpl extends ApiServiceBase implements AccountService {

    private static final Logger log = LoggerFactory.getLogger(AccountServiceImpl.class);

    /**
     * Supplies the secret key used to AES-encrypt the password stored on the account row in create
     * and update.
     */
    @Autowired
    private AppConfigBean appConfig;

    /**
     * Configuration strings set through the setters below. create calls equals on
     * encryptionMethod, ifCreateDefaultSipAccount and ifEnableService, so those must be set before
     * create runs or it throws NullPointerException.
     */
    private String ifEnableMobile;
    private String ifEnableService;
    private String accountType;
    /**
     * When empty, create takes rate_id from the request's developer_id instead.
     */
    private String rateId;
    private String encryptionMethod;
    private String ifCreateDefaultSipAccount;

    public void setIfEnableMobile(String ifEnableMobile) {
        this.ifEnableMobile = ifEnableMobile;
    }

    public void setIfEnableService(String ifEnableService) {
        this.ifEnableService = ifEnableService;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setRateId(String rateId) {
        this.rateId = rateId;
    }

    public void setEncryptionMethod(String encryptionMethod) {
        this.encryptionMethod = encryptionMethod;
    }

    public void setIfCreateDefaultSipAccount(String ifCreateDefaultSipAccount) {
        this.ifCreateDefaultSipAccount = ifCreateDefaultSipAccount;
    }

    /**
     * Registers a new account, first rejecting a taken login id, email or mobile phone with
     * CONFLICT code 1017. It then inserts the account, its web password, optionally a default SIP
     * account and alias, and optionally TALK and SMS services. Because every step shares ht,
     * password and status are overwritten between inserts, and a runtime failure in a later insert
     * rolls back the earlier ones.
     */
    @Transactional
    public void create(Map<String, Object> ht) throws ServiceException {
        log.info("Entering AccountServiceImpl.create ht: " + forLog(ht));
        String loginId = (String) ht.get("login_id");
        String idType = "ID";
        String password = (String) ht.get("password");

        if (idType.equals(LoginIdType.EMAIL)) {
            ht.put("login_id", loginId.toLowerCase());
        }

        // Fills mode and encryption_method when the caller left them out, before the lookups below
        // read ht.
        setDefaultValues(ht);

        /* Check if id has been registered. */
        log.info("Check if id has been registered in system. ht: " + forLog(ht));
        // Any existing account with this login id stops creation before anything is written.
        Long count = sqlSessionTemplate.selectOne("Account.getAccountCountByLoginId", ht);
        if (count != 0) {
            throw new CustomGenericException(HttpStatus.CONFLICT.value(), "1017", "The login id is not available.");
        }

        // Example: with rateId unset and developer_id "D1" in the request, rate_id becomes "D1"; a
        // configured rateId is used whenever it is a valid string.
        if (!BasicUtility.isValidString(rateId)) {
            ht.put("rate_id", ht.get("developer_id"));
        } else {
            ht.put("rate_id", rateId);
        }

        /* Check if email has been registered. */
        if (StringUtils.hasText((String) ht.get("email")) && !idType.equals(LoginIdType.EMAIL)) {
            log.info("check if email has already been taken.");
            // Runs only when an email was supplied and the login id type is not EMAIL; the mobile
            // phone check below follows the same pattern for MOBILE.
            Long le = sqlSessionTemplate.selectOne("Account.getAccountCountByEmail", ht);
            if (le > 0) {
                throw new CustomGenericException(HttpStatus.CONFLICT.value(), "1017",
                        "The email " + ht.get("email") + " is not available.");
            }
        }
        /* Check if mobile phone has been registered. */
        if (StringUtils.hasText((String) ht.get("mobile_phone")) && !idType.equals(LoginIdType.MOBILE)) {
            log.info("check if mobile phone has already been taken.");
            Long lm = sqlSessionTemplate.selectOne("Account.getAccountCountByMobilePhone", ht);
            if (lm > 0) {
                throw new CustomGenericException(HttpStatus.CONFLICT.value(), "1017",
                        "The mobile phone " + ht.get("mobile_phone") + " is not available.");
            }
        }

        /* Set password types. */
        String plainPassword = "";
        String encPassword = "";
        String webPassword = "";
        String sipPassword = "";

        // Only encryptionMethod "0" copies the request password into plainPassword, which then
        // feeds the AES account password, the MD5 web password and the SIP digest.
        if (encryptionMethod.equals("0")) {
            plainPassword = password;
        }

        try {
        	encPassword = AES.getInstance().encrypt(plainPassword, appConfig.getSecretKey());
        }catch (Exception e) {
			e.printStackTrace();
		}

        log.info("Web password: {}", webPassword);

        // USD currency, zero balance and ACTIVE status are fixed for every new account row.
        ht.put("account_type", accountType);
        ht.put("account_currency", "USD");
        ht.put("current_balance", new BigDecimal("0.0"));
        ht.put("password", encPassword);
        ht.put("status", "ACTIVE");
        ht.put("operator", ht.get("operator") == null ? "API" : ht.get("operator"));
        // sid is preset empty, and after the insert its value is taken as the new account_sid, so
        // createAccount must write the generated key back into ht.
        ht.put("sid", "");

        log.info("Start to create a new account. ht: " + forLog(ht));
        sqlSessionTemplate.insert("Account.createAccount", ht);
        log.info("Return account_sid: {}", ht.get("sid"));
        ht.put("account_sid", ht.get("sid"));

        // The domain suffix is looked up by the new account_sid, so this must follow the insert;
        // the SIP digest below uses it.
        String domain_suffix = sqlSessionTemplate.selectOne("Account.getAccountDomainIdById", ht);
        ht.put("domain_suffix", domain_suffix);
        
        ht.put("account_sid", ht.get("sid"));
        ht.put("account_type", accountType);
        ht.put("account_currency", "USD");
        ht.put("mode", LoginMode.WEB);

        /* Insert web password */
        ht.put("password", MD5.getInstance().getDigest(plainPassword));
        // password was just replaced by the MD5 digest of the plain password, so the user password
        // row gets the digest while the account row keeps the AES value.
        log.info("Start to create web password. ht: " + forLog(ht));
        sqlSessionTemplate.insert("Password.createUserPassword", ht);

        // Only the exact value "Y" creates a SUSPEND SIP account and an alias named after the
        // login id; any other value, including "y", skips both.
        if (ifCreateDefaultSipAccount.equals("Y")) {
            String sipDomain = (String) ht.get("domain_suffix");
            // Example: login id user1, domain suffix d1 and password pw hash the string
            // user1:d1:pw, the user:domain:password form that SIP digest authentication uses.
            sipPassword = MD5.getInstance().getDigest(loginId + ":" + sipDomain + ":" + plainPassword);
            log.info("SIP password source: {}", loginId + ":" + sipDomain + ":***");
            log.info("SIP password computed.");
            ht.put("mode", LoginMode.SIP);
            ht.put("status", "SUSPEND");
            
            // sip_sid is read back after the insert as the new SIP account key, which the alias
            // insert then needs as sip_account_sid.
            ht.put("sip_sid","");
            log.info("Start to create default SIP account. ht: " + forLog(ht));
            sqlSessionTemplate.insert("SipAccount.createSipAccount", ht);
            log.info("create sip account successfully...");
            log.info("Return sip_account_sid: {}", ht.get("sip_sid"));
            ht.put("sip_password", sipPassword);
            ht.put("sip_account_sid", ht.get("sip_sid"));
            ht.put("sip_alias", loginId);
            log.info("Start to create default SIP alias. ht: " + forLog(ht));
            sqlSessionTemplate.insert("SipAccount.createSipAlias", ht);          
        }

        // Activates TALK and then SMS through one mapped statement, resetting status to ACTIVE
        // because the SIP branch may have left SUSPEND in ht.
        if (ifEnableService.equals("Y")) {
            log.info("Start to activate talk service.");
            ht.put("status", "ACTIVE");
            ht.put("service_id", "TALK");
            sqlSessionTemplate.insert("Service.activateService", ht);

            ht.put("service_id", "SMS");
            log.info("Start to activate SMS service.");
            sqlSessionTemplate.insert("Service.activateService", ht);
        }

        log.info("Create account successfully.");
        log.info("Exiting AccountServiceImpl.create.");
    }

    /**
     * Loads the account row matched by the request, with account_sid shown in the error text, and
     * stores it under Account; a missing row throws NotFoundException code 1004.
     */
    @SuppressWarnings("rawtypes")
    public void get(Map<String, Object> ht) throws ServiceException {
        log.info("Entering AccountServiceImpl.get ht: " + ht);

        Map accMap = sqlSessionTemplate.selectOne("Account.getAccountById", ht);
        if (accMap == null) {
            throw new NotFoundException("1004", "The user AC" + ht.get("account_sid") + " is not found.");
        }

        ht.put("Account", accMap);

        log.info("Exiting AccountServiceImpl.get");
    }

    /**
     * offset and limit must be numeric strings in ht, or parseInt fails. Example: offset "20" and
     * limit "10" make RowBounds skip 20 rows and return up to 10 as AccountList, while total comes
     * from a separate count query run without RowBounds.
     */
    @SuppressWarnings("rawtypes")
	public void getAll(Map<String, Object> ht) {
        log.info("Entering AccountServiceImpl.getAll ht: " + ht);

        int offset = Integer.parseInt((String) ht.get("offset"));
        int limit = Integer.parseInt((String) ht.get("limit"));

        List accList = sqlSessionTemplate.selectList("Account.getAccountList", ht, new RowBounds(offset, limit));
        ht.put("AccountList", accList);

        Long total = sqlSessionTemplate.selectOne("Account.getTotalAccountCount", ht);
        ht.put("total", total);

        log.info("Exiting AccountServiceImpl.getAll");
    }

    /**
     * Updates an account that exists and whose status is not TERMINATE, the status that delete
     * sets; such accounts get ForbiddenException 1065. A new password is re-derived for the web
     * password, every SIP account and every alias before the account row is written, all in one
     * transaction.
     */
    @Transactional
    public void update(Map<String, Object> ht) throws ServiceException {
        log.info("Entering AccountServiceImpl.update ht: " + forLog(ht));

        Map accMap = sqlSessionTemplate.selectOne("Account.getAccountById", ht);
        ht.put("operator", ht.get("operator") == null ? "API" : ht.get("operator"));

        if (accMap == null) {
            throw new NotFoundException("1004", "The user AC" + ht.get("account_sid") + " is not found.");
        }

        if ("TERMINATE".equalsIgnoreCase((String) accMap.get("status"))) {
            throw new ForbiddenException("1065",
                    "The user AC" + ht.get("account_sid") + " has been already terminated.");
        }

        // Check if the password is being updated
        String plainPassword = (String) ht.get("password");
        String encPassword = "";
        String sipPassword = "";

        // Only a non-empty password starts the cascade; otherwise no password statements run here.
        if (BasicUtility.isValidString(ht.get("password"))) {
            log.info("Need update all passwords.");

            log.info("Start to change dec password.");
            // The web password row gets the MD5 digest, and ht's password is replaced again with
            // the AES value before the account update below.
            ht.put("password", MD5.getInstance().getDigest(plainPassword));
            sqlSessionTemplate.update("Password.updateUserPassword", ht);

            // update all of passwords once account's password has been updated.
            log.info("Start to change sip account password.");
            // The domain for every SIP digest comes from the request's domain value.
            String sipDomain = (String) ht.get("domain");
            List scl = sqlSessionTemplate.selectList("SipAccount.getSipAccountList", ht);

            if (scl.size() != 0) {
                Map sipAccMap = null;
                String sipAccountSid = "";
                for (int i= 0; i < scl.size(); i++ ) {
                    sipAccMap = (Map) scl.get(i);
                    sipAccountSid = (String) sipAccMap.get("sid");
                    // Each SIP account's digest is built from its own sid, as sid:domain:password.
                    sipPassword = MD5.getInstance().getDigest(sipAccountSid + ":" + sipDomain + ":" + plainPassword);
                    ht.put("sip_account_sid", sipAccountSid);
                    ht.put("sip_password", sipPassword);
                    sqlSessionTemplate.update("SipAccount.updateSipAccountById", ht);

                    log.info("Start to change sip alias password.");
                    // sip_account_sid was just set, so this alias lookup sees the current SIP
                    // account's sid.
                    List sal = sqlSessionTemplate.selectList("SipAccount.getSipAliasList", ht);
                    if (sal.size() != 0) {
                        Map sipAliasMap = null;
                        String sipAliasSid = "";
                        String sipAlias = "";
                        for (int j = 0; j < sal.size(); j++) {
                            sipAliasMap = (Map) sal.get(j);
                            sipAliasSid = (String) sipAliasMap.get("sid");
                            sipAlias = (String) sipAliasMap.get("sip_alias");
                            // Each alias gets MD5 of alias:domain:password, so one account
                            // password yields a different digest per alias.
                            sipPassword = MD5.getInstance().getDigest(sipAlias + ":" + sipDomain + ":" + plainPassword);
                            log.info("sip alias password source: " + sipAlias + ":" + sipDomain + ":***");
                            ht.put("sip_account_sid", sipAccountSid);
                            ht.put("sip_alias_sid", sipAliasSid);
                            ht.put("sip_password", sipPassword);
                            sqlSessionTemplate.update("SipAccount.updateSipAliasById", ht);
                        }
                    }
                }
            }
        }
        
        log.info("Start to update account.");
        // Encrypts from plainPassword, because ht's password now holds the MD5 digest.
        if(BasicUtility.isValidString(plainPassword)) {
        	try {
            	encPassword = AES.getInstance().encrypt(plainPassword, appConfig.getSecretKey());
			}catch (Exception e) {
				e.printStackTrace();
			}
        	ht.put("password", encPassword);
        }
        sqlSessionTemplate.update("Account.updateAccount", ht);


        // Service status changes only when the request sets a status.
        if (BasicUtility.isValidString(ht.get("status"))) {
            log.info("Start to update user service.");
            sqlSessionTemplate.update("Service.updateServiceStatus", ht);
        }

        log.info("Exiting AccountServiceImpl.update");
    }

    /**
     * Soft-deletes an account: the row stays but is marked TERMINATE with email and mobile phone
     * blanked, its password rows and SIP accounts are deleted, and its services get the same
     * status. Status must be put first, because both updateAccount and updateServiceStatus read
     * TERMINATE from ht.
     */
    @Transactional
    public void delete(Map<String, Object> ht) throws ServiceException {
        log.info("Entering AccountServiceImpl.delete ht: " + ht);

        Map accMap = sqlSessionTemplate.selectOne("Account.getAccountById", ht);

        if(accMap == null){
            throw new NotFoundException("1004", "The user "+ht.get("account_sid")+" is not found.");
        }

        log.info("Terminate account and services, remove mobile phone and email and login id.");
        ht.put("status", "TERMINATE");
        ht.put("mobile_phone", "");
        ht.put("email", "");
        sqlSessionTemplate.update("Account.updateAccount", ht);
        sqlSessionTemplate.delete("Password.deleteUserPassword", ht);
        sqlSessionTemplate.update("Service.updateServiceStatus", ht);

        log.info("Delete sip accounts and alias by account id.");
        sqlSessionTemplate.delete("SipAccount.deleteSipAccount", ht);

        log.info("Exiting AccountServiceImpl.delete.");
    }

    public void search(Map<String, Object> ht) {

    }

    /**
     * Returns normally only when at least one account has the login id; a zero count throws
     * CONFLICT with code -1010.
     */
    public void checkLoginId(Map<String, Object> ht) throws ServiceException {
        log.info("Check if id is registered in system. ht: " + forLog(ht));
        Long count = sqlSessionTemplate.selectOne("Account.getAccountCountByLoginId", ht);
        if (count == 0) {
            throw new CustomGenericException(HttpStatus.CONFLICT.value(), "-1010", "The login id is not available.");
        }

    }

    /**
     * Example: a request without mode or encryption_method gets WEB and "0", and values already
     * present are kept.
     */
    private void setDefaultValues(Map<String, Object> ht) {
        if (!BasicUtility.isValidString(ht.get("mode"))) {
            ht.put("mode", LoginMode.WEB);
        }

        if (!BasicUtility.isValidString(ht.get("encryption_method"))){
            ht.put("encryption_method", "0");
        }
    }

    /**
     * Masks password and sip_password in a shallow copy, so logs show *** while ht keeps the real
     * values for the SQL statements; absent keys are not added. Example: {login_id=u1,
     * password=pw} logs as {login_id=u1, password=***}.
     */
    private static Map<String, Object> forLog(Map<String, Object> ht) {
        Map<String, Object> copy = new HashMap<String, Object>(ht);
        for (String key : new String[] {"password", "sip_password"}) {
            if (copy.containsKey(key)) {
                copy.put(key, "***");
            }
        }
        return copy;
    }

}
