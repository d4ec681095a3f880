/*
 * REST endpoints for conference parties under /v1/conference_party. Each handler copies the
 * request parameters into one map `ht` and checks required keys with Assert. It strips the
 * two-character prefix from conference_id ("CO"), the party id ("CP") and account_sid, and
 * upper-cases what remains. It then calls the services, which read from and write results back
 * into that same map (conferenceParty, conferenceParties, total, id). create and update call
 * accountService.get and conferenceService.getOne on the prepared map before writing. Every
 * handler renders through /defaultDataView, and all but delete put pretty-printed JSON into its
 * "data" attribute.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.service.v1.AccountService;
import com.torvetia.api.service.v1.ConferencePartyService;
import com.torvetia.api.service.v1.ConferenceService;
import com.torvetia.core.common.base.ApiControllerBase;
import com.grapi.common.constant.DefaultMapping;
import com.grapi.common.exception.InvalidParamException;
import com.grapi.common.utilities.basic.BasicUtility;
import com.grapi.common.utilities.date.DateUtility;
import com.grapi.common.utilities.validation.Assert;

import java.util.Date;
import java.util.HashMap;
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
@RequestMapping("/v1/conference_party")
public class ConferencePartyApi extends ApiControllerBase implements DefaultMapping {

  private static final Logger log = LoggerFactory.getLogger(ConferencePartyApi.class);
  /**
   * External party ids are "CP" followed by the lower-cased internal id: create builds this form,
   * and getOne and update strip it again, so "CPab12" becomes "AB12".
   */
  private static final String RESOURCE_PREFIX = "CP";
  private static final String CONFERENCE_PREFIX = "CO";

  @Resource(name = "conferencePartyService")
  private ConferencePartyService conferencePartyService;

  @Resource(name = "conferenceService")
  private ConferenceService conferenceService;

  @Resource(name = "accountService")
  private AccountService accountService;

  @RequestMapping(value = "/{conferencePartyId}", method = RequestMethod.GET, produces = "application/json")
  public @ResponseBody ModelAndView getOne(@PathVariable String conferencePartyId, HttpServletRequest req,
                                           ModelAndView model) throws Exception {
    Map<String, Object> ht = getRequestData(req);

    Assert.notNull(ht, "conference_id");
    String conferenceId = (String) ht.get("conference_id");
    // Taking the first two characters assumes the id has at least two; a shorter value makes
    // substring throw StringIndexOutOfBoundsException before the prefix comparison runs.
    String prefix = conferenceId.substring(0, 2);
    if(!prefix.equals(CONFERENCE_PREFIX)){
      throw new InvalidParamException("-1012", "conference_id " + conferenceId + " is invalid.");
    }
    // The services receive the unprefixed, upper-cased id, so "COab12" is stored back as "AB12".
    ht.put("conference_id", conferenceId.substring(2).toUpperCase());

    String subPrefix = conferencePartyId.substring(0, 2);
    if(!subPrefix.equals(RESOURCE_PREFIX)){
      throw new InvalidParamException("-1012", "conference_party_id " + conferencePartyId + " is invalid.");
    }
    ht.put("conference_party_id", conferencePartyId.substring(2).toUpperCase());

    Assert.notNull(ht, "account_sid");
    // Unlike the conference and party ids, the first two characters of account_sid are dropped
    // without checking what they are.
    ht.put("account_sid", ((String) ht.get("account_sid")).substring(2).toUpperCase());
    Assert.notNull(ht, "developer_id");

    // The service writes its result into `ht` under "conferenceParty"; only that key is copied
    // into the response.
    conferencePartyService.getOne(ht);
    Map<String, Object> dataAsMap = new LinkedHashMap<String, Object>();
    dataAsMap.put("conferenceParty", ht.get("conferenceParty"));

    // Serialising and reading back turns the service objects into plain maps and lists before they
    // are pretty-printed for the view.
    Map<String, Object> toJson = mapper.readValue(mapper.writeValueAsString(dataAsMap), Map.class);
    model.setViewName("/defaultDataView");
    model.addObject("data", mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));
    return model;
  }

  @RequestMapping(method = RequestMethod.GET, produces = "application/json")
  public @ResponseBody ModelAndView getList(HttpServletRequest req, ModelAndView model) throws Exception {
    Map<String, Object> ht = getRequestData(req);
    log.info("getting conference party list....");
    Assert.notNull(ht, "conference_id");
    String conferenceId = (String) ht.get("conference_id");
    String prefix = conferenceId.substring(0, 2);
    if(!prefix.equals(CONFERENCE_PREFIX)){
      throw new InvalidParamException("-1012", "conference_id " + conferenceId + " is invalid.");
    }
    ht.put("conference_id", conferenceId.substring(2).toUpperCase());

    Assert.notNull(ht, "offset");
    Assert.notNull(ht, "limit");
    // Any conference_party_id sent with the request is overwritten with null, so it never reaches
    // the list lookup.
    ht.put("conference_party_id", null);

    Assert.notNull(ht, "account_sid");
    // The still-prefixed account_sid is kept here because the paging links below must repeat the
    // value the client sent.
    String accountSid = (String) ht.get("account_sid");
    ht.put("account_sid", accountSid.substring(2).toUpperCase());
    Assert.notNull(ht, "developer_id");

    conferencePartyService.getList(ht);

    Map<String, Object> dataAsMap = new LinkedHashMap<String, Object>();
    Map<String, String> otherParm = new HashMap<String, String>();
    otherParm.put("account_sid", accountSid);
    // offset and limit must be decimal strings, or parseInt throws NumberFormatException. total is
    // read through toString because the service may store it as a non-string value.
    dataAsMap.put("paging", BasicUtility.getPaging(Integer.parseInt((String) ht.get("offset")),
        Integer.parseInt((String) ht.get("limit")), Integer.parseInt(ht.get("total").toString()),"/v1/conference_party", otherParm));

    dataAsMap.put("conferenceParties", ht.get("conferenceParties"));

    Map<String, Object> toJson = mapper.readValue(mapper.writeValueAsString(dataAsMap), Map.class);
    model.setViewName("/defaultDataView");
    model.addObject("data", mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));

    return model;
  }

  @RequestMapping(method = RequestMethod.POST)
  @ResponseStatus(HttpStatus.CREATED)
  public ModelAndView create(HttpServletRequest req, HttpServletResponse res, ModelAndView model) throws Exception {
    Map<String, Object> ht = getRequestData(req);

    Assert.notNull(ht, "conference_id");
    String conferenceId = (String) ht.get("conference_id");
    String prefix = conferenceId.substring(0, 2);
    if(!prefix.equals(CONFERENCE_PREFIX)){
      throw new InvalidParamException("-1012", "conference_id " + conferenceId + " is invalid.");
    }
    ht.put("conference_id", conferenceId.substring(2).toUpperCase());

    Assert.notNull(ht, "developer_id");
    Assert.notNull(ht, "account_sid");
    ht.put("account_sid", ((String) ht.get("account_sid")).substring(2).toUpperCase());
    // Both lookups run on the map after the ids have been stripped, so they see the same internal
    // ids that conferencePartyService.create will use.
    accountService.get(ht);
    conferenceService.getOne(ht);

    Assert.notNull(ht, "party_type");
    Assert.notNull(ht, "create_datetime");
    Assert.notNull(ht, "party_number");
    String party_type = (String) ht.get("party_type");
    // The comparison is exact and case-sensitive, so "host" or "Party" is rejected with code
    // -1012.
    if(!party_type.equals("HOST") && !party_type.equals("PARTY")){
      throw new InvalidParamException("-1012", "party_type " + party_type + " is invalid, only HOST/PARTY is allowed.");
    }
    // The text must match the pattern "yyyy-MM-dd HH:mm:ss"; the parsed Date replaces the string
    // in the map for the service.
    Date create_datetime = DateUtility.getFormattedDate((String) ht.get("create_datetime"), "yyyy-MM-dd HH:mm:ss");
    ht.put("create_datetime",create_datetime);

    conferencePartyService.create(ht);
    log.info("ht:"+ht);

    Map<String, Object> dataAsMap = new LinkedHashMap<String, Object>();
    // create leaves the generated id in `ht`; it is returned in prefixed form, so "AB12" is sent
    // back as "CPab12", which getOne and update accept.
    dataAsMap.put("id", RESOURCE_PREFIX + ((String) ht.get("id")).toLowerCase());

    Map<String, Object> toJson = mapper.readValue(mapper.writeValueAsString(dataAsMap), Map.class);
    model.setViewName("/defaultDataView");
    model.addObject("data", mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));
    return model;
  }

  @RequestMapping(value = "/{conferencePartyId}", method = RequestMethod.PUT, produces = "application/json")
  public @ResponseBody
  ModelAndView update(@PathVariable String conferencePartyId, HttpServletRequest req, HttpServletResponse res,
      ModelAndView model) throws Exception {
    Map<String, Object> ht = getRequestData(req);
    // The PUT body is read raw and parsed as URL-encoded parameters; putAll lets body values
    // override request parameters with the same key.
    String requestData = IOUtils.toString(req.getInputStream());
    ht.putAll(BasicUtility.getUrlParams(requestData));

    Assert.notNull(ht, "conference_id");
    String conferenceId = (String) ht.get("conference_id");
    String prefix = conferenceId.substring(0, 2);
    if(!prefix.equals(CONFERENCE_PREFIX)){
      throw new InvalidParamException("-1012", "conference_id " + conferenceId + " is invalid.");
    }
    ht.put("conference_id", conferenceId.substring(2).toUpperCase());

    String subPrefix = conferencePartyId.substring(0, 2);
    if(!subPrefix.equals(RESOURCE_PREFIX)){
      throw new InvalidParamException("-1012", "conference_party_id " + conferencePartyId + " is invalid.");
    }
    ht.put("conference_party_id", conferencePartyId.substring(2).toUpperCase());

    Assert.notNull(ht, "developer_id");
    Assert.notNull(ht, "conference_id");
    Assert.notNull(ht, "account_sid");
    ht.put("account_sid", ((String) ht.get("account_sid")).substring(2).toUpperCase());
    accountService.get(ht);
    conferenceService.getOne(ht);

    // end_date is mandatory and is converted to a Date with the same pattern as create_datetime.
    Assert.notNull(ht, "end_date");
    Date end_date = DateUtility.getFormattedDate((String) ht.get("end_date"), "yyyy-MM-dd HH:mm:ss");
    ht.put("end_date", end_date);

    conferencePartyService.update(ht);
    // After the update the record is read again, so the response shows what was stored rather than
    // the submitted values.
    conferencePartyService.getOne(ht);
    Map<String, Object> dataAsMap = new LinkedHashMap<String, Object>();
    dataAsMap.put("conferenceParty", ht.get("conferenceParty"));

    Map<String, Object> toJson = mapper.readValue(mapper.writeValueAsString(dataAsMap), Map.class);
    model.setViewName("/defaultDataView");
    model.addObject("data", mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));
    res.setStatus(HttpStatus.OK.value());
    return model;
  }

  @RequestMapping(method = RequestMethod.DELETE)
  @ResponseStatus(HttpStatus.OK)
  public ModelAndView delete(HttpServletRequest req, ModelAndView model) throws Exception {
    // No party id is taken here; the delete is scoped by account and conference only.
    Map<String, Object> ht = getRequestData(req);

    Assert.notNull(ht, "account_sid");
    ht.put("account_sid", ((String) ht.get("account_sid")).substring(2).toUpperCase());
    Assert.notNull(ht, "developer_id");
    Assert.notNull(ht, "conference_id");
    String conferenceId = (String) ht.get("conference_id");
    // startsWith is used here, so a conference_id shorter than two characters gets
    // InvalidParamException instead of an index exception.
    if(!conferenceId.startsWith(CONFERENCE_PREFIX)){
      throw new InvalidParamException("-1012", "conference_id " + conferenceId + " is invalid.");
    }
    ht.put("conference_id", conferenceId.substring(2).toUpperCase());
    // Only the account is looked up before deleting; there is no conference lookup as in create
    // and update.
    accountService.get(ht);

    log.info("deleting conference parties by ...." + conferenceId);
    conferencePartyService.delete(ht);

    // No "data" object is added, so the view is rendered without a payload.
    model.setViewName("/defaultDataView");
    return model;
  }

}
