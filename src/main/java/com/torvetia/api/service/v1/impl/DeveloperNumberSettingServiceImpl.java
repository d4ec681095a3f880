/*
 * Serves DeveloperNumberSetting records as the Spring bean developerNumberSettingService, passing
 * each call to the injected DeveloperNumberSettingMapper. create and update judge success only
 * from the affected row count and log it, never throwing on zero. get raises NotFoundException
 * when the probe matches nothing, and getList and getCount share the probe so a page and its total
 * agree.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.developer.dao.DeveloperNumberSettingMapper;
import com.torvetia.api.developer.model.DeveloperNumberSetting;
import com.torvetia.api.service.v1.DeveloperNumberSettingService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.exception.ServiceException;
import com.github.pagehelper.PageHelper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("developerNumberSettingService")
public class DeveloperNumberSettingServiceImpl extends ApiServiceBase implements DeveloperNumberSettingService {
    private static final org.slf4j.Logger LOG = LoggerFactory.getLogger(DeveloperNumberSettingServiceImpl.class);

    @Autowired
    private DeveloperNumberSettingMapper developerNumberSettingMapper;

    @Override
    public void create(DeveloperNumberSetting developerNumberSetting) throws ServiceException {
        // insertSelective omits null fields from the INSERT; i is the inserted row count.
        int i = this.developerNumberSettingMapper.insertSelective(developerNumberSetting);
        if (i > 0){
            LOG.info("create developerNumberSetting successfully!");
        }else {
            LOG.info("create developerNumberSetting failed!");
        }
    }

    @Override
    public List<DeveloperNumberSetting> getList(DeveloperNumberSetting developerNumberSetting, int offset, int limit) throws ServiceException {
        // offsetPage binds to the next query on this thread, so nothing may run between it and
        // select.
        PageHelper.offsetPage(offset, limit);
        // With offset 20 and limit 10 this returns the 21st to 30th matching rows.
        return this.developerNumberSettingMapper.select(developerNumberSetting);
    }

    @Override
    public int getCount(DeveloperNumberSetting developerNumberSetting) throws ServiceException {
        return this.developerNumberSettingMapper.selectCount(developerNumberSetting);
    }

    @Override
    public DeveloperNumberSetting get(DeveloperNumberSetting developerNumberSetting) throws ServiceException {
        // MyBatis selectOne throws if the probe matches more than one row, so the probe must
        // identify one record.
        DeveloperNumberSetting data = this.developerNumberSettingMapper.selectOne(developerNumberSetting);
        if (data == null) {
            throw new NotFoundException("", messageSource);
        }
        return data;
    }

    @Override
    public void update(DeveloperNumberSetting developerNumberSetting) throws ServiceException {
        // Only non-null fields are written, keyed by the primary key; i is 0 when no row has that
        // key.
        int i = this.developerNumberSettingMapper.updateByPrimaryKeySelective(developerNumberSetting);
        if (i > 0){
            LOG.info("update developer Number setting successfully!");
        }else {
            LOG.info("update developer Number setting failed!");
        }
    }
}
