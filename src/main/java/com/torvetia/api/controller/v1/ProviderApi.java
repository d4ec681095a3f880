/*
 * Handles POST /v1/provider. It requires provider_id, lets providerService.create work on the
 * request map, and then echoes that whole map back as pretty-printed JSON with status 200.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.service.v1.ProviderService;
import com.torvetia.core.common.base.ApiControllerBase;
import com.grapi.common.constant.DefaultMapping;
import com.grapi.common.utilities.validation.Assert;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

@RestController
@RequestMapping(value="/v1/provider")
public class ProviderApi extends ApiControllerBase implements DefaultMapping{

    @Resource(name = "providerService")
    private ProviderService providerService;

    @RequestMapping(value = "", method = RequestMethod.POST, produces = "application/json")
    public @ResponseBody ModelAndView create(HttpServletRequest req,
            HttpServletResponse res, ModelAndView model) throws Exception {

        Map<String, Object> ht = getRequestData(req);

        Assert.notNull(ht, "provider_id");

        providerService.create(ht);

        // The whole request map is serialised, not a selected subset. The response therefore
        // contains every parameter the client sent plus anything create added to the map.
        Map<String, Object> toJson = mapper.readValue(mapper.writeValueAsString(ht), Map.class);
        model.setViewName("/defaultDataView");
        model.addObject("data", mapper.writerWithDefaultPrettyPrinter().writeValueAsString(toJson));
        res.setStatus(HttpStatus.OK.value());
        return model;

    }

}
