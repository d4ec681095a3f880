/*
 * Spring service passing SipTrunkOrigination create, list, count, get and update through to
 * SipTrunkOriginationMapper. Lists are paged by PageHelper right before the query, get converts a
 * missing row into NotFoundException, and writes only log their row count.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.developer.dao.SipTrunkOriginationMapper;
import com.torvetia.api.developer.model.SipTrunkOrigination;
import com.torvetia.api.service.v1.SipTrunkOriginationService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.exception.ServiceException;
import com.github.pagehelper.PageHelper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("sipTrunkOriginationService")
public class SipTrunkOriginationServiceImpl extends ApiServiceBase implements SipTrunkOriginationService {

  private static final Logger LOG = LoggerFactory.getLogger(SipTrunkOriginationServiceImpl.class);

  @Autowired
  private SipTrunkOriginationMapper    sipTrunkOriginationMapper;

  @Override
  public void create(SipTrunkOrigination sipTrunkOrigination) throws ServiceException {
    // A result of 0 rows is logged as failure and otherwise ignored, so no exception reaches the
    // caller.
    int i = sipTrunkOriginationMapper.insertSelective(sipTrunkOrigination);
    if (i > 0)
      LOG.info("create sipTrunkOrigination successfully!");
    else
      LOG.info("create sipTrunkOrigination failed!");
  }

  @Override
  public List<SipTrunkOrigination> getList(SipTrunkOrigination sipTrunkOrigination, int offset, int limit)
      throws ServiceException {
    // PageHelper keeps the page in a thread-local that the next query consumes, so select must
    // come straight after; offset 40, limit 20 returns matches 41 to 60.
    PageHelper.offsetPage(offset,limit);
    return sipTrunkOriginationMapper.select(sipTrunkOrigination);
  }

  @Override
  public int getCount(SipTrunkOrigination sipTrunkOrigination) throws ServiceException {
    // Unpaged count over the same filter, so it gives the total that getList splits into pages.
    return sipTrunkOriginationMapper.selectCount(sipTrunkOrigination);
  }

  @Override
  public SipTrunkOrigination get(SipTrunkOrigination sipTrunkOrigination) throws ServiceException {
    SipTrunkOrigination data = sipTrunkOriginationMapper.selectOne(sipTrunkOrigination);
    if (data == null) {
      // Reached only when no row matches, so get never hands back null.
      throw new NotFoundException("", messageSource);
    }
    return data;
  }

  @Override
  public void update(SipTrunkOrigination sipTrunkOrigination) throws ServiceException {
    // Matching no row is only logged, so update cannot signal an unknown key.
    int i = sipTrunkOriginationMapper.updateByPrimaryKeySelective(sipTrunkOrigination);
    if (i > 0)
      LOG.info("update sipTrunkOrigination successfully!");
    else
      LOG.info("update sipTrunkOrigination failed!");
  }
}
