/*
 * Spring service giving ServerAppSetting records create, paged list, count, single get and update
 * by delegating each call to ServerAppSettingMapper. Only get raises an error for missing data;
 * writes report their outcome in the log alone.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.developer.dao.ServerAppSettingMapper;
import com.torvetia.api.developer.model.ServerAppSetting;
import com.torvetia.api.service.v1.ServerAppSettingService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.exception.ServiceException;
import com.github.pagehelper.PageHelper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("serverAppSettingService")
public class ServerAppSettingServiceImpl extends ApiServiceBase implements ServerAppSettingService {
  private static final Logger LOG = LoggerFactory.getLogger(ServerAppSettingServiceImpl.class);

  @Autowired
  private ServerAppSettingMapper    serverAppSettingMapper;

  @Override
  public void create(ServerAppSetting serverAppSetting) throws ServiceException {
    // The returned count decides only which message is logged; the method returns normally even at
    // 0.
    int i = serverAppSettingMapper.insertSelective(serverAppSetting);
    if (i > 0)
      LOG.info("create serverAppSetting successfully!");
    else
      LOG.info("create serverAppSetting failed!");
  }

  @Override
  public List<ServerAppSetting> getList(ServerAppSetting serverAppSetting, int offset, int limit) throws ServiceException {
    // Paging applies to the next query on the current thread; offset 0, limit 25 returns the first
    // 25 matches, and getCount supplies the total for the same filter.
    PageHelper.offsetPage(offset,limit);
    return serverAppSettingMapper.select(serverAppSetting);
  }

  @Override
  public int getCount(ServerAppSetting serverAppSetting) throws ServiceException {
    return serverAppSettingMapper.selectCount(serverAppSetting);
  }

  @Override
  public ServerAppSetting get(ServerAppSetting serverAppSetting) throws ServiceException {
    ServerAppSetting data = serverAppSettingMapper.selectOne(serverAppSetting);
    // A filter matching no row raises NotFoundException instead of returning null.
    if (data == null) {
      throw new NotFoundException("", messageSource);
    }
    return data;
  }

  @Override
  public void update(ServerAppSetting serverAppSetting) throws ServiceException {
    // Zero updated rows, for example from an unknown key, is logged and not raised.
    int i = serverAppSettingMapper.updateByPrimaryKeySelective(serverAppSetting);
    if (i > 0)
      LOG.info("update ServerAppSetting successfully!");
    else
      LOG.info("update ServerAppSetting failed!");
  }
}
