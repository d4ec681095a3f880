/*
 * Manages ApplicationSet records under /v1/applications/settings and /admin/applications/settings,
 * returning objects that Spring serializes as JSON or XML instead of the ModelAndView text the
 * other controllers use. Create validates the bound body, rejects it with ConflictedException when
 * ApplicationSettingService.getCount finds a match, stores it, and returns what the service reads
 * back. Get and update look records up by the path id. The list handler filters by an
 * ApplicationSet bound from request parameters and pages the result through PageHelper's PageInfo.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.business.model.ApplicationSet;
import com.torvetia.api.service.v1.ApplicationSettingService;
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

@Api(value = "application setting api", produces = "application/json, application/xml")
@RestController
@RequestMapping(value={ "/v1/applications/settings", "/admin/applications/settings"},produces = { "application/json","application/xml"})
public class ApplicationSettingApi extends ApiControllerBase implements
		DefaultMapping {
	private static final Logger log = LoggerFactory.getLogger(ApplicationSettingApi.class);

	@Resource(name = "applicationSettingService")
	private ApplicationSettingService applicationSettingService;

	@ApiOperation(notes = "Create", value = "Create application setting")
	@RequestMapping( method = RequestMethod.POST)
	@ResponseStatus(HttpStatus.CREATED)
	public ApplicationSet create(final HttpServletRequest req,
			final HttpServletResponse res, @Valid @RequestBody ApplicationSet applicationSet, BindingResult result)
			throws Exception {
        // Only the first field error's message is reported, even when several fields fail.
        if (result.hasErrors()) {
            throw new InvalidParamException(result.getFieldError().getDefaultMessage(),messageSource);
        }

        // duplicate?
        int count=applicationSettingService.getCount(applicationSet);
        // The count is taken for the incoming object, so the fields it carries decide what counts
        // as a duplicate; any count above zero is refused.
        if(count>0) {
            throw new ConflictedException("application setting is exists.",messageSource);
        }

		getRequestData(req);

		applicationSettingService.create(applicationSet);
        // The reply is the record as the service reads it back for the same object, not the
        // request body itself.
        return applicationSettingService.get(applicationSet);
	}

	// The .xml path form maps to the same lookup, with the id taken from the part before the
	// suffix.
	@ApiOperation(notes = "CheckAppId", value = "Check application by id")
	@RequestMapping(value = { "/{settingId}", "/{settingId}.xml" }, method = RequestMethod.GET)
	@ResponseStatus(HttpStatus.OK)
	public Object get(@PathVariable final String settingId,
			HttpServletRequest req) throws Exception {
		getRequestData(req);

        // Only the id is set, so the lookup is by id alone.
        ApplicationSet applicationSet =new ApplicationSet();
        applicationSet.setId(settingId);

		return applicationSettingService.get(applicationSet);
	}

	// applicationSet is bound from the request parameters and passed as the filter together with
	// offset and limit, which default to 0 and 10.
	@ApiOperation(notes = "GetAll", value = "Get all application setting")
	@RequestMapping(method = RequestMethod.GET)
	@ResponseStatus(HttpStatus.OK)
	public Object getList(
			@ApiParam(name = "offset", value = "offset for application list", defaultValue = "0") @RequestParam(defaultValue="0") Integer offset,
			@RequestParam(defaultValue="10") Integer limit, ApplicationSet applicationSet,
			HttpServletRequest req) throws Exception {

		getRequestData(req);
		log.info("getting application settings list....");

		LinkedHashMap<String, Object> dataAsMap = new LinkedHashMap<String, Object>();
		// PageInfo reports the full match count as total when the service returns a PageHelper
		// Page; for a plain list, the total is just the list size.
		PageInfo pageInfo=new PageInfo(applicationSettingService.getList(applicationSet, offset, limit));
		// This form of getPaging takes the request itself as the link base, whereas AccountApi
		// passes a fixed path.
		dataAsMap.put("paging",
				getPaging(offset, limit,
						pageInfo.getTotal(), req));
		dataAsMap.put("data", pageInfo.getList());

		return dataAsMap;
	}

	@ApiOperation(notes = "Update", value = "Update application setting")
	@RequestMapping(value = "/{settingId}", method = RequestMethod.PUT)
	@ResponseStatus(HttpStatus.OK)
	public Object update(@PathVariable final String settingId,
			HttpServletRequest req, @RequestBody ApplicationSet applicationSet) throws Exception {

		getRequestData(req);
        // The path id overwrites any id in the body, so the URL decides which record is updated;
        // the body is not run through @Valid here.
        applicationSet.setId(settingId);
		applicationSettingService.update(applicationSet);
        return applicationSettingService.get(applicationSet);
	}

	private LinkedHashMap<String, Object> getSubResources(final String baseUrl) {
		LinkedHashMap<String, Object> sub_resource_uris = new LinkedHashMap<String, Object>();
		sub_resource_uris.put("sip_accounts", baseUrl + "/SIP");
		sub_resource_uris.put("balances", baseUrl + "/balances");
		sub_resource_uris.put("usages", baseUrl + "/usages/cdrs");
		return sub_resource_uris;
	}
	
}
