/*
 * Serves REST endpoints under /v2/client_apps that create, fetch, list and update client apps,
 * each tied to the developer id read from the request's GlobalModel. Each handler builds or fills
 * a ClientApp, sets that developer id on it, and passes it to ClientAppService. Create rejects
 * invalid bodies and duplicates before it writes anything. Update writes first and then reads the
 * record back, so the response shows what get returns.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.developer.model.ClientApp;
import com.torvetia.api.service.v1.ClientAppService;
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
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "client app",
        produces = "application/json, application/xml")
@RestController
@RequestMapping(value = "/v2/client_apps", produces = {"application/json", "application/xml"})
public class ClientAppApi extends ApiControllerBase implements DefaultMapping {
    private static final Logger log = LoggerFactory.getLogger(ClientAppApi.class);

    // Injected by bean name rather than by type, so renaming the service bean means changing this
    // name too.
    @Resource(name = "clientAppService")
    private ClientAppService clientAppService;

    @ApiOperation(notes = "Create", value = "Create clientApp")
    @RequestMapping(method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.CREATED)
    public ClientApp create(HttpServletRequest req, HttpServletResponse res,
                            @Valid @RequestBody ClientApp clientApp, BindingResult result) throws Exception {

        // Because BindingResult directly follows the @Valid parameter, Spring records validation
        // failures here instead of throwing; only the first field error's message is reported.
        if (result.hasErrors()) {
            throw new InvalidParamException(result.getFieldError().getDefaultMessage(), this.messageSource);
        }

        GlobalModel globalModel = getRequestModel(req);
        // The caller's developer id replaces any developerId sent in the body, and it is set
        // before counting, so the duplicate probe includes it.
        clientApp.setDeveloperId(globalModel.getDeveloperId());
        int count = clientAppService.getCount(clientApp);
        // Any positive count is treated as an existing app and answered with ConflictedException
        // before create runs.
        if (count > 0) {
            throw new ConflictedException("client app is exists.", this.messageSource);
        }

        clientAppService.create(clientApp);

        // Returns the same instance handed to create, so anything the service sets on that object
        // appears in the 201 response.
        return clientApp;
    }

    @ApiOperation(notes = "CheckAppId", value = "Check clientApp by id")
    @RequestMapping(value = "/{clientAppId}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Object get(@PathVariable String clientAppId, HttpServletRequest req) throws Exception {
        GlobalModel globalModel = getRequestModel(req);

        // The lookup probe carries both the caller's developer id and the path id, so get is keyed
        // on that pair.
        ClientApp clientApp = new ClientApp();
        clientApp.setDeveloperId(globalModel.getDeveloperId());
        clientApp.setClientAppId(clientAppId);

        return clientAppService.get(clientApp);
    }

    // The unannotated clientApp parameter is bound by Spring from query parameters, so they act as
    // list filters; offset and limit default to 0 and 10 when absent.
    @ApiOperation(notes = "GetAll", value = "Get all client App")
    @RequestMapping(method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Object getList(@ApiParam(name = "offset", value = "offset for clientApp list", defaultValue = "0") @RequestParam(defaultValue = "0") Integer offset,
                          @ApiParam(name = "limit", value = "limit for clientApp list", defaultValue = "10") @RequestParam(defaultValue = "10") Integer limit,ClientApp clientApp, HttpServletRequest req) throws Exception {

        GlobalModel globalModel = getRequestModel(req);
        // Replaces any developerId bound from the query string with the caller's id.
        clientApp.setDeveloperId(globalModel.getDeveloperId());

        log.info("getting clientApp settings list....");
        // LinkedHashMap keeps insertion order, so the serialized response shows paging before
        // data.
        LinkedHashMap<String, Object> dataAsMap = new LinkedHashMap<>();
        // PageInfo wraps the service's list and supplies the total count; with the defaults,
        // getPaging receives offset 0, limit 10, that total and the request.
        PageInfo pageInfo = new PageInfo(
                clientAppService.getList(clientApp, offset, limit));

        dataAsMap.put("paging", getPaging(offset, limit, pageInfo.getTotal(), req));
        dataAsMap.put("data", pageInfo.getList());
        return dataAsMap;
    }

    @ApiOperation(notes = "Update", value = "Update client App")
    @RequestMapping(value = "/{clientAppId}", method = RequestMethod.PUT)
    @ResponseStatus(HttpStatus.OK)
    public Object update(@PathVariable String clientAppId, HttpServletRequest req, @RequestBody ClientApp clientApp) throws Exception {

        GlobalModel globalModel = getRequestModel(req);

        // The path id and the caller's developer id override whatever the body holds for those two
        // fields.
        clientApp.setClientAppId(clientAppId);
        clientApp.setDeveloperId(globalModel.getDeveloperId());

        clientAppService.update(clientApp);

        // Reads the record back after the update, so the response reflects stored values rather
        // than only the fields sent.
        return clientAppService.get(clientApp);
    }
}
