/*
 * Serves developer records at two base paths, /v2/developers and /admin/developers, and both map
 * to the same handlers. Each handler builds or fills a Developer and passes it to
 * DeveloperService. The developerId path segment is stored as the developer's userId. Create
 * validates the body and rejects duplicates before it writes, then returns a fresh read. Update
 * writes and rereads the same way.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.developer.model.Developer;
import com.torvetia.api.service.v1.DeveloperService;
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

@Api(value = "developer api",
        produces = "application/json, application/xml")
@RestController
@RequestMapping(value = {"/v2/developers", "/admin/developers"},
        produces = {"application/json", "application/xml"})
public class DeveloperApi extends ApiControllerBase implements DefaultMapping {
    private static final Logger log = LoggerFactory.getLogger(DeveloperApi.class);

    // Injected by the bean name developer_service, not by type.
    @Resource(name = "developer_service")
    private DeveloperService developerService;

    @ApiOperation(notes = "Create", value = "Create developer setting")
    @RequestMapping(method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.CREATED)
    public Developer create(HttpServletRequest req, HttpServletResponse res,
                          @Valid @RequestBody Developer developer, BindingResult result) throws Exception {

        // Spring places @Valid failures in the BindingResult that follows the body; only the first
        // field error's message is reported.
        if (result.hasErrors()) {
            throw new InvalidParamException(result.getFieldError().getDefaultMessage(), this.messageSource);
        }

        // The count runs on the body exactly as sent, so the request's fields alone decide what
        // counts as a duplicate.
        int count = developerService.getCount(developer);
        if (count > 0) {
            throw new ConflictedException("developer setting is exists.", this.messageSource);
        }

        getRequestData(req);

        developerService.create(developer);

        // Returns the result of get after the write rather than the request body, so the 201
        // response shows the stored form.
        return developerService.get(developer);
    }

    @ApiOperation(notes = "CheckAppId", value = "Check developer by id")
    @RequestMapping(value = "/{developerId}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Object get(@PathVariable String developerId, HttpServletRequest req) throws Exception {
        getRequestData(req);
        Developer developer = new Developer();
        // The path value named developerId is stored as userId, and the lookup is keyed on it.
        developer.setUserId(developerId);

        return developerService.get(developer);
    }

    // The unannotated developer parameter is filled from query parameters and passed as the list
    // filter; offset and limit default to 0 and 10.
    @ApiOperation(notes = "GetAll", value = "Get all developer")
    @RequestMapping(method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Object getList(@ApiParam(name = "offset", value = "offset for developer list", defaultValue = "0") @RequestParam(defaultValue = "0") Integer offset,
                          @ApiParam(name = "limit", value = "limit for developer list", defaultValue = "10") @RequestParam(defaultValue = "10") Integer limit, Developer developer, HttpServletRequest req) throws Exception {

        getRequestData(req);

        log.info("getting developer settings list....");
        // Insertion order is kept, so paging appears before data in the response.
        LinkedHashMap<String, Object> dataAsMap = new LinkedHashMap<>();
        // PageInfo wraps the service's list and supplies the total that getPaging needs alongside
        // offset, limit and the request.
        PageInfo pageInfo = new PageInfo(
                developerService.getList(developer, offset, limit));

        dataAsMap.put("paging", getPaging(offset, limit, pageInfo.getTotal(), req));
        dataAsMap.put("data", pageInfo.getList());
        return dataAsMap;
    }

    @ApiOperation(notes = "Update", value = "Update developer setting")
    @RequestMapping(value = "/{developerId}", method = RequestMethod.PUT)
    @ResponseStatus(HttpStatus.OK)
    public Object update(@PathVariable String developerId, HttpServletRequest req, @RequestBody Developer developer) throws Exception {
        getRequestData(req);

        // The path id replaces any userId in the body, so the update applies to the addressed
        // developer.
        developer.setUserId(developerId);


        developerService.update(developer);

        // Rereads after the update, so the response reflects stored values.
        return developerService.get(developer);
    }


    // Builds named links under baseUrl in a fixed order; for example, a baseUrl of
    // /v2/developers/d1 yields /v2/developers/d1/SIP, /v2/developers/d1/balances and
    // /v2/developers/d1/usages/cdrs.
    private LinkedHashMap<String, Object> getSubResources(String baseUrl) {
        LinkedHashMap<String, Object> sub_resource_uris = new LinkedHashMap<>();
        sub_resource_uris.put("sip_accounts", baseUrl + "/SIP");
        sub_resource_uris.put("balances", baseUrl + "/balances");
        sub_resource_uris.put("usages", baseUrl + "/usages/cdrs");
        return sub_resource_uris;
    }

}
