/*
 * Manages the settings of one server app under /v2/server_apps/{serverAppId}/settings, using
 * ServerAppSettingService for the settings and ServerAppService for the parent app. Each handler
 * writes the path's serverAppId into the setting and calls checkServerApp, which looks the app up
 * under the developer id from the request model. Read, list and update run that lookup before
 * touching any setting. Create runs validation and the duplicate count first, and does the lookup
 * only afterwards, just before inserting.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.developer.model.ServerApp;
import com.torvetia.api.developer.model.ServerAppSetting;
import com.torvetia.api.service.v1.ServerAppService;
import com.torvetia.api.service.v1.ServerAppSettingService;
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

@Api(value = "developer' server app setting", produces = MediaType.APPLICATION_JSON_VALUE
        + ", " + MediaType.APPLICATION_XML_VALUE)
@RestController
@RequestMapping(value = "/v2/server_apps/{serverAppId}/settings", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
public class ServerAppSettingApi extends ApiControllerBase implements DefaultMapping {
    private static final Logger log = LoggerFactory.getLogger(ServerAppSettingApi.class);

    // Reads and writes the settings themselves.
    @Resource(name = "serverAppSettingService")
    private ServerAppSettingService serverAppSettingService;

    // Used only by checkServerApp to look up the parent app.
    @Resource(name = "serverAppService")
    private ServerAppService serverAppService;

    @ApiOperation(notes = "Create", value = "Create serverAppSetting")
    @RequestMapping(method = RequestMethod.POST)

    @ResponseStatus(HttpStatus.CREATED)
    public ServerAppSetting create( HttpServletRequest req, HttpServletResponse res,@PathVariable String serverAppId,@Valid @RequestBody ServerAppSetting serverAppSetting, BindingResult result) throws Exception {
        // The first field error's default message is reported before any count or lookup.
        if(result.hasErrors()){
        	throw new InvalidParamException(result.getFieldError().getDefaultMessage(),messageSource);
        }
        // The path's app id overrides the body's before the count, so duplicates are counted with
        // that app id set.
        serverAppSetting.setAppId(serverAppId);
        int count = this.serverAppSettingService.getCount(serverAppSetting);
        if(count > 0) {
        	throw new ConflictedException("serverAppSetting is exists.",messageSource);
        }
        // The conflict check above runs before this lookup, and the insert runs only after
        // checkServerApp returns.
        GlobalModel globalModel = this.getRequestModel(req);
        checkServerApp(serverAppId, globalModel);
        this.serverAppSettingService.create(serverAppSetting);
        // Returns the posted object itself rather than a stored copy.
        return serverAppSetting;
    }

    @ApiOperation(notes = "CheckAppId", value = "Check serverAppSetting by id")
    @RequestMapping(value = "/{settingId}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Object get(@PathVariable String serverAppId,@PathVariable("settingId") String settingId, HttpServletRequest req)
            throws Exception {
    	GlobalModel globalModel = this.getRequestModel(req);
    	// The parent app lookup comes first, so a setting is read only after checkServerApp has
    	// returned for this developer and app.
    	checkServerApp(serverAppId, globalModel);
    	ServerAppSetting serverAppSetting  = new ServerAppSetting();
    	// The probe carries only the setting id and the app id.
    	serverAppSetting.setId(settingId);
    	serverAppSetting.setAppId(serverAppId);
        return this.serverAppSettingService.get(serverAppSetting);
    }

    @ApiOperation(notes = "GetAll", value = "Get all serverAppSetting")
    @RequestMapping(method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Object getList(@ApiParam(name = "offset", value = "offset for serverAppSetting list", defaultValue = "0")
    @RequestParam(defaultValue = "0") Integer offset,
    @ApiParam(name = "limit", value = "limit for serverAppSetting list", defaultValue = "10")
    @RequestParam(defaultValue = "10") Integer limit,
    @PathVariable String serverAppId, ServerAppSetting serverAppSetting, HttpServletRequest req) throws Exception {
    	GlobalModel globalModel = this.getRequestModel(req);
    	checkServerApp(serverAppId, globalModel);
        // The query-bound filter is forced to the path's app id, whatever appId the query string
        // carried.
        serverAppSetting.setAppId(serverAppId);
    	log.info("getting serverAppSetting  list....");
    	LinkedHashMap<String, Object> dataAsMap =  new LinkedHashMap<String, Object>();
    	// The paging total comes from PageInfo: from the PageHelper Page when one is returned,
    	// otherwise the list size. Offset 0 and limit 10 are the defaults.
    	PageInfo pageInfo = new PageInfo(this.serverAppSettingService.getList(serverAppSetting, offset, limit));
    	dataAsMap.put("paging", this.getPaging(offset, limit, pageInfo.getTotal(), req));
        dataAsMap.put("data", pageInfo.getList());
        return dataAsMap;
    }

    @ApiOperation(notes = "Update", value = "Update serverAppSetting setting")
    @RequestMapping(value = "/{settingId}", method = RequestMethod.PUT)

    @ResponseStatus(HttpStatus.OK)
    public Object update(@PathVariable String serverAppId,@PathVariable("settingId") String settingId,HttpServletRequest req, @RequestBody ServerAppSetting serverAppSetting) throws Exception {
    	GlobalModel globalModel = this.getRequestModel(req);
    	checkServerApp(serverAppId, globalModel);
        // Both ids from the path override the body; the setting is then updated and read back.
        serverAppSetting.setAppId(serverAppId);
        serverAppSetting.setId(settingId);
    	this.serverAppSettingService.update(serverAppSetting);
    	return this.serverAppSettingService.get(serverAppSetting);
    }

    /** The server app must be the requesting developer's: NotFoundException otherwise. */
    private void checkServerApp(String serverAppId, GlobalModel globalModel) throws Exception {
        // The value returned by get is discarded; this method's whole effect comes from the get
        // call made with this app id and developer id pair.
        ServerApp serverApp = new ServerApp();
        serverApp.setAppId(serverAppId);
        serverApp.setDeveloperId(globalModel.getDeveloperId());
        this.serverAppService.get(serverApp);
    }
}
