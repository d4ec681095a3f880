/*
 * Serves DeveloperNumber records as the Spring bean developerNumberService on top of
 * DeveloperNumberMapper. Unlike the other writes, create goes through the mapper's buyNumber and
 * turns the outcome code it leaves on the argument into typed exceptions. Reads page through
 * PageHelper or count by the same probe, get raises NotFoundException on no match, and update only
 * logs its row count.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.developer.dao.DeveloperNumberMapper;
import com.torvetia.api.developer.model.DeveloperNumber;
import com.torvetia.api.service.v1.DeveloperNumberService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.exception.ForbiddenException;
import com.grapi.common.exception.InvalidParamException;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.exception.ServiceException;
import com.github.pagehelper.PageHelper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("developerNumberService")
public class DeveloperNumberServiceImpl extends ApiServiceBase implements DeveloperNumberService {
    private static final Logger LOG = LoggerFactory.getLogger(DeveloperNumberServiceImpl.class);

    @Autowired
    private DeveloperNumberMapper developerNumberMapper;

    @Override
    public void create(DeveloperNumber developerNumber) throws ServiceException {
        // buyNumber writes its result code back into developerNumber, so getCode must be read only
        // after this call returns.
        this.developerNumberMapper.buyNumber(developerNumber);

        int code = developerNumber.getCode();

        // A positive code means success and create returns with nothing further to do.
        if (code > 0){

        }else {
            // Each listed negative code maps to one exception; for example code -5 throws
            // ForbiddenException with "Insufficient Balance". A non-positive code that has no
            // case, such as 0 or -3, matches nothing, and create returns without throwing.
            switch (code){
                case -1:
                    throw new InvalidParamException("", messageSource);
                case -2:
                    throw new InvalidParamException("Invalid Developer ID", messageSource);
                case -5:
                    throw new ForbiddenException("Insufficient Balance", messageSource);
                case -7:
                    throw new ForbiddenException("Registration from this p_Source not allowed", messageSource);
                case -8:
                    throw new ForbiddenException("Unknown error retrieve number registration configuration", messageSource);
                case -9:
                    throw new ForbiddenException("Can not find if dedicated", messageSource);
                case -15:
                    throw new ForbiddenException("Number is not reserved", messageSource);
                case -16:
                    throw new ForbiddenException("Number is reserved for others", messageSource);
                case -17:
                    throw new InvalidParamException("Invalid Number", messageSource);
                case -18:
                    throw new InvalidParamException("Unknown error retrieving number details", messageSource);
            }

        }

    }

    @Override
    public List<DeveloperNumber> getList(DeveloperNumber developerNumber, int offset, int limit) throws ServiceException {
        // offsetPage applies to the next query on this thread only, so keep it directly before
        // select.
        PageHelper.offsetPage(offset, limit);
        // With offset 20 and limit 10 this returns the 21st to 30th rows matching the probe's
        // non-null fields.
        return this.developerNumberMapper.select(developerNumber);
    }

    @Override
    public int getCount(DeveloperNumber developerNumber) throws ServiceException {
        return this.developerNumberMapper.selectCount(developerNumber);
    }

    @Override
    public DeveloperNumber get(DeveloperNumber developerNumber) throws ServiceException {
        DeveloperNumber data = this.developerNumberMapper.selectOne(developerNumber);
        if (data == null) {
            throw new NotFoundException("", messageSource);
        }
        return data;
    }

    @Override
    public void update(DeveloperNumber developerNumber) throws ServiceException {
        // Writes only non-null fields by primary key; zero affected rows is logged, not thrown.
        int i = this.developerNumberMapper.updateByPrimaryKeySelective(developerNumber);
        if (i > 0){
            LOG.info("update developer Number successfully!");
        }else {
            LOG.info("update developer Number failed!");
        }
    }
}
