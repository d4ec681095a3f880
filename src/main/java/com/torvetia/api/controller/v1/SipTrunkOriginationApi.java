/*
 * Provides REST handlers for the origination entries of one trunk at
 * /v2/sip_trunks/{sipTrunkId}/sip_trunk_originations, backed by SipTrunkOriginationService. On
 * each request the handler stamps the sipTrunkId path variable onto a SipTrunkOrigination, either
 * the bound body, the query-bound filter, or a new probe, before calling the service. Each handler
 * also calls the inherited getRequestModel. Create is guarded by validation and a duplicate count.
 * List returns paging metadata with the rows, and update answers with a re-read of the stored
 * entry.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.developer.model.SipTrunkOrigination;
import com.torvetia.api.service.v1.SipTrunkOriginationService;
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

@Api(value = "developer' sip trunk origination", produces = "application/json, application/xml")
@RestController
@RequestMapping(value = "/v2/sip_trunks/{sipTrunkId}/sip_trunk_originations", produces = { "application/json", "application/xml" })
public class SipTrunkOriginationApi extends ApiControllerBase implements DefaultMapping {
    private static final Logger log = LoggerFactory.getLogger(SipTrunkOriginationApi.class);

    // Injected by the bean name sipTrunkOriginationService rather than by type.
    @Resource(name = "sipTrunkOriginationService")
    private SipTrunkOriginationService sipTrunkOriginationService;

    @ApiOperation(notes = "Create", value = "Create sipTrunkOrigination")
    @RequestMapping(method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.CREATED)
    public SipTrunkOrigination create(HttpServletRequest req, HttpServletResponse res, @PathVariable String sipTrunkId, @Valid @RequestBody SipTrunkOrigination sipTrunkOrigination,
                             BindingResult result) throws Exception {
        // Spring fills BindingResult with validation failures only because it immediately follows
        // the @Valid body parameter. The first field error's default message is what the client
        // sees in the InvalidParamException.
        if (result.hasErrors()) {
            throw new InvalidParamException(result.getFieldError().getDefaultMessage(), messageSource);
        }

        // The trunk id from the URL is set before getCount, so the duplicate check is made with
        // the posted fields plus the parent trunk. Any count above 0, such as 1, throws a conflict
        // and skips create entirely.
        sipTrunkOrigination.setSipTrunkId(sipTrunkId);
        int count = sipTrunkOriginationService.getCount(sipTrunkOrigination);
        if (count > 0) {
            throw new ConflictedException("sipTrunkOrigination is exists.", messageSource);
        }

        getRequestModel(req);

        sipTrunkOriginationService.create(sipTrunkOrigination);
        // Responds with status 201 and the same object passed to create, so fields the service
        // fills in on it are visible to the caller.
        return sipTrunkOrigination;
    }

    @ApiOperation(notes = "CheckAppId", value = "Check sipTrunkOrigination by id")
    @RequestMapping(value = "/{sipTrunkOriginationId}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Object get(@PathVariable String sipTrunkId, @PathVariable("sipTrunkOriginationId") String sipTrunkOriginationId, HttpServletRequest req) throws Exception {
        getRequestModel(req);

        // The lookup probe carries just the origination id and trunk id from the path. The
        // origination id is bound by the explicit name sipTrunkOriginationId.
        SipTrunkOrigination sipTrunkOrigination = new SipTrunkOrigination();
        sipTrunkOrigination.setId(sipTrunkOriginationId);
        sipTrunkOrigination.setSipTrunkId(sipTrunkId);

        return sipTrunkOriginationService.get(sipTrunkOrigination);
    }

    @ApiOperation(notes = "GetAll", value = "Get all sipTrunkOrigination")
    @RequestMapping(method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Object getList(@ApiParam(name = "offset", value = "offset for sipTrunkOrigination list", defaultValue = "0") @RequestParam(defaultValue = "0") Integer offset,
                          @ApiParam(name = "limit", value = "limit for sipTrunkOrigination list", defaultValue = "10") @RequestParam(defaultValue = "10") Integer limit,
                          @PathVariable String sipTrunkId,
                          SipTrunkOrigination sipTrunkOrigination,
                          HttpServletRequest req) throws Exception {
        getRequestModel(req);

        // Any origination fields sent as query parameters become filters. The trunk id is
        // overwritten from the path so results stay under that trunk.
        sipTrunkOrigination.setSipTrunkId(sipTrunkId);

        log.info("getting sipTrunkOrigination  list....");
        LinkedHashMap<String, Object> dataAsMap = new LinkedHashMap<String, Object>();
        // offset and limit default to 0 and 10 and are handed to the service with the filter.
        // PageInfo then yields the total count and the current page's list.
        PageInfo pageInfo = new PageInfo(sipTrunkOriginationService.getList(sipTrunkOrigination, offset, limit));

        // getPaging receives the same offset and limit with the total, and LinkedHashMap keeps
        // paging ahead of data in the response.
        dataAsMap.put("paging", getPaging(offset, limit, pageInfo.getTotal(), req));
        dataAsMap.put("data", pageInfo.getList());

        return dataAsMap;
    }

    @ApiOperation(notes = "Update", value = "Update sipTrunkOrigination setting")
    @RequestMapping(value = "/{sipTrunkOriginationId}", method = RequestMethod.PUT)
    @ResponseStatus(HttpStatus.OK)
    public Object update(@PathVariable String sipTrunkId, @PathVariable("sipTrunkOriginationId") String sipTrunkOriginationId, HttpServletRequest req, @RequestBody SipTrunkOrigination sipTrunkOrigination) throws Exception {
        getRequestModel(req);
        // Ids from the path override those in the body, so a body cannot retarget the update to a
        // different trunk or entry.
        sipTrunkOrigination.setSipTrunkId(sipTrunkId);
        sipTrunkOrigination.setId(sipTrunkOriginationId);

        sipTrunkOriginationService.update(sipTrunkOrigination);
        // Reading the entry back after update makes the response mirror the service's stored state
        // instead of the fields the client happened to send.
        return sipTrunkOriginationService.get(sipTrunkOrigination);
    }

}
