/*
 * Reads and writes ApplicationSet rows through ApplicationSetMapper. In each query the passed
 * entity is the argument. create fills in status and audit fields before inserting. get turns a
 * missing row into NotFoundException. getList applies PageHelper offset paging to the select that
 * follows it.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.business.dao.ApplicationSetMapper;
import com.torvetia.api.business.model.ApplicationSet;
import com.torvetia.api.service.v1.ApplicationSettingService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.exception.ServiceException;
import com.github.pagehelper.PageHelper;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("applicationSettingService")
public class ApplicationSettingServiceImpl extends ApiServiceBase implements ApplicationSettingService
{
    private static final Logger log = LoggerFactory.getLogger(ApplicationSettingServiceImpl.class);

    @Resource
    private ApplicationSetMapper  applicationSetMapper;

    @Override
    @Transactional
    public void create(ApplicationSet applicationSet) throws ServiceException
    {
        // Any status and audit values the caller set are overwritten, so every new row starts
        // ACTIVE with "API" as creator and updater.
        applicationSet.setStatus("ACTIVE");
        applicationSet.setCreateBy("API");
        applicationSet.setUpdateBy("API");
        applicationSet.setCreateOn(new Date());
        // createOn and updateOn come from two separate Date objects, so they can differ by a
        // millisecond.
        applicationSet.setUpdateOn(new Date());
        // A result of zero rows is only logged. No exception is raised, and the method still
        // returns normally.
        int act = applicationSetMapper.insert(applicationSet);
        if (act > 0)
        {
            log.info("create application setting successfully!");
        }
        else
        {
            log.info("create application setting failed!");
        }
    }

    @Override
    public ApplicationSet get(ApplicationSet applicationSet) throws ServiceException
    {
        ApplicationSet data = applicationSetMapper.selectOne(applicationSet);
        if (data == null)
        {
            // The missing-row error is built from a message and the inherited messageSource, not
            // from a numeric code as in the other services.
            throw new NotFoundException("no record found.", messageSource);
        }
        log.info("Exiting ApplicationSettingServiceImpl.get");
        return data;
    }

    @Override
    @Transactional
    public int getCount(ApplicationSet applicationSet) throws ServiceException
    {
        log.info("Entering ApplicatonSettingServiceImpl.getCount");
        int total = applicationSetMapper.selectCount(applicationSet);
        log.info("Exiting ApplicationSettingServiceImpl.getCount");
        return total;
    }

    @Override
    public List<ApplicationSet> getList(ApplicationSet applicationSet, int offset, int limit) throws ServiceException
    {
        // The page setting applies only to the next query, so offsetPage has to come right before
        // select.
        PageHelper.offsetPage(offset, limit);
        // offset counts rows, not pages. For example, offset 20 with limit 10 returns the 21st
        // through 30th matching rows.
        return applicationSetMapper.select(applicationSet);
    }

    @Override
    @Transactional
    public void update(ApplicationSet applicationSet) throws ServiceException
    {
        log.info("Entering ApplicationSettingServiceImpl.update");
        // Null fields in the argument leave the stored values unchanged.
        applicationSetMapper.updateByPrimaryKeySelective(applicationSet);
        log.info("Exiting ApplicationSettingServiceImpl.update");
    }
}
