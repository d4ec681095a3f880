/*
 * Answers GET /v1/accounts/{account_sid}/calls/{service_id}/remainder_max_time by passing the
 * request parameters plus both path values to CallService.get. It renders the returned map as
 * pretty-printed JSON under data in /defaultDataView, and calling_number and called_number must
 * come in as request parameters.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.service.v1.CallService;
import com.torvetia.core.common.base.ApiControllerBase;
import com.grapi.common.constant.DefaultMapping;
import com.grapi.common.utilities.validation.Assert;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

@RestController
@RequestMapping("/v1/accounts/{account_sid}/calls")
public class CallApi extends ApiControllerBase implements DefaultMapping
{
    private static final Logger log = LoggerFactory.getLogger(CallApi.class);
    @Resource(name = "callService")
    private CallService callService;

    @RequestMapping(value = "/{service_id}/remainder_max_time", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public ModelAndView get(@PathVariable String account_sid, @PathVariable String service_id, HttpServletRequest req,
            ModelAndView model) throws Exception
    {
        Map<String, Object> ht = getRequestData(req);

        // Both numbers are checked first, before the path values are added to the map.
        Assert.notNull(ht, "calling_number");
        Assert.notNull(ht, "called_number");

        // Path values overwrite any same-named request parameters, so the URL selects the account
        // and the service.
        ht.put("account_sid", account_sid);
        ht.put("service_id", service_id);

        Map<String, Object> dataAsMap = callService.get(ht);
        
        // The JSON round trip through the inherited mapper converts the service result into plain
        // maps and scalars before pretty-printing.
        Map<String, Object> toJson = mapper.readValue(mapper.writeValueAsString(dataAsMap), Map.class);  
        model.setViewName("/defaultDataView");
        model.addObject("data", mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));
        return model;    
    }
}
