/*
 * Handles reminder create, read, list, update and delete under /v1/reminders by loading each
 * request into one mutable parameter map, checking and normalising its values, and passing it to
 * ReminderService or AccountService. The services hand results back through the same map: after a
 * call the handler reads keys such as "reminder", "reminders", "total" or "id" that the service is
 * expected to have put there. External ids carry a two-letter prefix, while the map holds them
 * with that prefix removed and uppercased, so handlers strip it on the way in and create adds "RE"
 * back on the way out. Responses go to the "/defaultDataView" view as a pretty-printed JSON string
 * under "data".
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.service.v1.AccountService;
import com.torvetia.api.service.v1.ReminderService;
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
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

/**
 * Reminder API endpoints Controller. Describes each service URI, it's
 * parameters and parameter constraints.
 */

@RestController
@RequestMapping(value = "/v1/reminders")
public class ReminderApi extends ApiControllerBase implements DefaultMapping {
  private static final Logger log = LoggerFactory.getLogger(ReminderApi.class);
  /**
   * Two-letter prefix of external reminder ids; getOne rejects ids without it and create puts it
   * in front of the id the service assigns.
   */
  private static final String RESOURCE_PREFIX = "RE";

  @Resource(name = "reminderService")
  private ReminderService reminderService;

  @Resource(name = "accountService")
  private AccountService accountService;

  /**
   * get an account reminder by reminder_id
   */
  @RequestMapping(value = "/{reminderId}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public ModelAndView getOne(@PathVariable String reminderId,
      HttpServletRequest req, ModelAndView model) throws Exception {
    // Every later step reads and writes this one map, and the service call below changes it in
    // place to return its result.
    Map<String, Object> ht = getRequestData(req);
    // An id shorter than two characters becomes its own prefix, which can never equal "RE", so the
    // substring(2) below only runs on ids of at least two characters.
    String prefix = reminderId.length() < 2 ? reminderId : reminderId.substring(0, 2);
    // Example: "REab12" passes with prefix "RE" and is stored as reminder_id "AB12"; "XYab12" is
    // rejected with code -1012.
    if (!prefix.equals(RESOURCE_PREFIX))
      throw new InvalidParamException("-1012",
          "reminder_id " + reminderId + " is invalid.");
    // ids are stored without their two-letter resource prefix
    ht.put("reminder_id", reminderId.substring(2).toUpperCase());

    Assert.notNull(ht, "account_sid");
    // account_sid likewise loses its first two characters and is uppercased, e.g. "ACab12" becomes
    // "AB12"; its prefix is not checked, and it needs at least two characters.
    ht.put("account_sid", ((String) ht.get("account_sid")).substring(2).toUpperCase());

    Assert.notNull(ht, "developer_id");

    // Returns nothing; the found reminder is expected under the "reminder" key of ht.
    reminderService.getOne(ht);

    Map<String, Object> dataAsMap = new LinkedHashMap<String, Object>();
    dataAsMap.put("reminder", ht.get("reminder"));

    // Writing to JSON and reading it back turns whatever objects the service stored into plain
    // maps and lists before they are pretty-printed into the "data" string.
    Map<String, Object> toJson = mapper.readValue(
        mapper.writeValueAsString(dataAsMap), Map.class);
    model.setViewName("/defaultDataView");
    model.addObject("data",
        mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));

    return model;
  }

  /**
   * get an account reminders list by account_sid
   */
  @RequestMapping(method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public ModelAndView getList(HttpServletRequest req, ModelAndView model)
      throws Exception {
    Map<String, Object> ht = getRequestData(req);

    log.info("getting reminders list....");
    Assert.notNull(ht, "offset");
    Assert.notNull(ht, "limit");
    ht.put("reminder_id", null);
    Assert.notNull(ht, "account_sid");
    // The prefixed value is kept so the paging links carry the external form, while the map gets
    // the stripped one.
    String accountSid = (String) ht.get("account_sid");
    ht.put("account_sid", accountSid.substring(2).toUpperCase());

    Assert.notNull(ht, "developer_id");
    // Expected to fill "reminders" and "total" in ht; total is read through toString so it works
    // whether stored as a number or a string.
    reminderService.getList(ht);

    Map<String, Object> dataAsMap = new LinkedHashMap<String, Object>();

    Map<String, String> otherParm = new HashMap<String, String>();
    otherParm.put("account_sid", accountSid);

    // offset and limit arrive as strings and must parse as integers; e.g. offset "0", limit "10"
    // and total 25 are passed with the base path and the prefixed account_sid to build the paging
    // block.
    dataAsMap.put(
        "paging",
        BasicUtility.getPaging(Integer.parseInt((String) ht.get("offset")),
            Integer.parseInt((String) ht.get("limit")), Integer.parseInt(ht.get(
                "total").toString()), "/v1/reminders", otherParm));
    dataAsMap.put("reminders", ht.get("reminders"));

    Map<String, Object> toJson = mapper.readValue(
        mapper.writeValueAsString(dataAsMap), Map.class);
    model.setViewName("/defaultDataView");
    model.addObject("data",
        mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));

    return model;
  }


  /**
   * create an account reminder for account_sid
   */
  @RequestMapping(method = RequestMethod.POST)
  @ResponseStatus(HttpStatus.CREATED)
  public ModelAndView create(HttpServletRequest req, HttpServletResponse res,
      ModelAndView model) throws Exception {
    Map<String, Object> ht = getRequestData(req);

    Assert.notNull(ht, "developer_id");

    Assert.notNull(ht, "account_sid");
    ht.put("account_sid", ((String) ht.get("account_sid")).substring(2).toUpperCase());
    // Runs after account_sid is stripped, so the account service receives the internal form; its
    // return value is not read here.
    accountService.get(ht);

    Assert.notNull(ht, "reminder_type");
    Assert.notNull(ht, "reminder_context");
    Assert.notNull(ht, "phone_number");
    Assert.notNull(ht, "reminder_channel");

    String reminderChannel = (String) ht.get("reminder_channel");
    // The match is exact and case-sensitive, so "Voice" also fails with -1011.
    if (!("voice".equals(reminderChannel) || "text".equals(reminderChannel)))
      throw new InvalidParamException("-1011",
          "param reminder_channel " + reminderChannel
              + " is invalid,  only voice/text is allowed");

    // Only voice reminders need a language, limited to "en" or "zh"; text reminders skip this
    // check.
    if ("voice".equals(reminderChannel)) {
      Assert.notNull(ht, "language");
      String language = (String) ht.get("language");
      if (!("en".equals(language) || "zh".equals(language)))
        throw new InvalidParamException("-1011",
            "param language " + language
                + " is invalid,  only en/zh is allowed");
    }

    Assert.notNull(ht, "remind_times");
    // Non-numeric input makes parseInt throw before the range check. Example: "3" passes and,
    // being above 1, also needs time_loop and time_loop_unit; "1" needs neither; "0" and "6" fail.
    Integer remindTimes = Integer.parseInt((String) ht.get("remind_times"));
    if (remindTimes > 5 || remindTimes < 1)
      throw new InvalidParamException("-1011",
          "param remind_times ( " + remindTimes + " ) needs between 1 and 5.");

    if (remindTimes > 1) {
      Assert.notNull(ht, "time_loop");
      Assert.notNull(ht, "time_loop_unit");
    }

    Assert.notNull(ht, "trigger_time");
    String date = (String) ht.get("trigger_time");
    // The string under trigger_time is replaced by the parsed Date, so the service receives a Date
    // rather than the raw text.
    Date trigger_time = DateUtility
        .getFormattedDate(date, "yyyy-MM-dd HH:mm:ss");
    ht.put("trigger_time", trigger_time);

    // Expected to put the new reminder's id under "id" in its stripped, uppercase form.
    reminderService.create(ht);
    log.info("ht:" + ht);

    Map<String, Object> dataAsMap = new LinkedHashMap<String, Object>();
    // Reverses the inbound stripping: a stored "AB12" is returned as "REab12".
    dataAsMap.put("id", RESOURCE_PREFIX + ((String) ht.get("id")).toLowerCase());

    Map<String, Object> toJson = mapper.readValue(
        mapper.writeValueAsString(dataAsMap), Map.class);
    model.setViewName("/defaultDataView");
    model.addObject("data",
        mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));

    return model;
  }

  /**
   * update an account reminder by reminder_id
   */
  @RequestMapping(value = "/{reminderId}", method = RequestMethod.PUT, produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public ModelAndView update(@PathVariable String reminderId,
      HttpServletRequest req, HttpServletResponse res, ModelAndView model)
      throws Exception {
    Map<String, Object> ht = getRequestData(req);

    // PUT parameters arrive in the url-encoded request body
    String requestData = IOUtils.toString(req.getInputStream());
    // putAll lets a body key replace the same key read by getRequestData, so body values win.
    ht.putAll(BasicUtility.getUrlParams(requestData));
    // Unlike getOne, the prefix is not checked here; any first two characters are dropped.
    ht.put("reminder_id", reminderId.substring(2).toUpperCase());

    Assert.notNull(ht, "developer_id");

    Assert.notNull(ht, "reminder_id");
    Assert.notNull(ht, "account_sid");
    ht.put("account_sid", ((String) ht.get("account_sid")).substring(2).toUpperCase());
    accountService.get(ht);

    // Fields below are optional on update: each is checked only when present, and then follows the
    // same rules as in create.
    String reminderChannel = (String) ht.get("reminder_channel");
    if (null != reminderChannel) {
      if (!("voice".equals(reminderChannel) || "text".equals(reminderChannel)))
        throw new InvalidParamException("-1011",
            "param reminder_channel " + reminderChannel
                + " only voice/text is allowed");

      if ("voice".equals(reminderChannel)) {
        Assert.notNull(ht, "language");
        String language = (String) ht.get("language");
        if (!("en".equals(language) || "zh".equals(language)))
          throw new InvalidParamException(
              "-1011", "param language "
                  + language + " only en/zh is allowed");
      }
    }

    String rt = (String) ht.get("remind_times");
    if (null != rt) {
      Integer remindTimes = Integer.parseInt(rt);
      if (null != remindTimes) {
        if (remindTimes > 5 || remindTimes < 1)
          throw new InvalidParamException(
              "-1011", "param remind_times ( "
                  + remindTimes + " ) needs between 1 and 5");
        if (remindTimes > 1) {
          Assert.notNull(ht, "time_loop");
          Assert.notNull(ht, "time_loop_unit");
        }
      }
    }

    // Only a supplied trigger_time is converted; when absent the key stays unset.
    String date = (String) ht.get("trigger_time");
    if (null != date) {
      Date trigger_time = DateUtility.getFormattedDate(date,
          "yyyy-MM-dd HH:mm:ss");
      ht.put("trigger_time", trigger_time);
    }

    // update runs first and getOne then reloads the reminder into the same map, so the response
    // shows the stored state after the change.
    reminderService.update(ht);
    reminderService.getOne(ht);

    Map<String, Object> dataAsMap = new LinkedHashMap<String, Object>();
    dataAsMap.put("reminder", ht.get("reminder"));

    Map<String, Object> toJson = mapper.readValue(
        mapper.writeValueAsString(dataAsMap), Map.class);
    model.setViewName("/defaultDataView");
    model.addObject("data",
        mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));

    res.setStatus(HttpStatus.OK.value());

    return model;
  }

  /**
   * delete an account reminder by reminder_id
   */
  @RequestMapping(value = "/{reminderId}", method = RequestMethod.DELETE)
  @ResponseStatus(HttpStatus.OK)
  public ModelAndView delete(@PathVariable String reminderId,
      HttpServletRequest req, ModelAndView model) throws Exception {
    Map<String, Object> ht = getRequestData(req);

    Assert.notNull(ht, "account_sid");
    ht.put("account_sid", ((String) ht.get("account_sid")).substring(2).toUpperCase());

    Assert.notNull(ht, "developer_id");

    ht.put("reminder_id", reminderId.substring(2).toUpperCase());
    accountService.get(ht);

    log.info("deleting a reminder...." + reminderId);

    // Nothing is added to the model beyond the view name, so the response carries no "data".
    reminderService.delete(ht);
    model.setViewName("/defaultDataView");

    return model;
  }


}
