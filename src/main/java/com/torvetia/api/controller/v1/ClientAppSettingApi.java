/*
 * Serves settings that belong to one client app, nested at /v2/client_apps/{clientAppId}/settings,
 * with create, fetch, list and update handlers. Each handler takes clientAppId from the URL path
 * and sets it on a ClientAppSetting before passing it to ClientAppSettingService. The parent app
 * is therefore chosen by the path and not by the body or the query string. Create runs bean
 * validation and a duplicate count before it writes. Update writes and then rereads the setting by
 * its id and app id.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.developer.model.ClientAppSetting;
import com.torvetia.api.service.v1.ClientAppSettingService;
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
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "client app setting",
        produces = "application/json, application/xml")
@RestController
@RequestMapping(value = "/v2/client_apps/{clientAppId}/settings", produces = {"application/json", "application/xml"})
public class ClientAppSettingApi extends ApiControllerBase implements DefaultMapping {
    private static final Logger log = LoggerFactory.getLogger(ClientAppSettingApi.class);

    // Injected by bean name, so this string must match the registered service bean.
    @Resource(name = "clientAppSettingService")
    private ClientAppSettingService clientAppSettingService;

    @ApiOperation(notes = "Create", value = "Create client App Setting")
    @RequestMapping(method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.CREATED)
    public ClientAppSetting create(HttpServletRequest req, HttpServletResponse res, @PathVariable String clientAppId,
                                   @Valid @RequestBody ClientAppSetting clientAppSetting, BindingResult result) throws Exception {

        // BindingResult right after the @Valid body makes Spring collect errors rather than throw;
        // the first field error's default message becomes the InvalidParamException text.
        if (result.hasErrors()) {
            throw new InvalidParamException(result.getFieldError().getDefaultMessage(), this.messageSource);
        }

        // The app id comes from the path and is set before counting, so the duplicate probe
        // combines the body's fields with this app.
        clientAppSetting.setClientAppId(clientAppId);
        int count = clientAppSettingService.getCount(clientAppSetting);
        // A positive count stops the request with ConflictedException, so nothing is created.
        if (count > 0) {
            throw new ConflictedException("client app is exists.", this.messageSource);
        }

        getRequestModel(req);

        clientAppSettingService.create(clientAppSetting);

        // Returns the same object passed to create, so any fields the service sets on it are
        // included in the 201 response.
        return clientAppSetting;
    }

    @ApiOperation(notes = "CheckAppId", value = "Check client App Setting by id")
    @RequestMapping(value = "/{settingId}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Object get(@PathVariable String clientAppId, @PathVariable("settingId") String settingId, HttpServletRequest req) throws Exception {
        getRequestModel(req);

        ClientAppSetting clientAppSetting = new ClientAppSetting();
        // The setting id and the app id both come from the path, so the lookup is for this setting
        // within this app.
        clientAppSetting.setId(settingId);
        clientAppSetting.setClientAppId(clientAppId);

        return clientAppSettingService.get(clientAppSetting);
    }

    // clientAppSetting is bound by Spring from query parameters and serves as a filter; offset and
    // limit default to 0 and 10.
    @ApiOperation(notes = "GetAll", value = "Get all client App Setting")
    @RequestMapping(method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Object getList(@ApiParam(name = "offset", value = "offset for clientAppSetting list", defaultValue = "0") @RequestParam(defaultValue = "0") Integer offset,
                          @ApiParam(name = "limit", value = "limit for clientAppSetting list", defaultValue = "10") @RequestParam(defaultValue = "10") Integer limit, @PathVariable String clientAppId, ClientAppSetting clientAppSetting, HttpServletRequest req) throws Exception {

        getRequestModel(req);

        // Overrides any clientAppId bound from the query string with the path's id.
        clientAppSetting.setClientAppId(clientAppId);
        log.info("getting clientAppSetting  list....");
        // LinkedHashMap preserves insertion order, so paging is serialized ahead of data.
        LinkedHashMap<String, Object> dataAsMap = new LinkedHashMap<>();
        // PageInfo takes the total from the wrapped list; getPaging combines it with offset, limit
        // and the request, for example offset 0 and limit 10 by default.
        PageInfo pageInfo = new PageInfo(
                clientAppSettingService.getList(clientAppSetting, offset, limit));

        dataAsMap.put("paging", getPaging(offset, limit, pageInfo.getTotal(), req));
        dataAsMap.put("data", pageInfo.getList());
        return dataAsMap;
    }


    @ApiOperation(notes = "Update", value = "Update client App Setting setting")
    @RequestMapping(value = "/{settingId}", method = RequestMethod.PUT)
    @ResponseStatus(HttpStatus.OK)
    public Object update(@PathVariable String clientAppId, @PathVariable("settingId") String settingId, HttpServletRequest req, @RequestBody ClientAppSetting clientAppSetting) throws Exception {
        getRequestModel(req);

        // The path's app id and setting id replace whatever the body carries, so the update
        // targets the addressed setting.
        clientAppSetting.setClientAppId(clientAppId);

        clientAppSetting.setId(settingId);

        clientAppSettingService.update(clientAppSetting);

        // Rereads the setting with the same ids, so the response shows stored values rather than
        // only the fields sent.
        return clientAppSettingService.get(clientAppSetting);
    }
}
