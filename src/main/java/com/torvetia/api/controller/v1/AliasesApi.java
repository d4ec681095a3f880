/*
 * Serves the aliases of one SIP account under /v1/accounts/{account_sid}/SIP/{sip_sid}/aliases.
 * Each handler puts the path values into the request-data map, fills defaults, checks required
 * keys and calls AliasesService. Get, create and update render the map the service returns as
 * pretty-printed JSON in /defaultDataView, while delete returns no model. Path values are passed
 * on as sent, without the prefix stripping that AccountApi does.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.service.v1.AliasesService;
import com.torvetia.core.common.base.ApiControllerBase;
import com.grapi.common.constant.DefaultMapping;
import com.grapi.common.utilities.basic.BasicUtility;
import com.grapi.common.utilities.validation.Assert;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

/**
 * Every handler receives account_sid and sip_sid from this class-level path.
 */
@RestController
@RequestMapping("/v1/accounts/{account_sid}/SIP/{sip_sid}/aliases")
public class AliasesApi extends ApiControllerBase implements
        DefaultMapping {
    @Resource(name = "aliasesService")
    private AliasesService aliasesService;

    @RequestMapping(value = "/{alias_sid}", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public ModelAndView get(@PathVariable final String account_sid,
                            @PathVariable final String sip_sid, @PathVariable final String alias_sid,
                            final HttpServletRequest req, final HttpServletResponse res,
                            final ModelAndView model) throws Exception {
        // The map starts with whatever the request carried; the path values put next override any
        // body or query values under the same keys.
        Map<String, Object> ht = getRequestData(req);

        ht.put("account_sid", account_sid);
        ht.put("sip_sid", sip_sid);
        // An alias_sid that BasicUtility rejects is replaced by the empty string, which is the
        // same sid the collection handler sends.
        ht.put("sid", BasicUtility.isValidString(alias_sid) ? alias_sid : "");
        Assert.notNull(ht, "account_sid");
        Assert.notNull(ht, "sip_sid");
        // The service returns the response body itself instead of writing it into ht.
        Map<String, Object> dataAsMap = aliasesService.get(ht);

        // The JSON round trip turns the service result into plain maps and lists before pretty
        // printing.
        Map<String, Object> toJson = mapper.readValue(
                mapper.writeValueAsString(dataAsMap), Map.class);
        model.setViewName("/defaultDataView");
        model.addObject("data", mapper.writerWithDefaultPrettyPrinter()
                .writeValueAsString(toJson));

        // Status 200 is set on the response directly because these handlers have @ResponseBody but
        // no @ResponseStatus.
        res.setStatus(HttpStatus.OK.value());
        return model;
    }

    @RequestMapping(value = "", method = RequestMethod.GET, produces = "application/json")
    @ResponseBody
    public ModelAndView get(@PathVariable String account_sid,
                            @PathVariable String sip_sid, HttpServletRequest req,
                            HttpServletResponse res, ModelAndView model) throws Exception {

        Map<String, Object> ht = getRequestData(req);
        ht.put("account_sid", account_sid);
        ht.put("sip_sid", sip_sid);
        // The collection form calls the same service method as the single-alias form; only this
        // empty sid tells the two apart.
        ht.put("sid", "");
        Assert.notNull(ht, "account_sid");
        Assert.notNull(ht, "sip_sid");
        Map<String, Object> dataAsMap = aliasesService.get(ht);

        Map<String, Object> toJson = mapper.readValue(
                mapper.writeValueAsString(dataAsMap), Map.class);
        model.setViewName("/defaultDataView");
        model.addObject("data", mapper.writerWithDefaultPrettyPrinter()
                .writeValueAsString(toJson));

        res.setStatus(HttpStatus.OK.value());
        return model;
    }

    @RequestMapping(value ="",  method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public ModelAndView createAlias(@PathVariable final String account_sid,
                                    @PathVariable final String sip_sid, final HttpServletRequest req,
                                    final HttpServletResponse res, final ModelAndView model)
            throws Exception {
        Map<String, Object> ht = getRequestData(req);
        ht.put("account_sid", account_sid);
        ht.put("sip_sid", sip_sid);
        // operator keeps a value that BasicUtility.isValidString accepts and otherwise becomes
        // "API"; the update and delete handlers apply the same default.
        ht.put("operator", BasicUtility.isValidString(ht.get("operator")) ? ht
                .get("operator") : "API");

        Assert.notNull(ht, "sip_sid");
        Assert.notNull(ht, "account_sid");
        // Of the checked keys, only alias comes from the request body; the other two come from the
        // path.
        Assert.notNull(ht, "alias");

        Map<String, Object> dataAsMap = aliasesService.createAlias(ht);

        Map<String, Object> toJson = mapper.readValue(
                mapper.writeValueAsString(dataAsMap), Map.class);
        model.setViewName("/defaultDataView");
        model.addObject("data", mapper.writerWithDefaultPrettyPrinter()
                .writeValueAsString(toJson));

        res.setStatus(HttpStatus.OK.value());
        return model;
    }

    @RequestMapping(value = "/{alias_sid}", method = RequestMethod.PUT, produces = "application/json")
    @ResponseBody
    public ModelAndView updateAlias(@PathVariable final String account_sid,
                                    @PathVariable final String sip_sid,
                                    @PathVariable final String alias_sid, final HttpServletRequest req,
                                    final HttpServletResponse res, final ModelAndView model)
            throws Exception {
        Map<String, Object> ht = getRequestData(req);
        ht.put("account_sid", account_sid);
        ht.put("sip_sid", sip_sid);
        // The alias id goes in under alias_sid here, while the get handlers pass it as sid.
        ht.put("alias_sid", alias_sid);
        ht.put("operator", BasicUtility.isValidString(ht.get("operator")) ? ht
                .get("operator") : "API");

        Assert.notNull(ht, "alias_sid");
        Assert.notNull(ht, "sip_sid");
        Assert.notNull(ht, "account_sid");
        // Update requires a new alias value in the body as well as the three path ids.
        Assert.notNull(ht, "alias");
        Map<String, Object> dataAsMap = aliasesService.updateAlias(ht);

        Map<String, Object> toJson = mapper.readValue(
                mapper.writeValueAsString(dataAsMap), Map.class);
        model.setViewName("/defaultDataView");
        model.addObject("data", mapper.writerWithDefaultPrettyPrinter()
                .writeValueAsString(toJson));

        res.setStatus(HttpStatus.OK.value());
        return model;
    }

    @RequestMapping(value = "/{alias_sid}", method = RequestMethod.DELETE, produces = "application/json")
    @ResponseBody
    public ModelAndView deleteAlias(@PathVariable final String account_sid,
                                    @PathVariable final String sip_sid,
                                    @PathVariable final String alias_sid, final HttpServletRequest req,
                                    final HttpServletResponse res, final ModelAndView model)
            throws Exception {
        Map<String, Object> ht = getRequestData(req);
        ht.put("account_sid", account_sid);
        ht.put("sip_sid", sip_sid);
        ht.put("alias_sid", alias_sid);
        ht.put("operator", BasicUtility.isValidString(ht.get("operator")) ? ht
                .get("operator") : "API");

        Assert.notNull(ht, "alias_sid");
        Assert.notNull(ht, "sip_sid");
        Assert.notNull(ht, "account_sid");
        // Whatever deleteAlias returns is not used.
        aliasesService.deleteAlias(ht);

        res.setStatus(HttpStatus.OK.value());
        // Unlike the other handlers, this one returns no model and sets no view name.
        return null;
    }
}
