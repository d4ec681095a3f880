/*
 * Serves ClientAppSetting records as the Spring bean clientAppSettingService, passing each call to
 * the injected ClientAppSettingMapper. Writes log their outcome from the affected row count and do
 * not throw on zero rows, while get raises NotFoundException when nothing matches. The same probe
 * object drives getList and getCount, so their results agree on which rows match.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.developer.dao.ClientAppSettingMapper;
import com.torvetia.api.developer.model.ClientAppSetting;
import com.torvetia.api.service.v1.ClientAppSettingService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.exception.ServiceException;
import com.github.pagehelper.PageHelper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("clientAppSettingService")
public class ClientAppSettingServiceImpl extends ApiServiceBase implements ClientAppSettingService {
    private static final Logger LOG = LoggerFactory.getLogger(ClientAppSettingServiceImpl.class);

    @Autowired
    private ClientAppSettingMapper clientAppSettingMapper;

    @Override
    public void create(ClientAppSetting clientAppSetting) throws ServiceException {
        // Null fields are left out of the INSERT; i counts the rows inserted, normally 1 on
        // success.
        int i = this.clientAppSettingMapper.insertSelective(clientAppSetting);
        if (i > 0){
            LOG.info("create client app successfully!");
        }else {
            LOG.info("create client app failed!");
        }
    }

    @Override
    public List<ClientAppSetting> getList(ClientAppSetting clientAppSetting, int offset, int limit) throws ServiceException {
        // offsetPage binds to the very next query, so it must stay directly before select.
        PageHelper.offsetPage(offset, limit);
        return this.clientAppSettingMapper.select(clientAppSetting);
    }

    @Override
    public int getCount(ClientAppSetting clientAppSetting) throws ServiceException {
        // Counts the rows matching the probe's non-null fields, ignoring any paging passed to
        // getList.
        return this.clientAppSettingMapper.selectCount(clientAppSetting);
    }

    @Override
    public ClientAppSetting get(ClientAppSetting clientAppSetting) throws ServiceException {
        ClientAppSetting data = this.clientAppSettingMapper.selectOne(clientAppSetting);
        if (data == null) {
            throw new NotFoundException("", messageSource);
        }
        return data;
    }

    @Override
    public void update(ClientAppSetting clientAppSetting) throws ServiceException {
        // Writes only non-null fields by primary key; a key with no row gives i = 0, which is only
        // logged.
        int i = this.clientAppSettingMapper.updateByPrimaryKeySelective(clientAppSetting);
        if (i > 0){
            LOG.info("update client app setting successfully!");
        }else {
            LOG.info("update client app setting failed!");
        }
    }
}
