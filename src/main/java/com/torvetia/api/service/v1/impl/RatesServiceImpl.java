/*
 * Creates rates by calling a mapped statement that writes a result code, description and new id
 * back into the caller's map, and lists rates in pages. create raises InternalServerException when
 * the code contains a minus sign and otherwise adds sid, uri and date_created built from rate_id.
 * getAll adds the page as "ratelist" and the count as "total".
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.service.v1.RatesService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.exception.InternalServerException;
import com.grapi.common.exception.ServiceException;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("ratesService")
public class RatesServiceImpl extends ApiServiceBase implements RatesService {

    /**
     * Logger for this class
     */
    private static final Logger log = LoggerFactory.getLogger(RatesServiceImpl.class);

    @Override
    public void create(Map<String, Object> ht) throws ServiceException {

        log.info("Start create rate. ");

        log.info("param====>"+ht);

        // Run through update, and it is the statement's write-back into ht that makes return_code,
        // return_desc and rate_id readable below.
        sqlSessionTemplate.update("rates.createRate",ht);

        // String.valueOf turns a missing value into the text "null", which has no minus sign and
        // so passes the check below.
        String return_code = String.valueOf(ht.get("return_code"));
        String return_desc = String.valueOf(ht.get("return_desc"));

        log.info(" return_code   "+return_code);
        log.info(" return_desc   "+return_desc);

        // A code such as "-2" counts as failure and its description becomes the exception message.
        if (return_code.contains("-"))
        {
            throw new InternalServerException(return_code, return_desc);
        }

        log.info("Create rates successful....");

        // For a rate_id of 42 this sets sid "RA42" and uri "/v1/rates/42".
        ht.put("sid", "RA" + ht.get("rate_id"));
        ht.put("uri", "/v1/rates/" + ht.get("rate_id") + "");
        ht.put("date_created",new Date());

        log.info("End create rate. ");
    }

    @Override
    public void getAll(Map<String, Object> ht) {
        log.info("Get list rate service ,param====>" + ht);

        int offset = Integer.parseInt((String) ht.get("offset"));
        int limit = Integer.parseInt((String) ht.get("limit"));

        List<Map<String, Object>> list = sqlSessionTemplate.selectList("rates.getlist", ht, new RowBounds(offset, limit));

        log.info("Get  rate total");

        // The count query returns a row map, and only its TOTAL column is copied out as "total".
        Map<String, Object> total =  sqlSessionTemplate.selectOne("rates.getcount", ht);

        log.info("End get list rate service");

        ht.put("ratelist", list);
        ht.put("total", total.get("TOTAL"));
    }

}
