/*
 * Creates application settings of type "turn", each holding a newly generated secret_key value.
 * create ignores the contents of ht. It builds an ApplicationSet, inserts it through
 * ApplicationSetMapper, and hands the same object back by putting it into ht under "application".
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.business.dao.ApplicationSetMapper;
import com.torvetia.api.business.model.ApplicationSet;
import com.torvetia.api.service.v1.ApplicationService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.exception.ServiceException;

import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("applicationService")
public class ApplicationServiceImpl extends ApiServiceBase implements ApplicationService
{
    private static final Logger log = LoggerFactory.getLogger(ApplicationServiceImpl.class);
    
    /**
     * Mapper for the application settings table, through which create performs its insert.
     */
    @Resource
    private ApplicationSetMapper  applicationSetMapper;
    
    @SuppressWarnings("unchecked")
    @Override
    @Transactional
    public void get(Map<String, Object> ht) throws ServiceException
    {
       
    }

    @SuppressWarnings("unchecked")
    @Override
    @Transactional
    public void getAll(Map<String, Object> ht) throws ServiceException
    {
      
    }

    @SuppressWarnings("unchecked")
    @Override
    @Transactional
    public void create(Map<String, Object> ht) throws ServiceException
    {
    	log.info("Entering ApplicationServiceImpl.create ht: "+ht);
    	// Every call inserts a turn setting with a new random secret and ignores ht, so repeated
    	// calls add rows.
    	ApplicationSet applicationSet = new ApplicationSet();
    	applicationSet.setSetKey("secret_key");
    	// A random UUID with its hyphens removed is 32 hex characters. For example,
    	// 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b12d3a456426614174000.
    	applicationSet.setSetValue(UUID.randomUUID().toString().replace("-", ""));
    	applicationSet.setType("turn");
    	applicationSet.setStatus("ACTIVE");
    	applicationSetMapper.insert(applicationSet);
    	// The inserted object is returned through the caller's map, because the method itself
    	// returns nothing.
    	ht.put("application", applicationSet);
    	log.info("Create application successfully!");
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void update(Map<String, Object> ht) throws ServiceException
    {
       
    }
    
    @SuppressWarnings("unchecked")
    @Override
    @Transactional
    public void delete(Map<String, Object> ht) throws ServiceException {
        
    }

	@SuppressWarnings("unchecked")
	@Override
	@Transactional
	public void checkApplicationId(Map<String, Object> ht) throws ServiceException {
		
	}

}
