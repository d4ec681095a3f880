/*
 * Records a new SDR after confirming the account exists. It counts users matching account_sid and
 * developer_id, raising NotFoundException when none do. It then runs a statement that writes
 * return_sdr_id back into the map, raising InternalServerException if that value contains a minus
 * sign. On success it adds sid, date_created and a uri nested under the account.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.service.v1.SDRsService;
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

@Service("sdrsService")
public class SDRsServiceImpl extends ApiServiceBase implements SDRsService {

    /**
     * Logger for this class
     */
    private static final Logger log = LoggerFactory
            .getLogger(SDRsServiceImpl.class);

    @Override
    public void create(Map<String, Object> ht) throws ServiceException {

        log.info("Start create SDRS. ");

        log.info("param====>" + ht);

        // Only the two identifying keys are passed to the check, so other request fields cannot
        // affect it.
        Map<String, Object> param = new HashMap<String, Object>();

        param.put("account_sid", ht.get("account_sid"));
        param.put("developer_id", ht.get("developer_id"));

        Long count = sqlSessionTemplate.selectOne(
                "usages.validateUser", param);
        // A count of zero means no user matches both account_sid and developer_id.
        if (count < 1) {
            throw new NotFoundException("1004", "The user "
                    + ht.get("account_sid") + " is not found.");
        }

        // The new id is read from ht afterwards, so this statement must put return_sdr_id into the
        // map it is given.
        sqlSessionTemplate.update("sdrs.insertsdrs", ht);

        String return_sdr_id = String.valueOf(ht.get("return_sdr_id"));

        log.info(" return_sdr_id   " + return_sdr_id);

        // A negative result such as "-1" is an error, reported with an empty code and the returned
        // value as the message.
        if (return_sdr_id.contains("-")) {
            throw new InternalServerException("", return_sdr_id);
        }

        log.info(" create SDRS successful ");

        // For return_sdr_id 7 and account_sid "AC1" this yields sid "SD7" and uri
        // "/v1/accounts/AC1/sdrs/SD7"; sid must be set before uri because uri reads it back.
        ht.put("sid", "SD" + return_sdr_id);
        ht.put("date_created", new Date());
        ht.put("uri", "/v1/accounts/"
                + ht.get("account_sid") + "/sdrs/"
                + ht.get("sid") + "");

        log.info("End create SDRS. ");
    }

}
