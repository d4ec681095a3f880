/*
 * Serves account resources under /v1/accounts: create, read, update, delete, a login-id check and
 * a paged list. Each handler copies the request data into a map, adds path or paging values, and
 * hands the map to AccountService, which writes its results back into that same map under keys
 * such as sid, Account, AccountList and total. Public ids carry a two-letter prefix: create builds
 * "AC" plus the lowercased stored sid, and the path handlers strip the first two characters and
 * uppercase the rest. So service sid "ABC12" becomes "ACabc12" in responses and turns back into
 * "ABC12" on later calls. Create, get, update and list render JSON text into the /defaultDataView
 * model.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.service.v1.AccountService;
import com.torvetia.core.common.base.ApiControllerBase;
import com.grapi.common.constant.DefaultMapping;
import com.grapi.common.utilities.basic.BasicUtility;
import com.grapi.common.utilities.validation.Assert;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

@RestController
@RequestMapping("/v1/accounts")
public class AccountApi extends ApiControllerBase implements DefaultMapping {
    private static final Logger log = LoggerFactory.getLogger(AccountApi.class);

    /**
     * This prefix is added to account sids in responses and links; the path handlers drop the
     * first two characters without checking that they match it.
     */
    private static final String RESOURCE_PREFIX = "AC";
    /**
     * This prefix is added only to the SIP sid that create returns.
     */
    private static final String SIP_RESOURCE_PREFIX = "SC";
    @Resource(name = "accountService")
    private AccountService accountService;

    @SuppressWarnings("unchecked")
    @ApiOperation(notes = "this is create account!", value = "create account")
    @RequestMapping(method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.CREATED)
    public ModelAndView create(HttpServletRequest req,
                               HttpServletResponse res, ModelAndView model) throws Exception {
        Map<String, Object> ht = getRequestData(req);

        // These three fields are checked before the service runs; the rest of the body goes to the
        // service as it is.
        Assert.notNull(ht, "login_id");
        Assert.notNull(ht, "password");
        Assert.notNull(ht, "domain_suffix_id");
        // The service is expected to write sid, status, sip_sid and domain_suffix back into ht; sid
        // and sip_sid are cast to String and lowercased below, so a missing value fails with a
        // NullPointerException after the account is already created.
        accountService.create(ht);
        // keep the password out of the log
        Map<String, Object> logged = new LinkedHashMap<String, Object>(ht);
        logged.remove("password");
        log.info("ht:" + logged);
        Map<String, Object> dataAsMap = new LinkedHashMap<String, Object>();
        // The response sid is the prefix plus the lowercased stored sid, so "ABC12" becomes
        // "ACabc12"; the sub-resource links below use the same form.
        dataAsMap.put("sid", RESOURCE_PREFIX + ((String) ht.get("sid")).toLowerCase());
        dataAsMap.put("status", ht.get("status"));
        dataAsMap.put("sip_sid", SIP_RESOURCE_PREFIX + ((String) ht.get("sip_sid")).toLowerCase());
        // sip_status is reported as SUSPEND here whatever the service stored for the SIP account.
        dataAsMap.put("sip_status", "SUSPEND");
        dataAsMap.put("domain", ht.get("domain_suffix"));

        // Both dates are the time this response is built, not values read back from the service.
        dataAsMap.put("date_created", new Date());
        dataAsMap.put("date_updated", new Date());
        dataAsMap.put("sub_resource_uris", getSubResources("/v1/accounts/" + RESOURCE_PREFIX + ((String) ht.get("sid")).toLowerCase()));

        // The JSON round trip converts values such as the Date objects into their serialized form
        // before the map is pretty printed.
        Map<String, Object> toJson = mapper.readValue(
                mapper.writeValueAsString(dataAsMap), Map.class);
        model.setViewName("/defaultDataView");
        model.addObject("data", mapper.writerWithDefaultPrettyPrinter()
                .writeValueAsString(toJson));
        return model;
    }


    @SuppressWarnings("unchecked")
    @RequestMapping(value = "/{accountSid}", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(HttpStatus.OK)
    public ModelAndView getAccount(@PathVariable final String accountSid,
                                   HttpServletRequest req, ModelAndView model) throws Exception {
        log.info("geting an account....{}", accountSid);
        Map<String, Object> ht = getRequestData(req);
        // This drops the two-character prefix and uppercases the rest, so "ACabc12" becomes
        // "ABC12"; a path value shorter than two characters throws
        // StringIndexOutOfBoundsException.
        ht.put("account_sid", accountSid.substring(2).toUpperCase());
        log.info("getting accounts list....");
        accountService.get(ht);

        // The service puts the account under the key "Account".
        Map<String, Object> dataAsMap = (LinkedHashMap<String, Object>) ht.get("Account");

        // If the service leaves "Account" unset, null is serialized and the data is the text null.
        Map<String, Object> toJson = mapper.readValue(
                mapper.writeValueAsString(dataAsMap), Map.class);
        model.setViewName("/defaultDataView");
        model.addObject("data", mapper.writerWithDefaultPrettyPrinter()
                .writeValueAsString(toJson));
        return model;
    }


    @SuppressWarnings("unchecked")
    @RequestMapping(value = "/{accountSid}", method = RequestMethod.PUT)
    @ResponseStatus(HttpStatus.OK)
    public ModelAndView updateAccount(@PathVariable final String accountSid,
                                      HttpServletRequest req, ModelAndView model) throws Exception {

        log.info("updating an account....{}", accountSid);
        Map<String, Object> ht = getRequestData(req);
        ht.put("account_sid", accountSid.substring(2).toUpperCase());
        log.info("updating account....");
        accountService.update(ht);
        // keep the password out of the log
        Map<String, Object> logged = new LinkedHashMap<String, Object>(ht);
        logged.remove("password");
        log.info("ht:" + logged);
        Map<String, Object> dataAsMap = new LinkedHashMap<String, Object>();
        // Unlike create, sid here is the uppercased stored form without the AC prefix, for example
        // "ABC12".
        dataAsMap.put("sid", ht.get("account_sid"));
        // status is echoed only when ht still holds a string that BasicUtility accepts after the
        // service call.
        if (BasicUtility.isValidString(ht.get("status"))) {
            dataAsMap.put("status", ht.get("status"));
        }
        dataAsMap.put("date_updated", new Date());
        // Links are included when no status was sent or when the status is ACTIVE in any letter
        // case; any other status leaves them out. A non-String status throws ClassCastException at
        // this cast.
        if (ht.get("status") == null || "ACTIVE".equalsIgnoreCase((String) ht.get("status"))) {
            // The links use the path value as sent, with its prefix and case unchanged.
            dataAsMap.put("sub_resource_uris", getSubResources("/v1/accounts/" + accountSid));
        }

        Map<String, Object> toJson = mapper.readValue(
                mapper.writeValueAsString(dataAsMap), Map.class);
        model.setViewName("/defaultDataView");
        model.addObject("data", mapper.writerWithDefaultPrettyPrinter()
                .writeValueAsString(toJson));
        return model;
    }

    @SuppressWarnings("unchecked")
    @RequestMapping(value = "/{accountSid}", method = RequestMethod.DELETE)
    @ResponseStatus(HttpStatus.OK)
    public ModelAndView deleteAccount(@PathVariable final String accountSid,
                                      HttpServletRequest req, ModelAndView model) throws Exception {
        Map<String, Object> ht = getRequestData(req);
        ht.put("account_sid", accountSid.substring(2).toUpperCase());
        log.info("deleting an account....{}", accountSid);
        accountService.delete(ht);

        // Only the view name is set, so a delete response carries no data object.
        model.setViewName("/defaultDataView");

        return model;
    }


    @RequestMapping(value = "/loginID/{loginID}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public ModelAndView checkAccount(@PathVariable final String loginID,
                                     HttpServletRequest req, ModelAndView model) throws Exception {

        Map<String, Object> ht = getRequestData(req);
        ht.put("login_id", loginID);
        log.info("Check account....{}", loginID);
        // Nothing the service writes into ht is read back, so the reply has no data object.
        accountService.checkLoginId(ht);

        model.setViewName("/defaultDataView");

        return model;
    }


    @SuppressWarnings("unchecked")
    @ApiOperation(notes = "this is get account!", value = "get account list")
    @RequestMapping(method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public ModelAndView getAccountList(
            @ApiParam(name = "offset", value = "offset for account list", defaultValue = "0") @RequestParam(defaultValue = "0") String offset,
            @RequestParam(defaultValue = "10") String limit,
            HttpServletRequest req, ModelAndView model) throws Exception {

        Map<String, Object> ht = getRequestData(req);

        // offset and limit arrive as strings that default to "0" and "10"; they are parsed only
        // after the service call, so a non-numeric value fails with NumberFormatException once the
        // service has returned.
        ht.put("offset", offset);
        ht.put("limit", limit);
        log.info("getting accounts list....");
        Assert.notNull(ht, "offset");
        Assert.notNull(ht, "limit");
        accountService.getAll(ht);

        Map<String, Object> dataAsMap = new LinkedHashMap<String, Object>();
        // total is read through toString, so a number or a string both parse; with the defaults
        // and a total of 25, this is getPaging(0, 10, 25, "/v1/accounts").
        dataAsMap.put("paging", getPaging(Integer.parseInt((String) ht.get("offset")),
                Integer.parseInt((String) ht.get("limit")),
                Integer.parseInt(ht.get("total").toString()), "/v1/accounts"));
        // The accounts array is whatever list the service put under AccountList.
        dataAsMap.put("accounts", ht.get("AccountList"));

        Map<String, Object> toJson = mapper.readValue(
                mapper.writeValueAsString(dataAsMap), Map.class);
        model.setViewName("/defaultDataView");
        model.addObject("data", mapper.writerWithDefaultPrettyPrinter()
                .writeValueAsString(toJson));
        model.setViewName("/defaultDataView");
        return model;
    }

    /**
     * Builds the three links shown with an account, for example "/v1/accounts/ACabc12/SIP", then
     * balances, then usages/cdrs, in that order.
     */
    private LinkedHashMap<String, Object> getSubResources(final String baseUrl) {
        LinkedHashMap<String, Object> sub_resource_uris = new LinkedHashMap<String, Object>();
        sub_resource_uris.put("sip_accounts", baseUrl + "/SIP");
        sub_resource_uris.put("balances", baseUrl + "/balances");
        sub_resource_uris.put("usages", baseUrl + "/usages/cdrs");
        return sub_resource_uris;
    }
}
