/*
 * Handles POST to /v1/applications and /admin/applications. It passes the request-data map to
 * ApplicationService.create and replies with status 201 and the pretty-printed JSON of the value
 * the service stores in the map under "application". Request fields that the service does not copy
 * into that value do not appear in the reply.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.service.v1.ApplicationService;
import com.torvetia.core.common.base.ApiControllerBase;
import com.grapi.common.constant.DefaultMapping;
import com.wordnik.swagger.annotations.ApiOperation;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

/**
 * Both base paths reach the same handler, so the admin form and the v1 form behave the same way.
 */
@RestController
@RequestMapping({ "/v1/applications", "/admin/applications" })
public class ApplicationApi extends ApiControllerBase implements
		DefaultMapping {
	private static final Logger log = LoggerFactory.getLogger(ApplicationApi.class);


	@Resource(name = "applicationService")
	private ApplicationService applicationService;


	@ApiOperation(notes = "Create", value = "Create application(include auto domain)")
	@RequestMapping(method = RequestMethod.POST)
	@ResponseStatus(HttpStatus.CREATED)
	public ModelAndView create(final HttpServletRequest req,
			final HttpServletResponse res, final ModelAndView model)
			throws Exception {
		// No field is checked before the service call.
		Map<String, Object> ht = getRequestData(req);

		// The service puts the created setting into ht under "application"; it is the body.
		applicationService.create(ht);

		// Only the "application" entry is rendered; if the service leaves it unset, Jackson writes
		// null and the data is the text null.
		Map<String, Object> toJson = mapper.readValue(
				mapper.writeValueAsString(ht.get("application")), Map.class);
		model.setViewName("/defaultDataView");
		model.addObject("data", mapper.writerWithDefaultPrettyPrinter()
				.writeValueAsString(toJson));
		return model;
	}

	private LinkedHashMap<String, Object> getSubResources(final String baseUrl) {
		LinkedHashMap<String, Object> sub_resource_uris = new LinkedHashMap<String, Object>();
		sub_resource_uris.put("sip_accounts", baseUrl + "/SIP");
		sub_resource_uris.put("balances", baseUrl + "/balances");
		sub_resource_uris.put("usages", baseUrl + "/usages/cdrs");
		return sub_resource_uris;
	}
}
