/*
 * Manages SIP accounts nested under an account at /v1/accounts/{accountSid}/SIP by loading the
 * request into a map, adding stripped, uppercased account and SIP ids, and delegating to
 * SipAccountService. The service answers by writing keys into that map, such as "sid" and "status"
 * after create, "SipAccount" after get and "Account" after getAll. Responses are a pretty-printed
 * JSON string under "data" of the "/defaultDataView" view, except delete, which returns only the
 * view.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.service.v1.SipAccountService;
import com.torvetia.core.common.base.ApiControllerBase;
import com.grapi.common.constant.DefaultMapping;
import com.grapi.common.utilities.basic.BasicUtility;
import com.wordnik.swagger.annotations.ApiParam;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

/**
 * SIP account methods. Describes each service URI, it's parameters and
 * parameter constraints.
 */
@RestController
@RequestMapping(value = "/v1/accounts/{accountSid}/SIP")
public class SipAccountApi extends ApiControllerBase implements DefaultMapping {
  private static final Logger log = LoggerFactory.getLogger(SipAccountApi.class);
  /**
   * Put in front of the lowercased service id to build the sid returned by create, e.g. stored
   * "AB12" becomes "SCab12".
   */
  private static final String RESOURCE_PREFIX = "SC";

  @Resource(name = "sipAccountService")
  private SipAccountService sipAccountService;

  @RequestMapping(method = RequestMethod.POST)
  @ResponseStatus(HttpStatus.CREATED)
  public ModelAndView create(@PathVariable String accountSid, HttpServletRequest req,
                             HttpServletResponse res, ModelAndView model)
      throws Exception {
    Map<String, Object> ht = getRequestData(req);


    // Each handler drops the first two characters of the path account id and uppercases the rest,
    // without checking what those characters are.
    ht.put("account_sid", accountSid.substring(2).toUpperCase());

    sipAccountService.create(ht);

    log.info("ht:" + ht);

    Map<String, Object> dataAsMap = new LinkedHashMap<>();
    // sid and sip_id carry the same value.
    dataAsMap.put("sid", RESOURCE_PREFIX + ((String) ht.get("sid")).toLowerCase());
    dataAsMap.put("sip_id", RESOURCE_PREFIX + ((String) ht.get("sid")).toLowerCase());
    dataAsMap.put("status", ht.get("status"));
    // Both timestamps are taken while the response is built, not read from the service.
    dataAsMap.put("date_created", new Date());
    dataAsMap.put("date_updated", new Date());
    dataAsMap.put("sub_resource_uris", "");

    Map<String, Object> toJson = mapper.readValue(
        mapper.writeValueAsString(dataAsMap), Map.class);
    model.setViewName("/defaultDataView");
    model.addObject("data",
        mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));

    return model;
  }

  @RequestMapping(value = "/{sid}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseStatus(HttpStatus.OK)
  public ModelAndView getSipAccount(@PathVariable String accountSid,
                                    @PathVariable String sid, HttpServletRequest req, ModelAndView model)
      throws Exception {
    Map<String, Object> ht = getRequestData(req);

    log.info("geting an sip account...." + sid);

    ht.put("account_sid", accountSid.substring(2).toUpperCase());
    // The SIP sid is normalised the same way as the account id before the lookup.
    ht.put("sip_account_sid", sid.substring(2).toUpperCase());

    sipAccountService.get(ht);

    log.info("ht:" + ht);

    // The service must store a LinkedHashMap under "SipAccount", or this cast throws
    // ClassCastException.
    Map<String, Object> dataAsMap = (LinkedHashMap<String, Object>) ht.get("SipAccount");

    // Writing to JSON and reading it back converts nested service objects into plain maps and
    // lists before pretty-printing.
    Map<String, Object> toJson = mapper.readValue(
        mapper.writeValueAsString(dataAsMap), Map.class);
    model.setViewName("/defaultDataView");
    model.addObject("data",
        mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));

    return model;
  }

  @RequestMapping(value = "/{sid}", method = RequestMethod.PUT)
  @ResponseStatus(HttpStatus.OK)
  public ModelAndView updateAccount(@PathVariable String accountSid,
                                    @PathVariable String sid, HttpServletRequest req, ModelAndView model)
      throws Exception {

    Map<String, Object> ht = getRequestData(req);

    log.info("updating a  account...." + accountSid);
    log.info("updating a sip account...." + sid);

    ht.put("account_sid", accountSid.substring(2).toUpperCase());
    ht.put("sip_account_sid", sid.substring(2).toUpperCase());

    sipAccountService.update(ht);

    Map<String, Object> dataAsMap = new LinkedHashMap<>();
    // The sid is echoed exactly as given in the path, prefix included, not read back from the
    // service.
    dataAsMap.put("sid", sid);

    // status is echoed only when it holds a valid string; the check below ignores case, so
    // "terminate" also leaves out sub_resource_uris, while an absent status keeps them.
    if (BasicUtility.isValidString(ht.get("status")))
      dataAsMap.put("status", ht.get("status"));
    dataAsMap.put("date_updated", new Date());
    // a terminated account no longer exposes sub-resources
    if (ht.get("status") == null
        || !"TERMINATE".equalsIgnoreCase((String) ht.get("status")))
      dataAsMap.put("sub_resource_uris",
          getSubResources("/v1/accounts/" + accountSid + "/SIP"));

    Map<String, Object> toJson = mapper.readValue(
        mapper.writeValueAsString(dataAsMap), Map.class);
    model.setViewName("/defaultDataView");
    model.addObject("data",
        mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));

    return model;
  }

  @RequestMapping(value = "/{sid}", method = RequestMethod.DELETE)
  @ResponseStatus(HttpStatus.OK)
  public ModelAndView deleteAccount(@PathVariable("accountSid") String account_sid,
                                    @PathVariable String sid, HttpServletRequest req, ModelAndView model)
      throws Exception {

    Map<String, Object> ht = getRequestData(req);

    log.info("deleting an sip account...." + sid);

    ht.put("account_sid", account_sid.substring(2).toUpperCase());
    ht.put("sip_account_sid", sid.substring(2).toUpperCase());
    sipAccountService.delete(ht);

    // No data is added, so the response holds only the view.
    model.setViewName("/defaultDataView");

    return model;
  }

  /**
   * offset and limit stay strings, defaulting to "0" and "10", and are passed to the service
   * without parsing.
   */
  @RequestMapping(method = RequestMethod.GET)
  @ResponseStatus(HttpStatus.OK)
  public ModelAndView getAccountList(
      @ApiParam(name = "offset", value = "offset for account list", defaultValue = "0") @RequestParam(defaultValue = "0") String offset,
      @RequestParam(defaultValue = "10") String limit, @PathVariable String accountSid,
      HttpServletRequest req, ModelAndView model) throws Exception {

    Map<String, Object> ht = getRequestData(req);

    ht.put("offset", offset);
    ht.put("limit", limit);
    log.info("getting sip accounts list....");
    ht.put("account_sid", accountSid.substring(2).toUpperCase());

    sipAccountService.getAll(ht);

    log.info("ht:" + ht);

    Map<String, Object> dataAsMap = new LinkedHashMap<>();
    // The service's "Account" entry is returned under the name "accounts".
    dataAsMap.put("accounts", ht.get("Account"));

    Map<String, Object> toJson = mapper.readValue(
        mapper.writeValueAsString(dataAsMap), Map.class);
    model.setViewName("/defaultDataView");
    model.addObject("data",
        mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));

    return model;
  }

  /**
   * Builds the sub_resource_uris block with a single sip_alias link, e.g.
   * "/v1/accounts/ACab12/SIP" gives "/v1/accounts/ACab12/SIP/alias".
   */
  private LinkedHashMap<String, Object> getSubResources(String baseUrl) {
    LinkedHashMap<String, Object> sub_resource_uris = new LinkedHashMap<>();
    sub_resource_uris.put("sip_alias", baseUrl + "/alias");
    return sub_resource_uris;
  }

}
