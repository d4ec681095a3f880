/*
 * Exposes an account's balance under /v1/accounts/{account_sid}/balances: GET reads it and POST
 * tops it up or adjusts it, both through the injected BalancesService. Each handler gathers
 * request parameters with the inherited getRequestData and overwrites account_sid with the path
 * value. It then hands that map to the service and renders the returned map as pretty-printed JSON
 * in the /defaultDataView view under the key data.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.service.v1.BalancesService;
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
@RequestMapping("/v1/accounts/{account_sid}/balances")
public class BalancesApi extends ApiControllerBase implements DefaultMapping
{
    private static final Logger log = LoggerFactory.getLogger(BalancesApi.class);
    @Resource(name = "balancesService")
    private BalancesService balancesService;

    @RequestMapping(value = "", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public ModelAndView get(@PathVariable String account_sid, HttpServletRequest req, ModelAndView model) throws Exception
    {
        Map<String, Object> ht = getRequestData(req);
        // The path segment replaces any account_sid sent as a request parameter, so the URL
        // decides which account is read.
        ht.put("account_sid", account_sid);
        Assert.notNull(ht, "account_sid");

        Map<String, Object> dataAsMap = balancesService.get(ht);
        
        // Writing the service result to a JSON string and reading it back turns it into plain
        // maps, lists and scalars as the inherited mapper renders them, before it is
        // pretty-printed for the view.
        Map<String, Object> toJson = mapper.readValue(mapper.writeValueAsString(dataAsMap), Map.class);  
        model.setViewName("/defaultDataView");
        model.addObject("data", mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));
        return model;    
    }
    
    @RequestMapping(value = "", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public ModelAndView topUpOrAdjustBalance(@PathVariable String account_sid, HttpServletRequest req, 
            ModelAndView model) throws Exception
    {
        Map<String, Object> ht = getRequestData(req);
        ht.put("account_sid", account_sid);
        Assert.notNull(ht, "account_sid");
        // Both amount and type must be present before the map reaches topUpOrAdjustBalance; how
        // they are applied is left to the service.
        Assert.notNull(ht, "amount");
        Assert.notNull(ht, "type");
        
        Map<String, Object> dataAsMap = balancesService.topUpOrAdjustBalance(ht);
        Map<String, Object> toJson = mapper.readValue(mapper.writeValueAsString(dataAsMap), Map.class);  
        model.setViewName("/defaultDataView");
        model.addObject("data", mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));
        return model;    
    }
}
