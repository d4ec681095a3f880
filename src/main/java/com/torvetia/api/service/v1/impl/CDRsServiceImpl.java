/*
 * Records a call detail record for a validated user. It first counts matches for account_sid and
 * developer_id and throws NotFoundException when the count is below one. It then runs
 * cdrs.insertcdrs with ht and reads return_cdr_id, return_code and return_desc back from ht. On
 * success it writes sid, uri and date_created into ht for the caller, because the method returns
 * nothing.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.service.v1.CDRsService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.exception.InternalServerException;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.exception.ServiceException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("cdrsService")
public class CDRsServiceImpl extends ApiServiceBase implements CDRsService {

    private static final Logger log = LoggerFactory.getLogger(CDRsServiceImpl.class);
    

    @Override
    public void create(Map<String, Object> ht) throws ServiceException{
        log.info("Start create CDRS. ");
        
    
        log.info("validate user start ");
        
        log.info("Service Parameter ==========>"+ht);
        // The validation query gets a separate map holding only account_sid and developer_id, not
        // the whole request.
        Map <String ,Object> param = new HashMap<String ,Object>();
        param.put("account_sid",ht.get("account_sid"));
        param.put("developer_id",ht.get("developer_id"));
        Long count = sqlSessionTemplate.selectOne("usages.validateUser",param);
        if (count <1) {           
            // This not-found code is "1004", without the minus sign that the other services use.
            throw new NotFoundException("1004", "The user "+ht.get("account_sid")+" is not found.");
            
        }
        sqlSessionTemplate.update("cdrs.insertcdrs",ht);
        String return_cdr_id = String.valueOf(ht.get("return_cdr_id"));
        String return_code   = String.valueOf(ht.get("return_code"));
        String return_desc   = String.valueOf(ht.get("return_desc"));
        log.info(" return_cdr_id "+return_cdr_id);
        log.info(" return_code   "+return_code);
        log.info(" return_desc   "+return_desc);
        
        // A cdr id containing "-" is treated as a failure and raised with the returned code and text.
        if(!return_cdr_id.contains("-")){
        	log.info(" create CDRS successful ");	
        	// sid is stored before uri is built, because uri reads it back from ht. For example,
        	// return_cdr_id 5521 gives sid "CD5521" and uri
        	// "/v1/accounts/<account_sid>/cdrs/CD5521".
        	ht.put("sid", "CD"+ht.get("return_cdr_id"));
        	ht.put("uri", "/v1/accounts/" + ht.get("account_sid")+"/cdrs/"+ ht.get("sid")+"");
        	ht.put("date_created", new Date());
        	
        }else{
        	// The failure carries the code and text that the insert statement left in ht.
        	throw new InternalServerException(return_code, return_desc);
        }
      
        
        
        
        log.info("End create CDRS. ");
    }

	
    
}
