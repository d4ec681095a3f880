/*
 * Inserts one provider row by running a single named MyBatis statement with the caller's map as
 * its parameters, adding nothing to the map itself.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.service.v1.ProviderService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.exception.ServiceException;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("providerService")
public class ProviderServiceImpl extends ApiServiceBase implements ProviderService {
    /**
     * Logger for this class
     */
    private static final Logger log = LoggerFactory
            .getLogger(ProviderServiceImpl.class);

    @Override
    public void create(Map<String, Object> ht) throws ServiceException {
        log.info("Start create Provider. ");
        sqlSessionTemplate.insert("Provider.createProvider",ht);

        log.info("End create Provider. ");
    }
}
