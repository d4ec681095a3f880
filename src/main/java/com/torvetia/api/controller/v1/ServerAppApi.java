/*
 * Manages the calling developer's server apps (create, read by id, list and update), delegating to
 * ServerAppService. Every handler takes the developer id from the model returned by
 * getRequestModel and writes it into the ServerApp before any service call. Path ids and body
 * fields are therefore always combined with that developer. Create checks validation and
 * duplicates before inserting, update writes and then reads back, and list wraps the service
 * result in PageInfo for the paging block.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.developer.model.ServerApp;
import com.torvetia.api.service.v1.ServerAppService;
import com.torvetia.core.common.base.ApiControllerBase;
import com.torvetia.core.domain.GlobalModel;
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

@Api(value = "developer' server app", produces = MediaType.APPLICATION_JSON_VALUE
        + ", " + MediaType.APPLICATION_XML_VALUE)
@RestController
@RequestMapping(value = "/v2/server_apps", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
public class ServerAppApi extends ApiControllerBase implements DefaultMapping {
    private static final Logger log = LoggerFactory.getLogger(ServerAppApi.class);

    // Injected by the bean name serverAppService.
    @Resource(name = "serverAppService")
    private ServerAppService serverAppService;

    @ApiOperation(notes = "Create", value = "Create serverApp")
    @RequestMapping(method = RequestMethod.POST)

    @ResponseStatus(HttpStatus.CREATED)
    public ServerApp create( HttpServletRequest req, HttpServletResponse res,@Valid @RequestBody ServerApp serverApp, BindingResult result) throws Exception {
        // The first field error's default message is reported, before the request model is read.
        if(result.hasErrors()){
        	throw new InvalidParamException(result.getFieldError().getDefaultMessage(),messageSource);
        }
        GlobalModel globalModel = this.getRequestModel(req);
        // The request model's developer id overrides any developerId in the body and is set before
        // the duplicate count, so the count query receives it too.
        serverApp.setDeveloperId(globalModel.getDeveloperId());
        int count = this.serverAppService.getCount(serverApp);
        // A count above zero aborts with a conflict before anything is inserted.
        if(count > 0) {
        	throw new ConflictedException("serverApp is exists.",messageSource);
        }
        this.serverAppService.create(serverApp);
        // Returns the posted object after create rather than a re-read.
        return serverApp;
    }

    @ApiOperation(notes = "CheckAppId", value = "Check serverApp by id")
    @RequestMapping(value = "/{serverAppId}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Object get(@PathVariable String serverAppId, HttpServletRequest req)
            throws Exception {
    	GlobalModel globalModel = this.getRequestModel(req);
    	ServerApp serverApp  = new ServerApp();
    	// The lookup is keyed on both developer id and app id, so an app id alone is not enough to
    	// select a record.
    	serverApp.setDeveloperId(globalModel.getDeveloperId());
    	serverApp.setAppId(serverAppId);
        return this.serverAppService.get(serverApp);
    }

    @ApiOperation(notes = "GetAll", value = "Get all serverApp")
    @RequestMapping(method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Object getList(@ApiParam(name = "offset", value = "offset for serverApp list", defaultValue = "0")
    @RequestParam(defaultValue = "0") Integer offset,
    @ApiParam(name = "limit", value = "limit for serverApp list", defaultValue = "10")
    @RequestParam(defaultValue = "10") Integer limit, ServerApp serverApp, HttpServletRequest req) throws Exception {
    	GlobalModel globalModel = this.getRequestModel(req);
    	// The query-bound filter is forced to the caller's developer id, whatever developerId the
    	// query string carried.
    	serverApp.setDeveloperId(globalModel.getDeveloperId());
    	log.info("getting serverApp settings list....");
    	LinkedHashMap<String, Object> dataAsMap =  new LinkedHashMap<String, Object>();
    	// With 37 matches and limit 10, the paging total is 37 when the service returns a
    	// PageHelper Page, or otherwise the number of rows returned.
    	PageInfo pageInfo = new PageInfo(this.serverAppService.getList(serverApp, offset, limit));
    	dataAsMap.put("paging", this.getPaging(offset, limit, pageInfo.getTotal(), req));
        dataAsMap.put("data", pageInfo.getList());
        return dataAsMap;
    }

    @ApiOperation(notes = "Update", value = "Update serverApp")
    @RequestMapping(value = "/{serverAppId}", method = RequestMethod.PUT)
    @ResponseStatus(HttpStatus.OK)
    public Object update(@PathVariable String serverAppId,HttpServletRequest req, @RequestBody ServerApp serverApp) throws Exception {
    	GlobalModel globalModel = this.getRequestModel(req);
    	// The path's app id and the caller's developer id override the body, so the update targets
    	// only that pair; the row is then read back for the response.
    	serverApp.setAppId(serverAppId);
    	serverApp.setDeveloperId(globalModel.getDeveloperId());
        this.serverAppService.update(serverApp);
        return this.serverAppService.get(serverApp);
    }

}
