/*
 * Spring service that maps SipTrunkIp create, list, count, get and update onto SipTrunkIpMapper,
 * paging lists with PageHelper and raising NotFoundException when get finds no row.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.developer.dao.SipTrunkIpMapper;
import com.torvetia.api.developer.model.SipTrunkIp;
import com.torvetia.api.service.v1.SipTrunkIpService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.exception.ServiceException;
import com.github.pagehelper.PageHelper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("sipTrunkIpService")
public class SipTrunkIpServiceImpl extends ApiServiceBase implements SipTrunkIpService {

  private static final Logger LOG = LoggerFactory.getLogger(SipTrunkIpServiceImpl.class);

  @Autowired
  private SipTrunkIpMapper    sipTrunkIpMapper;

  @Override
  public void create(SipTrunkIp sipTrunkIp) throws ServiceException {
    // A successful insert only changes the log message; a zero count returns normally, just like a
    // success.
    int i = sipTrunkIpMapper.insertSelective(sipTrunkIp);
    if (i > 0)
      LOG.info("create sipTrunkIp successfully!");
    else
      LOG.info("create sipTrunkIp failed!");
  }

  @Override
  public List<SipTrunkIp> getList(SipTrunkIp sipTrunkIp, int offset, int limit) throws ServiceException {
    // The paging set here is thread-bound and used by the next query only, so select must stay the
    // very next statement.
    PageHelper.offsetPage(offset,limit);
    return sipTrunkIpMapper.select(sipTrunkIp);
  }

  @Override
  public int getCount(SipTrunkIp sipTrunkIp) throws ServiceException {
    return sipTrunkIpMapper.selectCount(sipTrunkIp);
  }

  @Override
  public SipTrunkIp get(SipTrunkIp sipTrunkIp) throws ServiceException {
    SipTrunkIp data = sipTrunkIpMapper.selectOne(sipTrunkIp);
    // get never returns null, because an empty match becomes NotFoundException.
    if (data == null) {
      throw new NotFoundException("", messageSource);
    }
    return data;
  }

  @Override
  public void update(SipTrunkIp sipTrunkIp) throws ServiceException {
    // An update matching no key writes nothing and still returns without error.
    int i = sipTrunkIpMapper.updateByPrimaryKeySelective(sipTrunkIp);
    if (i > 0)
      LOG.info("update sipTrunkIp successfully!");
    else
      LOG.info("update sipTrunkIp failed!");
  }
}
