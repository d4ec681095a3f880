/*
 * Exposes REST create, read, list and update handlers for settings under one developer number,
 * each delegating to DeveloperNumberSettingService. The numberId path variable is copied into the
 * setting's userDdiId before every service call, so the path decides which number a setting
 * belongs to. Create validates the body, rejects it when the service counts an existing match,
 * then inserts. Update writes and then reads the row back, and list wraps the service result in
 * PageInfo to build a paging block next to the data.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.developer.model.DeveloperNumberSetting;
import com.torvetia.api.service.v1.DeveloperNumberSettingService;
import com.torvetia.core.common.base.ApiControllerBase;
import com.grapi.common.constant.DefaultMapping;
import com.grapi.common.exception.ConflictedException;
import com.grapi.common.exception.InvalidParamException;
import com.github.pagehelper.PageInfo;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;

import java.util.LinkedHashMap;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "developer' number setting", produces = MediaType.APPLICATION_JSON_VALUE
        + ", " + MediaType.APPLICATION_XML_VALUE)
@RestController
@RequestMapping(value = "/v2/developer_numbers/{numberId}/settings", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
public class DeveloperNumberSettingApi extends ApiControllerBase implements DefaultMapping {
    // Used only by getList, for one info line per list request.
    private static final Logger log = LoggerFactory.getLogger(DeveloperNumberSettingApi.class);

    // Injected by bean name, so the service bean must be registered as
    // developerNumberSettingService.
    @Resource(name = "developerNumberSettingService")
    private DeveloperNumberSettingService developerNumberSettingService;

    @ApiOperation(notes = "Create", value = "Create developer number Setting")
    @RequestMapping(method = RequestMethod.POST)

    @ResponseStatus(HttpStatus.CREATED)
    public DeveloperNumberSetting create( HttpServletRequest req, HttpServletResponse res,@PathVariable("numberId") String numberId,@Valid @RequestBody DeveloperNumberSetting developerNumberSetting, BindingResult result) throws Exception {
        // Spring fills BindingResult instead of throwing because it directly follows the @Valid
        // body; the first field error's default message becomes the InvalidParamException text.
        if(result.hasErrors()){
        	throw new InvalidParamException(result.getFieldError().getDefaultMessage(),messageSource);
        }
        // Set before the count, so the duplicate check and the inserted row both carry the path's
        // number id, overriding any userDdiId sent in the body.
        developerNumberSetting.setUserDdiId(numberId);
        int count = this.developerNumberSettingService.getCount(developerNumberSetting);
        // Any count above zero fails the request with a conflict before anything is written.
        if(count > 0) {
        	throw new ConflictedException("client app is exists.",messageSource);
        }
        // The request model's return value is not used here; this call runs only after the
        // duplicate check has passed.
        this.getRequestModel(req);
        this.developerNumberSettingService.create(developerNumberSetting);
        // Returns the same body object that was handed to create, not a fresh read.
        return developerNumberSetting;
    }

    @ApiOperation(notes = "CheckAppId", value = "Check developer number Setting by id")
    @RequestMapping(value = "/{settingId}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Object get(@PathVariable("numberId") String numberId,@PathVariable("settingId") String settingId, HttpServletRequest req)
            throws Exception {
    	this.getRequestModel(req);
    	// A fresh probe object carries only the setting id and the number id, so the lookup is
    	// keyed on that pair.
    	DeveloperNumberSetting developerNumberSetting  = new DeveloperNumberSetting();
    	developerNumberSetting.setId(settingId);
    	developerNumberSetting.setUserDdiId(numberId);
        return this.developerNumberSettingService.get(developerNumberSetting);
    }

    @ApiOperation(notes = "GetAll", value = "Get all developer number Setting")
    @RequestMapping(method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Object getList(@ApiParam(name = "offset", value = "offset for developerNumberSetting list", defaultValue = "0")
    @RequestParam(defaultValue = "0") Integer offset,
    @ApiParam(name = "limit", value = "limit for developerNumberSetting list", defaultValue = "10")
    @RequestParam(defaultValue = "10") Integer limit,
    @PathVariable("numberId") String numberId, DeveloperNumberSetting developerNumberSetting, HttpServletRequest req) throws Exception {
    	this.getRequestModel(req);
        // The filter is bound from query parameters; the path's number id overrides any userDdiId
        // given there, keeping results within this number.
        developerNumberSetting.setUserDdiId(numberId);
    	log.info("getting developerNumberSetting  list....");
    	LinkedHashMap<String, Object> dataAsMap =  new LinkedHashMap<String, Object>();
    	// PageInfo takes the total from a PageHelper Page, or otherwise from the list's size. For
    	// example, 10 rows returned out of 37 matches gives getPaging a total of 37, with offset 0
    	// and limit 10 by default.
    	PageInfo pageInfo = new PageInfo(this.developerNumberSettingService.getList(developerNumberSetting, offset, limit));
    	dataAsMap.put("paging", this.getPaging(offset, limit, pageInfo.getTotal(), req));
        dataAsMap.put("data", pageInfo.getList());
        return dataAsMap;
    }

    @ApiOperation(notes = "Update", value = "Update developer number Setting setting")
    @RequestMapping(value = "/{settingId}", method = RequestMethod.PUT)

    @ResponseStatus(HttpStatus.OK)
    public Object update(@PathVariable("numberId") String numberId,@PathVariable("settingId") String settingId,HttpServletRequest req, @RequestBody DeveloperNumberSetting developerNumberSetting) throws Exception {
    	this.getRequestModel(req);
        // Both ids come from the path and override any values in the body, so body fields cannot
        // point the update at another setting or number.
        developerNumberSetting.setUserDdiId(numberId);
        developerNumberSetting.setId(settingId);
    	this.developerNumberSettingService.update(developerNumberSetting);
    	// Reads the row back after the write, so the response shows stored state rather than
    	// echoing the request.
    	return this.developerNumberSettingService.get(developerNumberSetting);
    }
}
