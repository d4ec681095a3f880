/*
 * Handles /v1/login for both GET and POST. It requires login_id and password, passes the request
 * map to loginService.get, and returns the map that service produces as pretty-printed JSON with
 * status 200.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.service.v1.LoginService;
import com.torvetia.core.common.base.ApiControllerBase;
import com.grapi.common.constant.DefaultMapping;
import com.grapi.common.utilities.validation.Assert;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

@RestController
@RequestMapping(value = "/v1/login")
public class LoginApi extends ApiControllerBase implements DefaultMapping {
  private static final Logger log= LoggerFactory.getLogger(LoginApi.class);

  @Resource(name = "loginService")
  private LoginService loginService;

  @RequestMapping(value = "", method = { RequestMethod.GET, RequestMethod.POST }, produces = "application/json")
  public @ResponseBody ModelAndView get(HttpServletRequest req, HttpServletResponse res, ModelAndView model)
      throws Exception {
    Map<String, Object> ht = getRequestData(req);

    Assert.notNull(ht, "login_id");
    Assert.notNull(ht, "password");

    // Unlike the other controllers here, the service returns the response map instead of writing
    // results into `ht`. That map is round-tripped through the mapper so nested objects become
    // plain maps.
    Map<String, Object> dataAsMap = loginService.get(ht);

    Map<String, Object> toJson = mapper.readValue(mapper.writeValueAsString(dataAsMap), Map.class);
    model.setViewName("/defaultDataView");
    model.addObject("data", mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));
    res.setStatus(HttpStatus.OK.value());
    return model;
  }


}
