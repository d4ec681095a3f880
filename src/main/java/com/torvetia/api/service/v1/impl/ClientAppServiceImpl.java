/*
 * Serves ClientApp records as the Spring bean clientAppService, passing each call straight to the
 * injected ClientAppMapper. create and update only log whether any row changed and never throw on
 * zero rows, while get turns a missing row into NotFoundException. getList and getCount accept the
 * same probe, so one gives a page and the other the matching total.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.developer.dao.ClientAppMapper;
import com.torvetia.api.developer.model.ClientApp;
import com.torvetia.api.service.v1.ClientAppService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.exception.ServiceException;
import com.github.pagehelper.PageHelper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("clientAppService")
public class ClientAppServiceImpl extends ApiServiceBase implements ClientAppService {
    private static final Logger LOG = LoggerFactory.getLogger(ClientAppServiceImpl.class);

    @Autowired
    private ClientAppMapper clientAppMapper;

    @Override
    public void create(ClientApp clientApp) throws ServiceException {
        // insertSelective leaves null fields out of the INSERT so column defaults apply; i is the
        // inserted row count.
        int i = this.clientAppMapper.insertSelective(clientApp);
        if (i > 0){
            LOG.info("create client app successfully!");
        }else {
            LOG.info("create client app failed!");
        }
    }

    @Override
    public List<ClientApp> getList(ClientApp clientApp, int offset, int limit) throws ServiceException {
        // offsetPage affects only the next query on this thread, so no other query may run between
        // here and select.
        PageHelper.offsetPage(offset, limit);
        return this.clientAppMapper.select(clientApp);
    }

    @Override
    public int getCount(ClientApp clientApp) throws ServiceException {
        return this.clientAppMapper.selectCount(clientApp);
    }

    @Override
    public ClientApp get(ClientApp clientApp) throws ServiceException {
        // selectOne matches the probe's non-null fields, and MyBatis throws if more than one row
        // matches, so the probe must pick out a single record.
        ClientApp data = this.clientAppMapper.selectOne(clientApp);
        if (data == null) {
            throw new NotFoundException("", messageSource);
        }
        return data;
    }

    @Override
    public void update(ClientApp clientApp) throws ServiceException {
        // Only non-null fields are written, keyed by the primary key; i is 0 when no row has that
        // key.
        int i = this.clientAppMapper.updateByPrimaryKeySelective(clientApp);
        if (i > 0){
            LOG.info("update client app successfully!");
        }else {
            LOG.info("update client app failed!");
        }
    }
}
