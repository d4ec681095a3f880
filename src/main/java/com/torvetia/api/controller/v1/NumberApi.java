/*
 * Lists and updates entries of a number pool through NumberService, with the same handlers
 * reachable under both /v2/numbers and /admin/numbers. Listing binds a filter from query
 * parameters and returns a paging block together with the data. Updating keys the record on the
 * number taken from the path, writes it, and then reads it back.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.service.v1.NumberService;
import com.torvetia.core.common.base.ApiControllerBase;
import com.grapi.common.constant.DefaultMapping;
import com.github.pagehelper.PageInfo;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;

import java.util.LinkedHashMap;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Api(value = " number pool", produces = MediaType.APPLICATION_JSON_VALUE
        + ", " + MediaType.APPLICATION_XML_VALUE)
@RestController
@RequestMapping(value = {"/v2/numbers","/admin/numbers"}, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
public class NumberApi extends ApiControllerBase implements DefaultMapping {
    private static final Logger log = LoggerFactory.getLogger(NumberApi.class);

    // Injected by the bean name numberService.
    @Resource(name = "numberService")
    private NumberService numberService;


    @ApiOperation(notes = "GetAll", value = "Get all number")
    @RequestMapping( method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Object getList(@ApiParam(name = "offset", value = "offset for number list", defaultValue = "0")
    @RequestParam(defaultValue = "0") Integer offset,
    @ApiParam(name = "limit", value = "limit for number list", defaultValue = "10")
    @RequestParam(defaultValue = "10") Integer limit, com.torvetia.api.developer.model.Number number, HttpServletRequest req) throws Exception {
    	this.getRequestModel(req);
    	log.info("getting number settings list....");
    	LinkedHashMap<String, Object> dataAsMap =  new LinkedHashMap<String, Object>();
    	// PageInfo's total comes from the list when it is a PageHelper Page, or otherwise from its
    	// size. That total feeds getPaging, with offset 0 and limit 10 as the defaults.
    	PageInfo pageInfo = new PageInfo(this.numberService.getList(number, offset, limit));
    	dataAsMap.put("paging", this.getPaging(offset, limit, pageInfo.getTotal(), req));
        dataAsMap.put("data", pageInfo.getList());
        return dataAsMap;
    }

    @ApiOperation(notes = "Update", value = "Update number")
    @RequestMapping(value = "/{numberId}", method = RequestMethod.PUT)
    @ResponseStatus(HttpStatus.OK)
    public Object update(@PathVariable String numberId,HttpServletRequest req, @RequestBody com.torvetia.api.developer.model.Number number) throws Exception {
    	this.getRequestModel(req);
    	// The path segment is stored as the number itself, overriding any number in the body, and
    	// serves as the key for both the update and the read-back.
    	number.setNumber(numberId);
        this.numberService.update(number);
        // Returns the stored record after the update rather than the request body.
        return this.numberService.get(number);
    }

   }
