/*
 * Serves rates under /v1/rates. GET lists rates for a service_id with paging, using "ratelist" and
 * "total" that ratesService.getAll writes into the request map. POST and PUT both create a rate
 * through ratesService.create after filling in defaults. The response in both cases is
 * pretty-printed JSON placed in the "data" attribute of /defaultDataView.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.service.v1.RatesService;
import com.torvetia.core.common.base.ApiControllerBase;
import com.grapi.common.constant.DefaultMapping;
import com.grapi.common.utilities.validation.Assert;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

@RestController
@RequestMapping(value = "/v1/rates")
public class RatesApi extends ApiControllerBase implements DefaultMapping {

  private static final Logger log = LoggerFactory.getLogger(RatesApi.class);
  /**
   * Paging links use this ".json" path rather than the "/v1/rates" mapping.
   */
  private final String BASE_URL = "/v1/rates.json";

  @Autowired
  private RatesService ratesService;

  @RequestMapping(value = "", method = RequestMethod.GET, produces = "application/json")
  public ModelAndView getList(HttpServletRequest req, ModelAndView model) throws Exception {
    Map<String, Object> ht = getRequestData(req);
    log.info("Getting rates list....");
    log.info("Parameter ==========>" + ht);
    Assert.notNull(ht, "service_id");
    Assert.notNull(ht, "offset");
    Assert.notNull(ht, "limit");
    // offset and limit are checked with Assert.isInteger before they are parsed further down.
    Assert.isInteger(ht, "offset");
    Assert.isInteger(ht, "limit");
    ratesService.getAll(ht);
    Map<String, Object> dataAsMap = new LinkedHashMap<String, Object>();
    List<Map<String, Object>> datalist = (List) ht.get("ratelist");
    // Concatenating with "" turns whatever type the map holds into a string for parseInt; a
    // missing total would become "null" and throw NumberFormatException.
    int offset = Integer.parseInt(ht.get("offset") + "");
    int limit = Integer.parseInt(ht.get("limit") + "");
    int total = Integer.parseInt(ht.get("total") + "");
    Map<String, Object> paging = getPaging(offset, limit, total, BASE_URL);
    dataAsMap.put("paging", paging);
    dataAsMap.put("rates", datalist);
    Map<String, Object> toJson = mapper.readValue(mapper.writeValueAsString(dataAsMap), Map.class);
    model.setViewName("/defaultDataView");
    model.addObject("data", mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));
    return model;
  }

  /**
   * POST and PUT map to the same handler, so both go through ratesService.create.
   */
  @RequestMapping(value = "", method = { RequestMethod.POST, RequestMethod.PUT })
  public ModelAndView create(HttpServletRequest req, HttpServletResponse res, ModelAndView model) throws Exception {
    Map<String, Object> ht = getRequestData(req);
    log.info("Create rates ....");
    log.info("Parameter ==========>" + ht);
    Assert.notNull(ht, "service_id");
    Assert.notNull(ht, "new_amount");
    Assert.notNull(ht, "operator");
    // percent defaults to the string "1" when absent.
    if (null == ht.get("percent")) {
      ht.put("percent", "1");
    }
    if (null == ht.get("operator")) {
      ht.put("operator", "API");
    }
    // active_date defaults to the current time as a Date object, while the other defaults are
    // strings.
    if (null == ht.get("active_date")) {
      ht.put("active_date", new Date());
    }
    ratesService.create(ht);
    log.info("Create rates successful....");
    Map<String, Object> dataAsMap = new LinkedHashMap<String, Object>();
    // Only the creation date that the service writes back into `ht` is returned.
    dataAsMap.put("date_created", ht.get("date_created"));
    Map<String, Object> toJson = mapper.readValue(mapper.writeValueAsString(dataAsMap), Map.class);
    model.setViewName("/defaultDataView");
    model.addObject("data", mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));
    res.setStatus(HttpStatus.OK.value());
    return model;
  }

}
