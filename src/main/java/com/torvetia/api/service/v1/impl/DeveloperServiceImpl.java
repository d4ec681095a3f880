/*
 * Serves Developer records as the Spring bean developer_service, with DeveloperMapper injected by
 * @Resource. create, getCount and update run in Spring transactions, while get and getList run
 * without one. Reads match on the probe's non-null fields, get raising NotFoundException on no
 * match, and update writes only when the developer's name is set.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.developer.dao.DeveloperMapper;
import com.torvetia.api.developer.model.Developer;
import com.torvetia.api.service.v1.DeveloperService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.exception.ServiceException;
import com.github.pagehelper.PageHelper;

import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("developer_service")
public class DeveloperServiceImpl extends ApiServiceBase implements DeveloperService {
    private static final Logger log = LoggerFactory.getLogger(DeveloperServiceImpl.class);

    @Resource
    private DeveloperMapper developerMapper;

    @Transactional
    @Override
    public void create(Developer developer) throws ServiceException {
        // Null fields are left out of the INSERT; act is the inserted row count, and zero is only
        // logged.
        int act = developerMapper.insertSelective(developer);
        if (act > 0){
            log.info("create developer successfully!");
        }else {
            log.info("create developer failed!");
        }
    }

    @Override
    public Developer get(Developer developer) throws ServiceException {
        // selectOne throws in MyBatis if more than one row matches, so the probe must pick out a
        // single developer.
        Developer data = developerMapper.selectOne(developer);
        if (data == null) {
            throw new NotFoundException("no record found.", messageSource);
        }
        log.info("Exiting DeveloperServiceImpl.get");
        return data;
    }

    @Transactional
    @Override
    public int getCount(Developer developer) throws ServiceException {
        log.info("Entering DeveloperServiceImpl.getCount");
        int total = developerMapper.selectCount(developer);
        log.info("Exiting DeveloperServiceImpl.getCount");
        return total;
    }

    @Override
    public List<Developer> getList(Developer developer, int offset, int limit) throws ServiceException {
        // offsetPage binds to the next query, so it must stay directly before select.
        PageHelper.offsetPage(offset, limit);
        return developerMapper.select(developer);
    }

    @Transactional
    @Override
    public void update(Developer developer) throws ServiceException {
        log.info("Entering DeveloperServiceImpl.update");

        // Null fields on developer leave the stored values unchanged; with none set there is
        // nothing to write.
        if (developer.getName() != null) {
            // Only name is tested, so a developer with other fields set but a null name writes
            // nothing; the affected row count is not checked either way.
            developerMapper.updateByPrimaryKeySelective(developer);
        }

        log.info("Exiting DeveloperServiceImpl.update");
    }
}
