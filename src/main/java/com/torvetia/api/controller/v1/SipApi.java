/*
 * Looks up a SIP alias by alias and domain, answering on both /v1/sip_alias and /admin/sip_alias
 * with the same handler. Both values are checked before SipService.get is called, and the map that
 * call returns, rather than keys written into the request map, becomes the JSON under "data".
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.service.v1.SipService;
import com.torvetia.core.common.base.ApiControllerBase;
import com.grapi.common.constant.DefaultMapping;
import com.grapi.common.utilities.validation.Assert;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

/**
 * SIP alias lookup. Describes each service URI, it's parameters and parameter
 * constraints.
 */
@RestController
@RequestMapping(value = {"/v1/sip_alias", "/admin/sip_alias"})
public class SipApi extends ApiControllerBase implements DefaultMapping {
  private static final Logger log = LoggerFactory.getLogger(SipApi.class);

  @Resource(name = "sipService")
  private SipService sipService;

  @RequestMapping(value = "", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
  @ResponseBody
  public ModelAndView get(HttpServletRequest req, ModelAndView model) throws Exception {
    Map<String, Object> ht = getRequestData(req);

    // Both checks run before the service call, so the lookup is reached only once both keys have
    // passed.
    Assert.notNull(ht, "alias");
    Assert.notNull(ht, "domain");

    Map<String, Object> dataAsMap = sipService.get(ht);
    // Writing the returned map to JSON and reading it back converts any nested objects into plain
    // maps and lists for pretty-printing.
    Map<String, Object> toJson = mapper.readValue(mapper.writeValueAsString(dataAsMap), Map.class);
    model.setViewName("/defaultDataView");
    model.addObject("data", mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));

    return model;
  }
}
