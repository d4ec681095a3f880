/*
 * Spring service for SipTrunkAuth records that forwards create, list, count, get and update to
 * SipTrunkAuthMapper, wrapping lists in PageHelper offset paging and turning an empty single read
 * into NotFoundException.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.developer.dao.SipTrunkAuthMapper;
import com.torvetia.api.developer.model.SipTrunkAuth;
import com.torvetia.api.service.v1.SipTrunkAuthService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.exception.ServiceException;
import com.github.pagehelper.PageHelper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("sipTrunkAuthService")
public class SipTrunkAuthServiceImpl extends ApiServiceBase implements SipTrunkAuthService {

  private static final Logger LOG = LoggerFactory.getLogger(SipTrunkAuthServiceImpl.class);

  @Autowired
  private SipTrunkAuthMapper  sipTrunkAuthMapper;

  @Override
  public void create(SipTrunkAuth sipTrunkAuth) throws ServiceException {
    // Neither create nor update checks the row count beyond logging it, so callers see success
    // even when nothing was written.
    int i = sipTrunkAuthMapper.insertSelective(sipTrunkAuth);
    if (i > 0)
      LOG.info("create sipTrunkAuth successfully!");
    else
      LOG.info("create sipTrunkAuth failed!");
  }

  @Override
  public List<SipTrunkAuth> getList(SipTrunkAuth sipTrunkAuth, int offset, int limit) throws ServiceException {
    // Calling offsetPage just before select limits that one query; offset 10, limit 5 returns
    // matches 11 to 15.
    PageHelper.offsetPage(offset,limit);
    return sipTrunkAuthMapper.select(sipTrunkAuth);
  }

  @Override
  public int getCount(SipTrunkAuth sipTrunkAuth) throws ServiceException {
    // Counts with the same filter as getList but without paging, so it returns the full match
    // total that getList pages over.
    return sipTrunkAuthMapper.selectCount(sipTrunkAuth);
  }

  @Override
  public SipTrunkAuth get(SipTrunkAuth sipTrunkAuth) throws ServiceException {
    SipTrunkAuth data = sipTrunkAuthMapper.selectOne(sipTrunkAuth);
    // An empty match becomes NotFoundException, so get never returns null.
    if (data == null) {
      throw new NotFoundException("", messageSource);
    }
    return data;
  }

  @Override
  public void update(SipTrunkAuth sipTrunkAuth) throws ServiceException {
    int i = sipTrunkAuthMapper.updateByPrimaryKeySelective(sipTrunkAuth);
    if (i > 0)
      LOG.info("update sipTrunkAuth successfully!");
    else
      LOG.info("update sipTrunkAuth failed!");
  }
}
