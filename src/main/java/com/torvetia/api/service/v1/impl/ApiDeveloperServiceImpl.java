/*
 * Creates an API developer record only when APIDeveloper.getAPIDeveloper finds none for the same
 * ht map. A repeated create with matching values therefore inserts nothing and raises no error.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.service.v1.ApiDeveloperService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.exception.ServiceException;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("apiDeveloperService")
public class ApiDeveloperServiceImpl extends ApiServiceBase implements ApiDeveloperService{

    private static final Logger log = LoggerFactory.getLogger(ApiDeveloperServiceImpl.class);
    

    @Override
    public void create(Map<String, Object> ht) throws ServiceException {
        log.info("Start create APIDeveloper. ");
        Map<String, Object> APIDeveloperMap = sqlSessionTemplate.selectOne("APIDeveloper.getAPIDeveloper",ht);
        if(APIDeveloperMap==null)
        	sqlSessionTemplate.insert("APIDeveloper.createAPIDeveloper",ht);
        log.info("End create APIDeveloper. ");
    }

	
    
}
