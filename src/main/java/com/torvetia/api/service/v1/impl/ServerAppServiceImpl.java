/*
 * Spring service exposing ServerApp create, list, count, get and update as thin calls to
 * ServerAppMapper, with paging for lists and a NotFoundException when a single read matches
 * nothing.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.developer.dao.ServerAppMapper;
import com.torvetia.api.developer.model.ServerApp;
import com.torvetia.api.service.v1.ServerAppService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.exception.ServiceException;
import com.github.pagehelper.PageHelper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("serverAppService")
public class ServerAppServiceImpl extends ApiServiceBase implements ServerAppService {

  private static final Logger LOG = LoggerFactory.getLogger(ServerAppServiceImpl.class);

  @Autowired
  private ServerAppMapper    serverAppMapper;

  @Override
  public void create(ServerApp serverApp) throws ServiceException {
    // A zero row count from the insert is only logged, so the caller cannot tell success from
    // failure.
    int i = serverAppMapper.insertSelective(serverApp);
    if (i > 0)
      LOG.info("create serverApp successfully!");
    else
      LOG.info("create serverApp failed!");
  }

  @Override
  public List<ServerApp> getList(ServerApp serverApp, int offset, int limit) throws ServiceException {
    // offsetPage binds paging to this thread and the next query consumes it, so nothing may run
    // between it and select.
    PageHelper.offsetPage(offset,limit);
    return serverAppMapper.select(serverApp);
  }

  @Override
  public int getCount(ServerApp serverApp) throws ServiceException {
    return serverAppMapper.selectCount(serverApp);
  }

  @Override
  public ServerApp get(ServerApp serverApp) throws ServiceException {
    ServerApp data = serverAppMapper.selectOne(serverApp);
    // Throwing here means get never returns null.
    if (data == null) {
      throw new NotFoundException("", messageSource);
    }
    return data;
  }

  @Override
  public void update(ServerApp serverApp) throws ServiceException {
    // As in create, an update that matches no row is logged and returns normally.
    int i = serverAppMapper.updateByPrimaryKeySelective(serverApp);
    if (i > 0)
      LOG.info("update serverApp successfully!");
    else
      LOG.info("update serverApp failed!");
  }
}
