/*
 * Serves a paged list of usage records for GET /v1/accounts/usages. The request map is validated
 * and normalized, then handed to UsagesService.getAll; the record list and total count are then
 * read back from that same map. Those values feed the paging block and the "cdrs" list, which go
 * pretty-printed into the /defaultDataView view.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.service.v1.UsagesService;
import com.torvetia.core.common.base.ApiControllerBase;
import com.grapi.common.constant.DefaultMapping;
import com.grapi.common.utilities.basic.BasicUtility;
import com.grapi.common.utilities.validation.Assert;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

/**
 * * Description: Usages Api
 */
@RestController
@RequestMapping("/v1/accounts")
public class UsagesApi extends ApiControllerBase implements DefaultMapping {
	private static final org.slf4j.Logger log = LoggerFactory.getLogger(UsagesApi.class);
	
	@Autowired
	private UsagesService usagesService;
	
	@RequestMapping(value = { "/usages" }, method = { RequestMethod.GET }, produces = { MediaType.APPLICATION_JSON_VALUE })
	public ModelAndView getList(HttpServletRequest req, ModelAndView model) throws Exception {

		Map<String, Object> ht = getRequestData(req);

		log.info("Getting usages list....");
		log.info("Parameter ==========>" + ht);

		// offset and limit must be present and integer-valued before they are parsed further down.
		Assert.notNull(ht, "offset");
		Assert.notNull(ht, "limit");
		
		Assert.isInteger(ht, "offset");
		Assert.isInteger(ht, "limit");
		
		// SimpleDateFormat is lenient by default, so parsing accepts forms such as single-digit
		// months and days, and reformatting writes them back padded to two digits; text that
		// cannot be parsed throws ParseException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if( BasicUtility.isValidString(ht.get("start_time"))){
			//check date pattern
			Date startTime = sdf.parse((String)ht.get("start_time"));
			ht.put("start_time", sdf.format(startTime));
		}
		if( BasicUtility.isValidString(ht.get("end_time"))){
			//check date pattern
			Date endTime = sdf.parse((String)ht.get("end_time"));
			ht.put("end_time", sdf.format(endTime));
		}
		
		// A single service_id string is wrapped in a one-element array, so the service gets an
		// array for this key.
		if ( null != ht.get("service_id") && ht.get("service_id") instanceof String) 
			ht.put("service_id", new String[]{(String)ht.get("service_id")});

//retrieve data
		usagesService.getAll(ht);

		Map<String, Object> dataAsMap = new LinkedHashMap<String, Object>();

		// usageslist and total are read from the map passed to getAll, so the service must have
		// stored them there.
		List<Map<String, Object>> datalist = (List<Map<String, Object>>) ht.get("usageslist");
		
		// Appending an empty string lets parseInt accept the value whatever type it arrived as; a
		// missing total becomes "null" and fails to parse.
		int offset = Integer.parseInt(ht.get("offset") + "");
		int limit = Integer.parseInt(ht.get("limit") + "");
		int total = Integer.parseInt(ht.get("total")+"");
		
		String baseUrl="/v1/accounts/usages.json";
		
		// Offset, limit, total and the base path are handed to getPaging, whose result becomes the
		// "paging" entry.
		Map<String, Object> paging = getPaging(offset, limit, total, baseUrl);
	
		
		log.info("End get usages list....");
		
		dataAsMap.put("paging", paging);
		dataAsMap.put("cdrs", datalist);
		
		// The round trip converts records and paging values into plain JSON types before
		// pretty-printing.
		Map<String, Object> toJson = mapper.readValue(mapper.writeValueAsString(dataAsMap), Map.class);
			
		model.setViewName("/defaultDataView");
		model.addObject("data", mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));
		
		return model;
	}
}
