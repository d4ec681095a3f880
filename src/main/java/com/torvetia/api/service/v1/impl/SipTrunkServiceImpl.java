/*
 * Spring service delegating SipTrunk create, list, count, get and update to SipTrunkMapper, with
 * PageHelper paging on lists and NotFoundException for a get that finds nothing.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.developer.dao.SipTrunkMapper;
import com.torvetia.api.developer.model.SipTrunk;
import com.torvetia.api.service.v1.SipTrunkService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.exception.ServiceException;
import com.github.pagehelper.PageHelper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("sipTrunkService")
public class SipTrunkServiceImpl extends ApiServiceBase implements SipTrunkService {

  private static final Logger LOG = LoggerFactory.getLogger(SipTrunkServiceImpl.class);

  @Autowired
  private SipTrunkMapper    sipTrunkMapper;

  @Override
  public void create(SipTrunk sipTrunk) throws ServiceException {
    // Only the log records whether the insert wrote a row; the method returns normally either way.
    int i = sipTrunkMapper.insertSelective(sipTrunk);
    if (i > 0)
      LOG.info("create sipTrunk successfully!");
    else
      LOG.info("create sipTrunk failed!");
  }

  @Override
  public List<SipTrunk> getList(SipTrunk sipTrunk, int offset, int limit) throws ServiceException {
    // offsetPage applies to the next query on this thread only, so select must run right after it;
    // offset 0, limit 10 gives the first ten matches.
    PageHelper.offsetPage(offset,limit);
    return sipTrunkMapper.select(sipTrunk);
  }

  @Override
  public int getCount(SipTrunk sipTrunk) throws ServiceException {
    return sipTrunkMapper.selectCount(sipTrunk);
  }

  @Override
  public SipTrunk get(SipTrunk sipTrunk) throws ServiceException {
    SipTrunk data = sipTrunkMapper.selectOne(sipTrunk);
    // Because of this check, a normal return always carries a non-null record.
    if (data == null) {
      throw new NotFoundException("", messageSource);
    }
    return data;
  }

  @Override
  public void update(SipTrunk sipTrunk) throws ServiceException {
    // Zero updated rows is logged but not thrown.
    int i = sipTrunkMapper.updateByPrimaryKeySelective(sipTrunk);
    if (i > 0)
      LOG.info("update sipTrunk successfully!");
    else
      LOG.info("update sipTrunk failed!");
  }
}
