/*
 * Handles creating, updating and deleting user auth records at /v1/userauth, chosen by HTTP
 * method. Each handler takes the request map, checks its required keys, passes the map to
 * UserAuthService, and writes a small pretty-printed JSON result into the "data" entry of the
 * /defaultDataView view. Create and update read the record id back from the same map after the
 * service call. All three handlers respond with status 201.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.service.v1.UserAuthService;
import com.torvetia.core.common.base.ApiControllerBase;
import com.grapi.common.constant.DefaultMapping;
import com.grapi.common.utilities.validation.Assert;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

/**
 * * Description: User Auth Api
 */
@RestController
@RequestMapping("/v1/userauth")
public class UserAuthApi extends ApiControllerBase implements DefaultMapping {
	private static final org.slf4j.Logger log = LoggerFactory.getLogger(UserAuthApi.class);
	private static final String RESOURCE_PREFIX = "AC";
	private static final String SIP_RESOURCE_PREFIX = "SC";
	@Resource(name = "userAuthService")
	private UserAuthService userAuthService;

	@RequestMapping(method = { RequestMethod.POST })
	@ResponseStatus(HttpStatus.CREATED)
	public ModelAndView create(HttpServletRequest req, HttpServletResponse res, ModelAndView model)
			throws Exception {

		Map<String, Object> ht = getRequestData(req);

		// All five keys must be present before the service is called; a missing one stops the
		// request before any write.
		Assert.notNull(ht, "account_sid");
		Assert.notNull(ht, "login_id");
		Assert.notNull(ht, "login_password");
		Assert.notNull(ht, "status");
		Assert.notNull(ht, "domain_suffix_id");

		userAuthService.create(ht);

		Map<String, Object> dataAsMap = new LinkedHashMap<String, Object>();

		// The id is read from the map after create, so the service must have put a String id
		// there; it is returned lower-cased, e.g. "AB12" becomes "ab12".
		dataAsMap.put("id", ((String) ht.get("id")).toLowerCase());
		// status echoes the value the caller sent.
		dataAsMap.put("status", ht.get("status"));

		// The round trip turns the result into plain JSON types before pretty-printing.
		Map<String, Object> toJson = mapper.readValue(mapper.writeValueAsString(dataAsMap),
				Map.class);

		model.setViewName("/defaultDataView");
		model.addObject("data", mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));

		return model;
	}
	
	@RequestMapping(method = { RequestMethod.PUT })
	@ResponseStatus(HttpStatus.CREATED)
	public ModelAndView update(HttpServletRequest req, HttpServletResponse res, ModelAndView model)
			throws Exception {

		Map<String, Object> ht = getRequestData(req);

		// Only account_sid, login_password and status are required here, fewer than create needs.
		Assert.notNull(ht, "account_sid");
		Assert.notNull(ht, "login_password");
		Assert.notNull(ht, "status");

		userAuthService.update(ht);

		Map<String, Object> dataAsMap = new LinkedHashMap<String, Object>();

		// Needs a String id in the map after update returns, just as create does.
		dataAsMap.put("id", ((String) ht.get("id")).toLowerCase());
		// Reports success once update returns without throwing.
		dataAsMap.put("status", "success");

		Map<String, Object> toJson = mapper.readValue(mapper.writeValueAsString(dataAsMap),
				Map.class);

		model.setViewName("/defaultDataView");
		model.addObject("data", mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));

		return model;
	}
	
	@RequestMapping(method = { RequestMethod.DELETE })
	@ResponseStatus(HttpStatus.CREATED)
	public ModelAndView delete(HttpServletRequest req, HttpServletResponse res, ModelAndView model)
			throws Exception {

		Map<String, Object> ht = getRequestData(req);

		// account_sid is the only key checked before delete.
		Assert.notNull(ht, "account_sid");
		
		userAuthService.delete(ht);

		Map<String, Object> dataAsMap = new LinkedHashMap<String, Object>();
		
		// The body carries only a status; no id is returned.
		dataAsMap.put("status", "success");

		Map<String, Object> toJson = mapper.readValue(mapper.writeValueAsString(dataAsMap),
				Map.class);

		model.setViewName("/defaultDataView");
		model.addObject("data", mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));

		return model;
	}
}
