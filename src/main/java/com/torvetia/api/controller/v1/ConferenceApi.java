/*
 * Manages conference rooms under /v1/conference: reading one, listing, looking up by password,
 * creating, updating the profile or status, and deleting. Each handler collects parameters with
 * the inherited getRequestData into one mutable map. Most handlers also strip the two-character
 * prefix from account_sid and from the path id, which must start with CO, and upper-case the rest
 * before handing the map to ConferenceService. Apart from the password checks, service return
 * values are not used; results such as conference, conferences, total and id are read back out of
 * the same map afterwards and serialised with Jackson into /defaultDataView under data.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.service.v1.AccountService;
import com.torvetia.api.service.v1.ConferencePartyService;
import com.torvetia.api.service.v1.ConferenceService;
import com.torvetia.core.common.base.ApiControllerBase;
import com.grapi.common.constant.DefaultMapping;
import com.grapi.common.exception.InvalidParamException;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.utilities.basic.BasicUtility;
import com.grapi.common.utilities.date.DateUtility;
import com.grapi.common.utilities.validation.Assert;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

@RestController
@RequestMapping("/v1/conference")
public class ConferenceApi extends ApiControllerBase implements DefaultMapping {
	private static final Logger log = LoggerFactory.getLogger(ConferenceApi.class);

	/**
	 * Prefix carried by external conference ids: incoming ids must start with it and have it
	 * removed before lookup, and outgoing ids get it prepended to the lower-cased stored id.
	 */
	private static final String RESOURCE_PREFIX = "CO";
	/**
	 * Length passed to BasicUtility.getRandomNumber when generating both host and party passwords.
	 */
	private static final int PASSWORD_LENGTH = 6;

	@Resource(name = "conferenceService")
	private ConferenceService conferenceService;
	@Resource(name = "conferencePartyService")
	private ConferencePartyService conferencePartyService;
	@Resource(name = "accountService")
	private AccountService accountService;

	@RequestMapping(value = "/{conferenceId}", method = RequestMethod.GET, produces = "application/json")
	@ResponseBody
	public ModelAndView getOne(@PathVariable String conferenceId, HttpServletRequest req, ModelAndView model)
			throws Exception {
		Map<String, Object> ht = getRequestData(req);
		// For example, COab12 passes this check and is looked up as AB12; an id shorter than two
		// characters makes substring throw StringIndexOutOfBoundsException instead of raising
		// -1012.
		String prefix = conferenceId.substring(0, 2);
		if (!prefix.equals(RESOURCE_PREFIX)) {
			throw new InvalidParamException("-1012", "conference_id " + conferenceId + " is invalid.");
		}
		ht.put("conference_id", conferenceId.substring(2).toUpperCase());
		Assert.notNull(ht, "account_sid");
		// account_sid must be present and has its first two characters dropped, so ACab12 becomes
		// AB12; a value shorter than two characters makes substring throw.
		ht.put("account_sid", ((String) ht.get("account_sid")).substring(2).toUpperCase());
		Assert.notNull(ht, "developer_id");

		// The response uses whatever getOne leaves in ht under conference, since its return value
		// is not read.
		conferenceService.getOne(ht);
		Map<String, Object> dataAsMap = new LinkedHashMap<String, Object>();

		dataAsMap.put("conference", ht.get("conference"));
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss +0000");
		// setDateFormat changes the mapper object itself, so this pattern also governs later
		// serialisations through the same mapper; here it turns the conference's Date fields into
		// text.
		mapper.setDateFormat(df);
		Map<String, Object> toJson = mapper.readValue(mapper.writeValueAsString(dataAsMap), Map.class);
		model.setViewName("/defaultDataView");
		model.addObject("data", mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));
		return model;
	}

	/**
	 * List all Conferences
	 * 
	 * @param req
	 * @param model
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(method = RequestMethod.GET, produces = "application/json")
	@ResponseBody
	public ModelAndView getList(HttpServletRequest req, ModelAndView model) throws Exception {
		Map<String, Object> ht = getRequestData(req);
		log.info("getting conferences list....");

		Assert.notNull(ht, "offset");
		Assert.notNull(ht, "limit");
		// conference_id is forced to null, overriding any value sent as a parameter.
		ht.put("conference_id", null);

		Assert.notNull(ht, "account_sid");
		// The original, still prefixed account_sid is kept so the paging links below repeat it as
		// the caller sent it.
		String accountSid = (String) ht.get("account_sid");
		ht.put("account_sid", accountSid.substring(2).toUpperCase());
		Assert.notNull(ht, "developer_id");

		conferenceService.getList(ht);

		Map<String, Object> dataAsMap = new LinkedHashMap<String, Object>();

		Map<String, String> otherParm = new HashMap<String, String>();
		// add the necessary parameters that will be used for generating the
		// next and previous page if required.
		// DONT DELETE THIS LINE.
		otherParm.put("account_sid", accountSid);
		// offset and limit must be numeric strings and total must be set by getList, or else
		// parseInt or toString throws. For example, offset 0, limit 20 and total 45 go to
		// getPaging together with the base path /v1/conference.
		dataAsMap.put("paging", BasicUtility.getPaging(Integer.parseInt((String) ht.get("offset")),
				Integer.parseInt((String) ht.get("limit")), Integer.parseInt(ht.get("total").toString()),
				"/v1/conference", otherParm));

		dataAsMap.put("conferences", ht.get("conferences"));

		Map<String, Object> toJson = mapper.readValue(mapper.writeValueAsString(dataAsMap), Map.class);
		model.setViewName("/defaultDataView");
		model.addObject("data", mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));
		return model;

	}

	/**
	 * -Check password
	 * 
	 * @param password
	 * @param req
	 * @param model
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/password/{password}", method = RequestMethod.GET, produces = "application/json")
	@ResponseBody
	public ModelAndView checkPassword(@PathVariable String password, HttpServletRequest req, ModelAndView model)
			throws Exception {
		Map<String, Object> ht = getRequestData(req);
		// The path password is placed in ht so both service lookups below read it from there.
		ht.put("password", password);

		Assert.notNull(ht, "developer_id");
		Assert.notNull(ht, "password");
		Assert.notNull(ht, "connect_date");
		// connect_date must match yyyy-MM-dd HH:mm:ss or parse throws; the parsed time is compared
		// with the conference's plan dates below.
		Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String) ht.get("connect_date"));
		// Party passwords are tried first. Only when that lookup yields no conference in ht is the
		// same password tried as a host password, and finding neither gives -1004.
		conferenceService.getByPartyPassword(ht);
		Map<String, Object> conferenceMap = (Map<String, Object>) ht.get("conference");
		if (conferenceMap == null) {
			conferenceService.getByHostPassword(ht);
			conferenceMap = (Map<String, Object>) ht.get("conference");
			if (conferenceMap == null) {
				throw new NotFoundException("-1004", "The Password " + password + " is not correct.");
			}

			// The same window check guards both branches: -1005 is raised when dateTimeCompare(d,
			// plan_begin_date) is true or dateTimeCompare(d, plan_end_date) is false, and both
			// plan dates are cast to Date.
			if (DateUtility.dateTimeCompare(d, (Date) conferenceMap.get("plan_begin_date"))
					|| !DateUtility.dateTimeCompare(d, (Date) conferenceMap.get("plan_end_date"))) {
				throw new NotFoundException("-1005", "Sorry it is not the right time for this conference.");
			}
			// party_type tells the caller which password matched: HOST here, PARTY in the other
			// branch.
			conferenceMap.put("party_type", "HOST");
		} else {
			if (DateUtility.dateTimeCompare(d, (Date) conferenceMap.get("plan_begin_date"))
					|| !DateUtility.dateTimeCompare(d, (Date) conferenceMap.get("plan_end_date"))) {
				throw new NotFoundException("-1005", "Sorry it is not the right time for this conference.");
			}
			conferenceMap.put("party_type", "PARTY");
		}
		Map<String, Object> dataAsMap = new LinkedHashMap<String, Object>();

		dataAsMap.put("conference", conferenceMap);
		Map<String, Object> toJson = mapper.readValue(mapper.writeValueAsString(dataAsMap), Map.class);
		model.setViewName("/defaultDataView");
		model.addObject("data", mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));
		return model;
	}

	/**
	 * Create a new Conference Room
	 * 
	 * @param req
	 * @param res
	 * @param model
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(method = RequestMethod.POST)
	@ResponseStatus(HttpStatus.CREATED)
	public ModelAndView create(HttpServletRequest req, HttpServletResponse res, ModelAndView model) throws Exception {
		Map<String, Object> ht = getRequestData(req);
		Assert.notNull(ht, "developer_id");
		Assert.notNull(ht, "account_sid");
		// account_sid is stripped and upper-cased before accountService.get, which receives the
		// whole map.
		ht.put("account_sid", ((String) ht.get("account_sid")).substring(2).toUpperCase());
		accountService.get(ht);

		// Logs every request parameter, one line per entry, before the required fields are checked
		// and before any password exists.
		for (Iterator<Map.Entry<String, Object>> iter = ht.entrySet().iterator(); iter.hasNext();) {
			Map.Entry<String, Object> entry = iter.next();
			log.info(entry.getKey() + " : " + entry.getValue());
		}

		Assert.notNull(ht, "plan_begin_date");
		Assert.notNull(ht, "plan_end_date");
		Assert.notNull(ht, "topic");
		Assert.notNull(ht, "description");
		Assert.notNull(ht, "party_number");

		// Both plan dates are replaced in ht by Date objects parsed from yyyy-MM-dd HH:mm:ss
		// strings, so create receives Dates rather than text.
		Date plan_begin_date = DateUtility.getFormattedDate((String) ht.get("plan_begin_date"), "yyyy-MM-dd HH:mm:ss");
		ht.put("plan_begin_date", plan_begin_date);
		// put formatted date value to map
		Date plan_end_date = DateUtility.getFormattedDate((String) ht.get("plan_end_date"), "yyyy-MM-dd HH:mm:ss");
		ht.put("plan_end_date", plan_end_date);
		// put formatted date value to map

		String hostPassword = BasicUtility.getRandomNumber(PASSWORD_LENGTH);
		String partyPassword = BasicUtility.getRandomNumber(PASSWORD_LENGTH);
		boolean flag = true;
		// The host password is redrawn until both checkHostPassword and checkPartyPassword return
		// true for it, so it is tested against both kinds of existing password.
		while (flag) {
			if (conferenceService.checkHostPassword(hostPassword) && conferenceService.checkPartyPassword(hostPassword)) {
				flag = false;
			} else {
				hostPassword = BasicUtility.getRandomNumber(PASSWORD_LENGTH);
			}
		}
		flag = true;
		// The party password must also differ from the host password, which is already fixed by
		// now, so the two loops must stay in this order.
		while (flag) {
			if (conferenceService.checkHostPassword(partyPassword) && conferenceService.checkPartyPassword(partyPassword)
					&& !partyPassword.equals(hostPassword)) {
				flag = false;
			} else {
				partyPassword = BasicUtility.getRandomNumber(PASSWORD_LENGTH);
			}
		}
		ht.put("host_password", hostPassword);
		// put host password to map.
		ht.put("party_password", partyPassword);
		// put party password to map.

		conferenceService.create(ht);
		// keep the generated passwords out of the log
		Map<String, Object> logged = new LinkedHashMap<String, Object>(ht);
		logged.remove("host_password");
		logged.remove("party_password");
		log.info("ht:" + logged);
		Map<String, Object> dataAsMap = new LinkedHashMap<String, Object>();

		// The reply id is CO followed by the lower-cased id that create left in ht, so AB12 is
		// returned as COab12.
		dataAsMap.put("id", RESOURCE_PREFIX + ((String) ht.get("id")).toLowerCase());

		Map<String, Object> toJson = mapper.readValue(mapper.writeValueAsString(dataAsMap), Map.class);

		model.setViewName("/defaultDataView");
		model.addObject("data", mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));

		return model;
	}

	/**
	 * Update a Conference Room
	 * 
	 * @param conferenceId
	 * @param req
	 * @param res
	 * @param model
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/{conferenceId}", method = RequestMethod.PUT, produces = "application/json")
	@ResponseBody
	public ModelAndView update(@PathVariable String conferenceId, HttpServletRequest req, HttpServletResponse res,
			ModelAndView model) throws Exception {
		String prefix = conferenceId.substring(0, 2);
		if (!prefix.equals(RESOURCE_PREFIX)) {
			throw new InvalidParamException("-1012", "conference_id " + conferenceId + " is invalid.");
		}
		// Parameters from getRequestData are merged with the key-value pairs
		// BasicUtility.getUrlParams extracts from the raw body, and putAll lets body values
		// replace same-named ones.
		Map<String, Object> ht = getRequestData(req);
		String requestData = IOUtils.toString(req.getInputStream());
		ht.putAll(BasicUtility.getUrlParams(requestData));

		// Set after the merge so the path id wins over any conference_id sent in the body.
		ht.put("conference_id", conferenceId.substring(2).toUpperCase());
		Assert.notNull(ht, "developer_id");
		Assert.notNull(ht, "conference_id");
		Assert.notNull(ht, "account_sid");
		ht.put("account_sid", ((String) ht.get("account_sid")).substring(2).toUpperCase());
		accountService.get(ht);

		// type selects the update: PROFILE needs the same fields as create and converts both plan
		// dates, and STATUS needs sessionid and status. Anything else, including a missing type,
		// is rejected with -1013.
		String type = (String) ht.get("type");
		if ("PROFILE".equals(type)) {
			Assert.notNull(ht, "plan_begin_date");
			Assert.notNull(ht, "plan_end_date");
			Assert.notNull(ht, "topic");
			Assert.notNull(ht, "description");
			Assert.notNull(ht, "party_number");

			// put formatted date value to map
			Date plan_begin_date = DateUtility.getFormattedDate((String) ht.get("plan_begin_date"),
					"yyyy-MM-dd HH:mm:ss");
			ht.put("plan_begin_date", plan_begin_date);
			Date plan_end_date = DateUtility.getFormattedDate((String) ht.get("plan_end_date"),
					"yyyy-MM-dd HH:mm:ss");
			ht.put("plan_end_date", plan_end_date);
			// put formatted date value to map
			conferenceService.updateProfile(ht);
		} else if ("STATUS".equals(type)) {
			Assert.notNull(ht, "sessionid");
			Assert.notNull(ht, "status");

			String status = (String) ht.get("status");
			// TERMINATE records end_date and nulls begin_date, and OCCUPIED does the reverse, so
			// updateStatus gets exactly one of the two dates; any other status gives -1011.
			if ("TERMINATE".equals(status)) {
				Assert.notNull(ht, "end_date");
				// put formatted date value to map
				Date end_date = DateUtility.getFormattedDate((String) ht.get("end_date"), "yyyy-MM-dd HH:mm:ss");
				ht.put("end_date", end_date);
				ht.put("begin_date", null);
			} else if ("OCCUPIED".equals(status)) {
				Assert.notNull(ht, "begin_date");
				Date begin_date = DateUtility.getFormattedDate((String) ht.get("begin_date"), "yyyy-MM-dd HH:mm:ss");
				ht.put("begin_date", begin_date);
				ht.put("end_date", null);
			} else {
				throw new InvalidParamException("-1011",
						"param status " + status + " is invalid, only TERMINATE/OCCUPIED is allowed");
			}
			conferenceService.updateStatus(ht);
		} else {
			throw new InvalidParamException("-1013",
					"conference update type " + type + " is invalid, only PROFILE/STATUS is supported.");
		}

		// The conference is reloaded after either kind of update, so the reply reflects what
		// getOne returns after the change.
		conferenceService.getOne(ht);
		Map<String, Object> dataAsMap = new LinkedHashMap<String, Object>();

		dataAsMap.put("conference", ht.get("conference"));

		Map<String, Object> toJson = mapper.readValue(mapper.writeValueAsString(dataAsMap), Map.class);
		model.setViewName("/defaultDataView");
		model.addObject("data", mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));

		// The status is set to 200 explicitly on the response.
		res.setStatus(HttpStatus.OK.value());
		return model;

	}

	/**
	 * Delete a Conference Room
	 * 
	 * @param conferenceId
	 * @param req
	 * @param model
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value = "/{conferenceId}", method = RequestMethod.DELETE)
	@ResponseStatus(HttpStatus.OK)
	public ModelAndView delete(@PathVariable String conferenceId, HttpServletRequest req, ModelAndView model)
			throws Exception {
		Map<String, Object> ht = getRequestData(req);
		Assert.notNull(ht, "account_sid");
		ht.put("account_sid", ((String) ht.get("account_sid")).substring(2).toUpperCase());
		Assert.notNull(ht, "developer_id");
		// This check uses startsWith, so unlike getOne and update a short id gets -1012 instead of
		// an index exception; account_sid is already processed before this check.
		if (!conferenceId.startsWith(RESOURCE_PREFIX)) {
			throw new InvalidParamException("-1012", "conference_id " + conferenceId + " is invalid.");
		}
		ht.put("conference_id", conferenceId.substring(2).toUpperCase());

		accountService.get(ht);

		log.info("deleting conference...." + conferenceId);
		// The conference is deleted before its parties, and both calls get the same map with the
		// stripped conference_id and account_sid.
		conferenceService.delete(ht);
		conferencePartyService.delete(ht);

		// No data object is added, so the view receives only its name.
		model.setViewName("/defaultDataView");
		return model;
	}
}
