/*
 * Records an SDR for an account by normalising the request map and passing it to
 * SDRsService.create, which is expected to fill in "sid", "date_created" and "uri" for the
 * response. account_sid comes from the request or else from the path, send_time is rewritten into
 * a plain timestamp text, and sms_type is overwritten before the service call.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.service.v1.SDRsService;
import com.torvetia.core.common.base.ApiControllerBase;
import com.grapi.common.constant.DefaultMapping;
import com.grapi.common.utilities.basic.BasicUtility;
import com.grapi.common.utilities.validation.Assert;

import java.text.DateFormat;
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
@RequestMapping(value = "/v1/accounts")
public class SDRsApi extends ApiControllerBase implements DefaultMapping {
  private static final Logger log = LoggerFactory.getLogger(SDRsApi.class);

  @Autowired
  private SDRsService sdrsService;

  @RequestMapping(value = "/{account_sid}/usages/sdrs", method = RequestMethod.POST)
  public ModelAndView create(@PathVariable String account_sid,
      HttpServletRequest req, HttpServletResponse res, ModelAndView model)
      throws Exception {

    Map<String, Object> ht = getRequestData(req);
    log.info("Create SDR ....");
    log.info("Parameter ==========>" + ht);
    // A valid account_sid in the request takes precedence; the path value is used only when the
    // request has none.
    if (!BasicUtility.isValidString(ht.get("account_sid")))
      ht.put("account_sid", account_sid);

    // Only a leading "AC" is removed and the rest uppercased, e.g. "ACab12" becomes "AB12"; a
    // value without it is kept as sent.
    if (String.valueOf(ht.get("account_sid")).startsWith("AC")) {
      String accountSid = String.valueOf(ht.get("account_sid"))
          .replaceFirst("AC", "").toUpperCase();
      ht.put("account_sid", accountSid);
    }
    Assert.notNull(ht, "account_sid");
    Assert.notNull(ht, "service_id");
    Assert.notNull(ht, "sms_type");
    Assert.notNull(ht, "send_time");
    Assert.notNull(ht, "ref_id");
    Assert.notNull(ht, "originate_number");
    Assert.notNull(ht, "destination_number");
    Assert.notNull(ht, "session_id");

    // The " +0000" part is matched as literal text, not read as an offset, and parse and format
    // both use the JVM default time zone, so the clock fields pass through unchanged and only the
    // suffix is dropped; text in another shape throws ParseException.
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss +0000");

    if (BasicUtility.isValidString(ht.get("send_time"))) {
      Date d = df.parse((String) ht.get("send_time"));
      ht.put("send_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
          .format(d));
    }

    // Whatever sms_type the caller sent, which the check above still required, is replaced by
    // "ALL".
    ht.put("sms_type", "ALL");
    sdrsService.create(ht);
    log.info("Create SDR successful....");

    Map<String, Object> dataAsMap = new LinkedHashMap<String, Object>();
    dataAsMap.put("sid", ht.get("sid"));
    dataAsMap.put("date_created", ht.get("date_created"));
    dataAsMap.put("uri", ht.get("uri"));

    Map<String, Object> toJson = mapper.readValue(
        mapper.writeValueAsString(dataAsMap), Map.class);
    model.setViewName("/defaultDataView");
    model.addObject("data",
        mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));

    res.setStatus(HttpStatus.OK.value());
    return model;
  }

}
