/*
 * Handles the IP entries nested under one trunk at /v2/sip_trunks/{sipTrunkId}/sip_trunk_ips,
 * delegating create, lookup, paged listing and update to SipTrunkIpService. Before each service
 * call, the sipTrunkId path variable is copied onto the SipTrunkIp entity so the service always
 * receives the parent trunk from the URL. Each handler also invokes the inherited getRequestModel.
 * Create refuses duplicates by count, and list returns a map holding paging details and the page
 * data.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.developer.model.SipTrunkIp;
import com.torvetia.api.service.v1.SipTrunkIpService;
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

@Api(value = "developer' sip trunk ip", produces = "application/json, application/xml")
@RestController
@RequestMapping(value = "/v2/sip_trunks/{sipTrunkId}/sip_trunk_ips", produces = { "application/json", "application/xml" })
public class SipTrunkIpApi extends ApiControllerBase implements DefaultMapping {
    private static final Logger log = LoggerFactory.getLogger(SipTrunkIpApi.class);

    // Wired by the bean name sipTrunkIpService.
    @Resource(name = "sipTrunkIpService")
    private SipTrunkIpService sipTrunkIpService;

    @ApiOperation(notes = "Create", value = "Create sipTrunkIp")
    @RequestMapping(method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.CREATED)
    public SipTrunkIp create(HttpServletRequest req, HttpServletResponse res, @PathVariable String sipTrunkId, @Valid @RequestBody SipTrunkIp sipTrunkIp,
                             BindingResult result) throws Exception {
        // BindingResult follows the @Valid body, so Spring collects validation errors here instead
        // of throwing. The first field error's default message becomes the InvalidParamException
        // text.
        if (result.hasErrors()) {
            throw new InvalidParamException(result.getFieldError().getDefaultMessage(), messageSource);
        }

        // Setting the parent id first makes the duplicate count include the trunk from the URL
        // alongside the posted fields. For example, a count of 2 or of 1 both lead to a conflict,
        // and only 0 lets create run.
        sipTrunkIp.setSipTrunkId(sipTrunkId);
        int count = sipTrunkIpService.getCount(sipTrunkIp);
        if (count > 0) {
            throw new ConflictedException("sipTrunkIp is exists.", messageSource);
        }

        getRequestModel(req);

        sipTrunkIpService.create(sipTrunkIp);
        // The posted instance is returned as the 201 body, including any values the service
        // assigned to it while creating.
        return sipTrunkIp;
    }

    @ApiOperation(notes = "CheckAppId", value = "Check sipTrunkIp by id")
    @RequestMapping(value = "/{sipTrunkIpId}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Object get(@PathVariable String sipTrunkId, @PathVariable("sipTrunkIpId") String sipTrunkIpId, HttpServletRequest req) throws Exception {
        getRequestModel(req);

        // Only the IP entry id and the trunk id go into the probe. sipTrunkIpId is bound by name
        // from the second path segment.
        SipTrunkIp sipTrunkIp = new SipTrunkIp();
        sipTrunkIp.setId(sipTrunkIpId);
        sipTrunkIp.setSipTrunkId(sipTrunkId);

        return sipTrunkIpService.get(sipTrunkIp);
    }

    @ApiOperation(notes = "GetAll", value = "Get all sipTrunkIp")
    @RequestMapping(method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Object getList(@ApiParam(name = "offset", value = "offset for sipTrunkIp list", defaultValue = "0") @RequestParam(defaultValue = "0") Integer offset,
                          @ApiParam(name = "limit", value = "limit for sipTrunkIp list", defaultValue = "10") @RequestParam(defaultValue = "10") Integer limit,
                          @PathVariable String sipTrunkId,
                          SipTrunkIp sipTrunkIp,
                          HttpServletRequest req) throws Exception {
        getRequestModel(req);

        // Fields bound from query parameters filter the list. The trunk id is forced from the path
        // so listing stays under the URL's trunk.
        sipTrunkIp.setSipTrunkId(sipTrunkId);

        log.info("getting sipTrunkIp  list....");
        LinkedHashMap<String, Object> dataAsMap = new LinkedHashMap<String, Object>();
        // Missing offset and limit fall back to 0 and 10. PageInfo wraps the service's list to
        // supply the total for getPaging and the page rows.
        PageInfo pageInfo = new PageInfo(sipTrunkIpService.getList(sipTrunkIp, offset, limit));

        // Because LinkedHashMap preserves insertion order, paging is serialized before data.
        dataAsMap.put("paging", getPaging(offset, limit, pageInfo.getTotal(), req));
        dataAsMap.put("data", pageInfo.getList());

        return dataAsMap;
    }

    @ApiOperation(notes = "Update", value = "Update sipTrunkIp setting")
    @RequestMapping(value = "/{sipTrunkIpId}", method = RequestMethod.PUT)
    @ResponseStatus(HttpStatus.OK)
    public Object update(@PathVariable String sipTrunkId, @PathVariable("sipTrunkIpId") String sipTrunkIpId, HttpServletRequest req, @RequestBody SipTrunkIp sipTrunkIp) throws Exception {
        getRequestModel(req);
        // Path values replace any trunk id or entry id in the body, so the URL determines which IP
        // entry changes.
        sipTrunkIp.setSipTrunkId(sipTrunkId);
        sipTrunkIp.setId(sipTrunkIpId);

        sipTrunkIpService.update(sipTrunkIp);
        // A follow-up get returns the entry as the service now holds it, not the body that was
        // submitted.
        return sipTrunkIpService.get(sipTrunkIp);
    }

}
