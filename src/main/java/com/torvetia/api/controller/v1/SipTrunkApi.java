/*
 * Exposes REST endpoints under /v2/sip_trunks for creating, reading, paging through and updating
 * trunk records belonging to the developer of the current request. Every handler first calls the
 * inherited getRequestModel and writes its developer id onto the entity, replacing any developer
 * id the client sent. It then delegates to the injected SipTrunkService. Create adds a duplicate
 * check before storing, and list wraps the page in a paging envelope.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.developer.model.SipTrunk;
import com.torvetia.api.service.v1.SipTrunkService;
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

@Api(value = "developer' sip trunk", produces = "application/json, application/xml")
@RestController
@RequestMapping(value = "/v2/sip_trunks", produces = { "application/json", "application/xml" })
public class SipTrunkApi extends ApiControllerBase implements DefaultMapping {
    private static final Logger log = LoggerFactory.getLogger(SipTrunkApi.class);

    // Injected by the bean name sipTrunkService rather than by type.
    @Resource(name = "sipTrunkService")
    private SipTrunkService sipTrunkService;

    @ApiOperation(notes = "Create", value = "Create sipTrunk")
    @RequestMapping(method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.CREATED)
    public SipTrunk create(HttpServletRequest req, HttpServletResponse res, @Valid @RequestBody SipTrunk sipTrunk,
                           BindingResult result) throws Exception {
        // Spring routes validation failures into BindingResult only because it directly follows
        // the @Valid body. The first field error's default message becomes the
        // InvalidParamException text.
        if (result.hasErrors()) {
            throw new InvalidParamException(result.getFieldError().getDefaultMessage(), messageSource);
        }

        // The developer id is set before counting, so the duplicate check receives the posted
        // fields together with this developer's id. Any positive count, for example 1, stops the
        // request with a conflict before create is called.
        GlobalModel globalModel = getRequestModel(req);
        sipTrunk.setDeveloperId(globalModel.getDeveloperId());
        int count = sipTrunkService.getCount(sipTrunk);
        if (count > 0) {
            throw new ConflictedException("sipTrunk is exists.", messageSource);
        }

        sipTrunkService.create(sipTrunk);
        // Returns the same instance handed to create, so any field the service sets on it appears
        // in the 201 response.
        return sipTrunk;
    }

    @ApiOperation(notes = "CheckAppId", value = "Check sipTrunk by id")
    @RequestMapping(value = "/{sipTrunkId}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Object get(@PathVariable String sipTrunkId, HttpServletRequest req) throws Exception {
        GlobalModel globalModel = getRequestModel(req);

        // A fresh probe carrying only the developer id and the path id goes to the service, so
        // nothing else from the request can influence the lookup.
        SipTrunk sipTrunk = new SipTrunk();
        sipTrunk.setDeveloperId(globalModel.getDeveloperId());
        sipTrunk.setSipTrunkId(sipTrunkId);

        return sipTrunkService.get(sipTrunk);
    }

    @ApiOperation(notes = "GetAll", value = "Get all sipTrunk")
    @RequestMapping(method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Object getList(@ApiParam(name = "offset", value = "offset for sipTrunk list", defaultValue = "0") @RequestParam(defaultValue = "0") Integer offset,
                          @ApiParam(name = "limit", value = "limit for sipTrunk list", defaultValue = "10") @RequestParam(defaultValue = "10") Integer limit,
                          SipTrunk sipTrunk,
                          HttpServletRequest req) throws Exception {
        GlobalModel globalModel = getRequestModel(req);

        // Query parameters bound into sipTrunk act as list filters, and the developer id from the
        // request model replaces any value supplied that way.
        sipTrunk.setDeveloperId(globalModel.getDeveloperId());

        log.info("getting sipTrunk settings list....");
        LinkedHashMap<String, Object> dataAsMap = new LinkedHashMap<String, Object>();
        // offset defaults to 0 and limit to 10 when absent. PageInfo supplies both the total used
        // for paging links and the rows for this page.
        PageInfo pageInfo = new PageInfo(sipTrunkService.getList(sipTrunk, offset, limit));

        // LinkedHashMap keeps insertion order, so the serialized response lists paging before
        // data.
        dataAsMap.put("paging", getPaging(offset, limit, pageInfo.getTotal(), req));
        dataAsMap.put("data", pageInfo.getList());

        return dataAsMap;
    }

    @ApiOperation(notes = "Update", value = "Update sipTrunk")
    @RequestMapping(value = "/{sipTrunkId}", method = RequestMethod.PUT)
    @ResponseStatus(HttpStatus.OK)
    public Object update(@PathVariable String sipTrunkId, HttpServletRequest req, @RequestBody SipTrunk sipTrunk) throws Exception {
        GlobalModel globalModel = getRequestModel(req);
        // The path id and developer id overwrite whatever the body carried, so the body cannot
        // point the update at another record or developer.
        sipTrunk.setSipTrunkId(sipTrunkId);
        sipTrunk.setDeveloperId(globalModel.getDeveloperId());

        sipTrunkService.update(sipTrunk);

        // The result is re-read through get after updating, so the response shows what the service
        // now holds rather than the possibly partial body that was sent.
        return sipTrunkService.get(sipTrunk);
    }

}
