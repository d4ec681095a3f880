/*
 * Handles POST /v1/apideveloper by reading the request data into a map, passing that map to
 * ApiDeveloperService.create, and rendering the same map as pretty-printed JSON through the
 * /defaultDataView view. The map is both the service input and the response body, so anything the
 * service adds to it or changes in it appears in the reply.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.service.v1.ApiDeveloperService;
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
@RequestMapping("/v1/apideveloper")
public class APIDeveloperApi extends ApiControllerBase implements
        DefaultMapping {
    @Resource(name = "apiDeveloperService")
    private ApiDeveloperService apiDeveloperService;

    @RequestMapping(value = "", method = RequestMethod.POST, produces = "application/json")
    @ResponseBody
    public ModelAndView create(final HttpServletRequest req,
                               final HttpServletResponse res, final ModelAndView model)
            throws Exception {
        Map<String, Object> ht = getRequestData(req);

        // provider_id is the only field checked here; every other field goes to the service
        // unchecked.
        Assert.notNull(ht, "provider_id");
        apiDeveloperService.create(ht);

        // The body is the fields that the developer is stored with; the round trip through JSON
        // turns it into plain maps before pretty printing.
        Map<String, Object> toJson = mapper.readValue(
                mapper.writeValueAsString(ht), Map.class);
        model.setViewName("/defaultDataView");
        model.addObject("data", mapper.writerWithDefaultPrettyPrinter()
                .writeValueAsString(toJson));

        // The status is set on the response directly because this handler has @ResponseBody but no
        // @ResponseStatus.
        res.setStatus(HttpStatus.OK.value());
        return model;
    }
}
