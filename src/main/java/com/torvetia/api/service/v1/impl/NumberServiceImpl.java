/*
 * Spring service that passes Number create, list, count, get and update calls straight to
 * NumberMapper, adding only PageHelper paging for lists and a not-found check for single reads.
 * Number is the imported model class, which shadows java.lang.Number throughout.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.developer.dao.NumberMapper;
import com.torvetia.api.developer.model.Number;
import com.torvetia.api.service.v1.NumberService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.exception.ServiceException;
import com.github.pagehelper.PageHelper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("numberService")
public class NumberServiceImpl extends ApiServiceBase implements NumberService {

  private static final Logger LOG = LoggerFactory.getLogger(NumberServiceImpl.class);

  @Autowired
  private NumberMapper       numberMapper;

  @Override
  public void create(Number numberQO) throws ServiceException {
    // Insert and update only log the affected-row count; zero rows neither throws nor tells the
    // caller.
    int i = numberMapper.insertSelective(numberQO);
    if (i > 0)
      LOG.info("create number successfully!");
    else
      LOG.info("create number failed!");
  }

  @Override
  public List<Number> getList(Number number, int offset, int limit) throws ServiceException {
    // PageHelper pages only the next query run on this thread, so selectAllNumbers must follow
    // with no query in between; offset 20, limit 10 returns rows 21 to 30.
    PageHelper.offsetPage(offset,limit);
    return numberMapper.selectAllNumbers(number);
  }

  @Override
  public int getCount(Number number) throws ServiceException {
    return numberMapper.selectCount(number);
  }

  @Override
  public Number get(Number number) throws ServiceException {
    Number data = numberMapper.selectOne(number);
    if (data == null) {
      throw new NotFoundException("", messageSource);
    }
    return data;
  }

  @Override
  public void update(Number numberQO) throws ServiceException {
    int i = numberMapper.updateByPrimaryKeySelective(numberQO);
    if (i > 0)
      LOG.info("update Number successfully!");
    else
      LOG.info("update Number failed!");

  }
}
