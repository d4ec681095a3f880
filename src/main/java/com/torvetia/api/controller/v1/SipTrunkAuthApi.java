/*
 * Serves the auth entries nested under a single trunk at
 * /v2/sip_trunks/{sipTrunkId}/sip_trunk_auths, with create, get by id, paged list and update
 * handlers backed by SipTrunkAuthService. Each handler copies the sipTrunkId path variable onto
 * the entity before calling the service, tying the operation to the parent trunk named in the URL.
 * Each handler also calls the inherited getRequestModel on the request. Responses reuse the shapes
 * of the trunk endpoints: the created object, a single record, or a paging-plus-data map.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.developer.model.SipTrunkAuth;
import com.torvetia.api.service.v1.SipTrunkAuthService;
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

@Api(value = "developer' sip trunk user", produces = "application/json, application/xml")
@RestController
@RequestMapping(value = "/v2/sip_trunks/{sipTrunkId}/sip_trunk_auths", produces = { "application/json", "application/xml" })
public class SipTrunkAuthApi extends ApiControllerBase implements DefaultMapping {
    private static final Logger log = LoggerFactory.getLogger(SipTrunkAuthApi.class);

    // Resolved by the bean name sipTrunkAuthService.
    @Resource(name = "sipTrunkAuthService")
    private SipTrunkAuthService sipTrunkAuthService;

    @ApiOperation(notes = "Create", value = "Create sipTrunkAuth")
    @RequestMapping(method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.CREATED)
    public SipTrunkAuth create(HttpServletRequest req, HttpServletResponse res, @PathVariable String sipTrunkId, @Valid @RequestBody SipTrunkAuth sipTrunkAuth,
                               BindingResult result) throws Exception {
        // Validation errors land in BindingResult because it is declared right after the @Valid
        // body. Only the first field error's default message is reported.
        if (result.hasErrors()) {
            throw new InvalidParamException(result.getFieldError().getDefaultMessage(), messageSource);
        }

        // The parent trunk id must be on the entity before getCount, so the duplicate check sees
        // the posted fields scoped to the trunk in the URL. A count of 1 or more raises a conflict
        // and nothing is created.
        sipTrunkAuth.setSipTrunkId(sipTrunkId);
        int count = sipTrunkAuthService.getCount(sipTrunkAuth);
        if (count > 0) {
            throw new ConflictedException("sipTrunkAuth is exists.", messageSource);
        }

        getRequestModel(req);

        sipTrunkAuthService.create(sipTrunkAuth);
        // The request object itself is returned with status 201, carrying whatever the service set
        // on it during create.
        return sipTrunkAuth;
    }

    @ApiOperation(notes = "CheckAppId", value = "Check sipTrunkAuth by id")
    @RequestMapping(value = "/{sipTrunkAuthId}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Object get(@PathVariable String sipTrunkId, @PathVariable("sipTrunkAuthId") String sipTrunkAuthId, HttpServletRequest req) throws Exception {
        getRequestModel(req);

        // The probe holds only the auth id and the trunk id from the path. The second path
        // variable is bound by its explicit name sipTrunkAuthId.
        SipTrunkAuth sipTrunkAuth = new SipTrunkAuth();
        sipTrunkAuth.setId(sipTrunkAuthId);
        sipTrunkAuth.setSipTrunkId(sipTrunkId);

        return sipTrunkAuthService.get(sipTrunkAuth);
    }

    @ApiOperation(notes = "GetAll", value = "Get all sipTrunkAuth")
    @RequestMapping(method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Object getList(@ApiParam(name = "offset", value = "offset for sipTrunkAuth list", defaultValue = "0") @RequestParam(defaultValue = "0") Integer offset,
                          @ApiParam(name = "limit", value = "limit for sipTrunkAuth list", defaultValue = "10") @RequestParam(defaultValue = "10") Integer limit,
                          @PathVariable String sipTrunkId,
                          SipTrunkAuth sipTrunkAuth,
                          HttpServletRequest req) throws Exception {
        getRequestModel(req);

        // Query parameters bound into sipTrunkAuth serve as filters, while the trunk id always
        // comes from the path and overrides any query value.
        sipTrunkAuth.setSipTrunkId(sipTrunkId);

        log.info("getting sipTrunkAuth  list....");
        LinkedHashMap<String, Object> dataAsMap = new LinkedHashMap<String, Object>();
        // With no parameters, offset 0 and limit 10 are passed to the service. PageInfo then
        // provides the total for getPaging and the current page's rows.
        PageInfo pageInfo = new PageInfo(sipTrunkAuthService.getList(sipTrunkAuth, offset, limit));

        // Insertion order of the LinkedHashMap puts paging ahead of data in the output.
        dataAsMap.put("paging", getPaging(offset, limit, pageInfo.getTotal(), req));
        dataAsMap.put("data", pageInfo.getList());

        return dataAsMap;
    }

    @ApiOperation(notes = "Update", value = "Update sipTrunkAuth setting")
    @RequestMapping(value = "/{sipTrunkAuthId}", method = RequestMethod.PUT)
    @ResponseStatus(HttpStatus.OK)
    public Object update(@PathVariable String sipTrunkId, @PathVariable("sipTrunkAuthId") String sipTrunkAuthId, HttpServletRequest req, @RequestBody SipTrunkAuth sipTrunkAuth) throws Exception {
        getRequestModel(req);
        // Both ids are taken from the path and overwrite any in the body, so the URL alone decides
        // which entry is updated.
        sipTrunkAuth.setSipTrunkId(sipTrunkId);
        sipTrunkAuth.setId(sipTrunkAuthId);

        sipTrunkAuthService.update(sipTrunkAuth);
        // The response is a fresh get of the same entry, reflecting the stored state after update
        // rather than echoing the request body.
        return sipTrunkAuthService.get(sipTrunkAuth);
    }

}
