/*
 * Serves GET /v1/usages/purchases as a paged list. It requires offset and limit, normalises the
 * optional account_sid, and lets purchaseService.get put "total" and "purchaseList" into the
 * request map. It then builds paging data and the list into pretty-printed JSON for
 * /defaultDataView.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.service.v1.PurchaseService;
import com.torvetia.core.common.base.ApiControllerBase;
import com.grapi.common.constant.DefaultMapping;
import com.grapi.common.utilities.basic.BasicUtility;
import com.grapi.common.utilities.validation.Assert;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

@RestController
@RequestMapping("/v1/usages/purchases")
public class PurchaseApi extends ApiControllerBase implements DefaultMapping {
  private static final Logger log = LoggerFactory.getLogger(PurchaseApi.class);

  @Resource(name = "purchaseService")
  private PurchaseService purchaseService;

  @RequestMapping(value = "", method = RequestMethod.GET, produces = "application/json")
  public @ResponseBody ModelAndView get(HttpServletRequest req, ModelAndView model) throws Exception {
    Map<String, Object> ht = getRequestData(req);
    Assert.notNull(ht, "offset");
    Assert.notNull(ht, "limit");
    // account_sid is optional. When BasicUtility.isValidString rejects it, the key is set to "" so
    // the service always finds the key. No prefix is stripped here, unlike the conference party
    // endpoints.
    ht.put("account_sid", BasicUtility.isValidString(ht.get("account_sid")) ? ht.get("account_sid") : "");
    purchaseService.get(ht);

    Map<String, Object> dataAsMap = new LinkedHashMap<String, Object>();
    // This uses the inherited getPaging without extra link parameters. offset and limit must parse
    // as integers, and total comes from the service.
    dataAsMap.put("paging", getPaging(Integer.parseInt((String) ht.get("offset")),
        Integer.parseInt((String) ht.get("limit")),
        Integer.parseInt(ht.get("total").toString()),
        "/v1/usages/purchases"));
    // The service's "purchaseList" is exposed to clients under the key "purchase".
    dataAsMap.put("purchase", ht.get("purchaseList"));
    Map<String, Object> toJson = mapper.readValue(mapper.writeValueAsString(dataAsMap), Map.class);
    model.setViewName("/defaultDataView");
    model.addObject("data", mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));

    return model;
  }

}
