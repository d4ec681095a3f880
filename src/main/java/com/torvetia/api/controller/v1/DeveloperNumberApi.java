/*
 * Serves developer numbers at /v2/developer_numbers with create, fetch, list and update handlers
 * backed by DeveloperNumberService. Each handler sets the developer id from the request's
 * GlobalModel on the DeveloperNumber it passes on. Fetch and update also take the number id from
 * the path. Create validates the body and rejects duplicates by count, and only then sets the
 * developer id and writes. Update writes and then reads the number back.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.developer.model.DeveloperNumber;
import com.torvetia.api.service.v1.DeveloperNumberService;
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

@Api(value = "developer' numbers",
        produces = "application/json, application/xml")
@RestController
@RequestMapping(value = "/v2/developer_numbers", produces = {"application/json", "application/xml"})
public class DeveloperNumberApi extends ApiControllerBase implements DefaultMapping {
    private static final Logger log = LoggerFactory.getLogger(DeveloperNumberApi.class);

    // Resolved by bean name, so this string must match the registered service bean.
    @Resource(name = "developerNumberService")
    private DeveloperNumberService developerNumberService;

    @ApiOperation(notes = "Create", value = "Create developerNumber")
    @RequestMapping(method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.CREATED)
    public DeveloperNumber create(HttpServletRequest req, HttpServletResponse res,
                          @Valid @RequestBody DeveloperNumber developerNumber, BindingResult result) throws Exception {

        // With BindingResult after the @Valid body, Spring collects errors instead of throwing,
        // and the first field error's message is reported.
        if (result.hasErrors()) {
            throw new InvalidParamException(result.getFieldError().getDefaultMessage(), this.messageSource);
        }

        // The count runs before the caller's developer id is set, so the probe carries whatever
        // developerId the body held.
        int count = developerNumberService.getCount(developerNumber);
        if (count > 0) {
            // A positive count ends the request with ConflictedException, and nothing is written.
            throw new ConflictedException("developerNumber is exists.", this.messageSource);
        }

        GlobalModel globalModel = getRequestModel(req);
        // Sets the caller's developer id after the duplicate check, replacing any value from the
        // body, so the stored number belongs to the caller.
        developerNumber.setDeveloperId(globalModel.getDeveloperId());

        developerNumberService.create(developerNumber);

        // Returns the instance passed to create, so any fields the service sets on it appear in
        // the 201 response.
        return developerNumber;
    }

    @ApiOperation(notes = "CheckAppId", value = "Check developerNumber by id")
    @RequestMapping(value = "/{numberId}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Object get(@PathVariable String numberId, HttpServletRequest req) throws Exception {
        GlobalModel globalModel = getRequestModel(req);

        DeveloperNumber developerNumber = new DeveloperNumber();
        // The probe pairs the caller's developer id with the path id, so get is keyed on both.
        developerNumber.setDeveloperId(globalModel.getDeveloperId());
        developerNumber.setId(numberId);

        return developerNumberService.get(developerNumber);
    }

    // developerNumber is bound from query parameters as a filter; offset and limit default to 0
    // and 10.
    @ApiOperation(notes = "GetAll", value = "Get all client App")
    @RequestMapping(method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Object getList(@ApiParam(name = "offset", value = "offset for developerNumber list", defaultValue = "0") @RequestParam(defaultValue = "0") Integer offset,
                          @ApiParam(name = "limit", value = "limit for developerNumber list", defaultValue = "10") @RequestParam(defaultValue = "10") Integer limit, DeveloperNumber developerNumber, HttpServletRequest req) throws Exception {

        GlobalModel globalModel = getRequestModel(req);
        // Replaces any developerId bound from the query string with the caller's id.
        developerNumber.setDeveloperId(globalModel.getDeveloperId());

        log.info("getting developerNumber settings list....");
        // LinkedHashMap keeps paging ahead of data in the serialized output.
        LinkedHashMap<String, Object> dataAsMap = new LinkedHashMap<>();
        // PageInfo supplies the total count from the wrapped list for getPaging, which also takes
        // offset, limit and the request.
        PageInfo pageInfo = new PageInfo(
                developerNumberService.getList(developerNumber, offset, limit));

        dataAsMap.put("paging", getPaging(offset, limit, pageInfo.getTotal(), req));
        dataAsMap.put("data", pageInfo.getList());
        return dataAsMap;
    }

    @ApiOperation(notes = "Update", value = "Update client App")
    @RequestMapping(value = "/{numberId}", method = RequestMethod.PUT)
    @ResponseStatus(HttpStatus.OK)
    public Object update(@PathVariable String numberId, HttpServletRequest req, @RequestBody DeveloperNumber developerNumber) throws Exception {

        GlobalModel globalModel = getRequestModel(req);

        // The path id and the caller's developer id override the body's values, so the update
        // targets the addressed number under this developer.
        developerNumber.setId(numberId);
        developerNumber.setDeveloperId(globalModel.getDeveloperId());

        developerNumberService.update(developerNumber);

        // Reads the number back after the update, so the response shows stored values rather than
        // only the fields sent.
        return developerNumberService.get(developerNumber);
    }
}
