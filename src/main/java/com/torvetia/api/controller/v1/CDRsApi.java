/*
 * Records one call detail record for an account through POST
 * /v1/accounts/{account_sid}/usages/cdrs. The handler checks the required call fields, then
 * normalises the map in place with setDefaultValue and passes it to CDRsService.create. The reply
 * holds sid, date_created and uri read back from that same map after create returns, so it shows
 * whatever the map holds under those keys at that point.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.service.v1.CDRsService;
import com.torvetia.core.common.base.ApiControllerBase;
import com.grapi.common.constant.DefaultMapping;
import com.grapi.common.utilities.basic.BasicUtility;
import com.grapi.common.utilities.validation.Assert;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

@RestController
@RequestMapping("/v1/accounts")
public class CDRsApi extends ApiControllerBase implements DefaultMapping {
	private static final Logger log = LoggerFactory.getLogger(CDRsApi.class);
	@Autowired
	private CDRsService cdrsService;

	@RequestMapping(value = "/{account_sid}/usages/cdrs", method = RequestMethod.POST)
	public ModelAndView create(@PathVariable String account_sid, HttpServletRequest req,
			HttpServletResponse res, ModelAndView model) throws Exception {
		Map<String, Object> ht = getRequestData(req);
		log.info("Create CDR ....");
		log.info("Parameter ==========>"+ht);
		
		ht.put("account_sid", account_sid);
		Assert.notNull(ht, "account_sid");
		// Twelve keys are mandatory, counting the account_sid taken from the path; the optional
		// ones are filled in later by setDefaultValue.
		Assert.notNull(ht, "service_id");
		Assert.notNull(ht, "start_time");
		Assert.notNull(ht, "end_time");
		Assert.notNull(ht, "duration");
		Assert.notNull(ht, "calling_number");
		Assert.notNull(ht, "called_number");
		Assert.notNull(ht, "status");
		Assert.notNull(ht, "call_session_id");
		Assert.notNull(ht, "direction");
		Assert.notNull(ht, "app_id");
		Assert.notNull(ht, "app_name");
		
		// Must run after the checks above and before create: it rewrites account_sid and both
		// times into the form handed to create.
		setDefaultValue(ht);

		cdrsService.create(ht);
		log.info("Create CDR successful....");
		
		Map<String, Object> dataAsMap = new LinkedHashMap<String, Object>();

		// Only these three keys are returned, not the whole parameter map.
		dataAsMap.put("sid", ht.get("sid"));
		dataAsMap.put("date_created", ht.get("date_created"));
		dataAsMap.put("uri", ht.get("uri"));

		Map<String, Object> toJson = mapper.readValue(mapper.writeValueAsString(dataAsMap),
				Map.class);
		model.setViewName("/defaultDataView");
		model.addObject("data", mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));
		// The status is set to 200 explicitly on the response.
		res.setStatus(HttpStatus.OK.value());
		return model;
	}
	
	/**
	 * Mutates ht in place; a start_time or end_time that does not match the expected pattern
	 * raises ParseException, which aborts the request before create is called.
	 */
	private void setDefaultValue(Map<String, Object> ht) throws ParseException
	{
		// An account_sid beginning with AC loses that leading AC and is upper-cased, so ACab12
		// becomes AB12; any other value is left exactly as given, not even upper-cased.
		if(String.valueOf(ht.get("account_sid")).startsWith("AC"))
		{
			String accountSid = String.valueOf(ht.get("account_sid")).replaceFirst("AC", "").toUpperCase();
			ht.put("account_sid", accountSid);
		}
		
		// In this pattern the trailing +0000 is literal text, not a zone field: the input must end
		// with it, and the clock fields are read in the JVM default zone and re-formatted in that
		// same zone. The digits therefore normally pass through unchanged, with only the suffix
		// dropped.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss +0000");
		if(BasicUtility.isValidString(ht.get("start_time")))
		{
			Date d = df.parse((String)ht.get("start_time"));
			ht.put("start_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d));
		}
		
		if(BasicUtility.isValidString(ht.get("end_time")))
		{
			Date d = df.parse((String)ht.get("end_time"));
			ht.put("end_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d));
		}
		
		// Each of the six optional fields that fails isValidString is set to an empty string, so
		// create sees all six keys present.
		if(!BasicUtility.isValidString(ht.get("ring_time")))
		{
			ht.put("ring_time", "");
		}
		
		if(!BasicUtility.isValidString(ht.get("trigger_number")))
		{
			ht.put("trigger_number", "");
		}
		
		if(!BasicUtility.isValidString(ht.get("timezone")))
		{
			ht.put("timezone", "");
		}
		
		if(!BasicUtility.isValidString(ht.get("callTag")))
		{
			ht.put("callTag", "");
		}
		
		if(!BasicUtility.isValidString(ht.get("context_id2")))
		{
			ht.put("context_id2", "");
		}
		
		if(!BasicUtility.isValidString(ht.get("context_id3")))
		{
			ht.put("context_id3", "");
		}
	}
}
