/*
 * Spring service for Domain records in which create, getList, getCount and get delegate to
 * DomainMapper, while update also re-derives SIP alias passwords. After the mapper update it
 * reloads the domain and lists the domain's accounts through sqlSessionTemplate. It then decrypts
 * each account password with the configured secret key and hashes it with the login id and SIP
 * domain. Finally it writes that hash through an alias update for each SIP account of the account.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.developer.dao.DomainMapper;
import com.torvetia.api.developer.model.Domain;
import com.torvetia.api.service.v1.DomainService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.torvetia.core.spring.config.entity.AppConfigBean;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.exception.ServiceException;
import com.grapi.common.utilities.security.AES;
import com.grapi.common.utilities.security.MD5;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("domainService")
public class DomainServiceImpl extends ApiServiceBase implements DomainService {
  private static final Logger log = LoggerFactory.getLogger(DomainServiceImpl.class);
  /**
   * Provides the secret key for decrypting account passwords in update.
   */
  @Autowired
  private AppConfigBean       appConfig;
  @Autowired
  private DomainMapper        mapper;

  @Override
  public void create(Domain domain) throws ServiceException {
    log.info("Start create Domain. ");
    // A zero row count is only logged, and the caller gets no error.
    int act = mapper.insert(domain);
    if (act > 0) {
      log.debug("create domain succeed.");
    } else {
      log.debug("create domain failed.");
    }
    log.info("End create Domain. ");
  }

  @Override
  public List<Domain> getList(Domain domain, int offset, int limit) throws ServiceException {
    log.info("Entering DomainServiceImpl.getList ");
    // RowBounds skips offset rows and returns at most limit rows; offset 20, limit 10 gives
    // matches 21 to 30.
    return mapper.selectByRowBounds(domain, new RowBounds(offset, limit));
  }

  @Override
  public int getCount(Domain domain) throws ServiceException {
    log.info("Entering DomainServiceImpl.getCount ");
    return mapper.selectCount(domain);
  }

  @Override
  public void update(Domain domain) throws ServiceException {
    log.info("Entering DomainServiceImpl.update ");
    int acc = mapper.updateByPrimaryKeySelective(domain);
    // No updated row means an unknown key, so no SIP password is touched.
    if (acc == 0) {
      throw new NotFoundException("1004", "The Domain id" + domain.getUserDomainSuffixId()
          + " is not found.");
    }
    // Reloads the stored row so the hash uses the persisted SIP domain.
    Domain d = mapper.selectByPrimaryKey(domain);
    String sipDomain = d.getSipDomain();

    // This one map feeds every later statement and keys are never removed, so each query also sees
    // earlier keys such as domain_suffix_id.
    Map<String, Object> ht = new HashMap<String, Object>();
    ht.put("domain_suffix_id", d.getUserDomainSuffixId());
    List<Map> accList = sqlSessionTemplate.selectList("Account.getAccountListByDomainId", ht);

    String encPassword = "";
    String plainPassword = "";
    String sipPassword = "";
    String loginId = "";
    String userId = "";
    for (Map<String, String> map : accList) {
      encPassword = map.get("password");
      // An account whose password fails to decrypt is skipped: its aliases keep their password.
      try {
        plainPassword = AES.getInstance().decrypt(encPassword, appConfig.getSecretKey());
      } catch (Exception e) {
        e.printStackTrace();
        continue;
      }
      loginId = map.get("login_id");
      // SIP digest password: MD5 of "loginId:sipDomain:plainPassword"
      sipPassword = MD5.getInstance().encrypt(loginId + ":" + sipDomain + ":" + plainPassword);
      log.info("change sip password ==>> login_id:" + loginId + " sipDomain:" + sipDomain);
      // A sid of "ac1234" becomes "AC1234" and then "1234"; a sid under two characters throws
      // StringIndexOutOfBoundsException.
      userId = map.get("sid").toUpperCase();
      userId = userId.substring(2, userId.length());// drop the two-character prefix
      ht.put("account_sid", userId);
      List<Map> sipAccountMaps = sqlSessionTemplate.selectList("SipAccount.getSipAccountList", ht);
      for (Map<String, String> sipAccount : sipAccountMaps) {
        String sid = sipAccount.get("sid");
        ht.put("sip_account_sid", sid.toUpperCase());
        ht.put("sip_password", sipPassword);
        // operator is never set before this, so it is "API" from the first alias on.
        ht.put("operator", ht.get("operator") == null ? "API" : ht.get("operator"));
        sqlSessionTemplate.update("SipAlias.updateAliasPasswordBySipId", ht);
        log.info("update sip account ==>> sip_account_sid :" + sid);
      }
    }
  }

  @Override
  public Domain get(Domain domain) throws ServiceException {
    Domain data = mapper.selectOne(domain);
    // A null row becomes NotFoundException, so get never returns null.
    if (data == null) {
      throw new NotFoundException("no record found.", messageSource);
    }
    log.info("Exiting DomainServiceImpl.get");
    return data;
  }

}
