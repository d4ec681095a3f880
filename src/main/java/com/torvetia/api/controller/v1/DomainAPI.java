/*
 * Serves create, read, list and update for a developer's domains, with the same handlers mounted
 * under a v1 path and an admin path. The developerId path variable is written into each domain's
 * refId before counting or listing, and a domain's own path id maps to userDomainSuffixId. Create
 * rejects validation errors and duplicates, then inserts and reads the stored row back. List
 * counts first and uses that count as the paging total. Update first runs the get handler with the
 * developer id, then writes and re-reads the domain.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.api.developer.model.Domain;
import com.torvetia.api.service.v1.DomainService;
import com.torvetia.core.common.base.ApiControllerBase;
import com.grapi.common.constant.DefaultMapping;
import com.grapi.common.exception.ConflictedException;
import com.grapi.common.exception.InvalidParamException;
import com.grapi.common.exception.NotFoundException;
import com.wordnik.swagger.annotations.Api;
import com.wordnik.swagger.annotations.ApiOperation;
import com.wordnik.swagger.annotations.ApiParam;

import java.util.LinkedHashMap;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "domain api", produces = MediaType.APPLICATION_JSON_VALUE
        + ", " + MediaType.APPLICATION_XML_VALUE)
@RestController
@RequestMapping(value = {"/v1/developers/{developerId}/domains","/admin/developers/{developerId}/domains"}, produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_XML_VALUE})
public class DomainAPI extends ApiControllerBase implements DefaultMapping {
    private static final Logger log = LoggerFactory.getLogger(DomainAPI.class);
    // Injected by the bean name domainService.
    @Resource(name = "domainService")
    private DomainService domainService;

    @ApiOperation(notes = "Create", value = "Create domain")
    @RequestMapping(method = RequestMethod.POST)
    @ResponseStatus(HttpStatus.CREATED)
    public Domain create( HttpServletRequest req, HttpServletResponse res,@Valid @RequestBody Domain domain, BindingResult result,@PathVariable("developerId") String developerId) throws Exception {
        // BindingResult must directly follow the @Valid parameter for Spring to fill it instead of
        // throwing; the first field error's default message is reported.
        if(result.hasErrors()){
        	throw new InvalidParamException(result.getFieldError().getDefaultMessage(),messageSource);
        }
        // refId is set from the path before counting, so the duplicate check includes this
        // developer's id.
        domain.setRefId(developerId);
        int count = this.domainService.getCount(domain);
        if(count > 0) {
        	throw new ConflictedException("domain is exists.",messageSource);
        }
        this.getRequestData(req);
        this.domainService.create(domain);
        // Re-reads the domain after the insert, so the response carries stored values rather than
        // the posted body.
        return this.domainService.get(domain);
    }

    @ApiOperation(notes = "CheckAppId", value = "Check application by id")
    @RequestMapping(value = "/{domainId}", method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Object get(@PathVariable String domainId, HttpServletRequest req,@PathVariable("developerId") String developerId)
            throws Exception {
        this.getRequestData(req);
        Domain domain = new Domain();
        // The path's domainId is matched against userDomainSuffixId, paired with the developer's
        // refId.
        domain.setUserDomainSuffixId(domainId);
        domain.setRefId(developerId);
        return this.domainService.get(domain);
    }

    @ApiOperation(notes = "GetAll", value = "Get all domain")
    @RequestMapping(method = RequestMethod.GET)
    @ResponseStatus(HttpStatus.OK)
    public Object getList(@ApiParam(name = "offset", value = "offset for application list", defaultValue = "0")
    @RequestParam(defaultValue = "0") Integer offset,
     @RequestParam(defaultValue = "10") Integer limit, Domain domain, HttpServletRequest req,@PathVariable("developerId") String developerId) throws Exception {
         this.getRequestData(req);
    	log.info("getting application settings list....");
    	domain.setRefId(developerId);
    	// The count uses the query-bound filter plus refId. A count of zero raises
    	// NotFoundException, so this handler never answers with an empty list.
    	int count = this.domainService.getCount(domain);
    	if(count == 0){
    		throw new NotFoundException("no record found.",messageSource);
    	}
        LinkedHashMap<String, Object> dataAsMap =  new LinkedHashMap<String, Object>();
        // The separate count becomes the paging total. With 25 matches, offset 10 and limit 10,
        // paging reports a total of 25, and data holds the service's rows for that window.
        dataAsMap.put("paging", this.getPaging(offset, limit, count, req));
        dataAsMap.put("data", this.domainService.getList(domain, offset, limit));
        return dataAsMap;
    }

    @ApiOperation(notes = "Update", value = "Update domain")
    @RequestMapping(value = "/{domainId}", method = RequestMethod.PUT)
    @ResponseStatus(HttpStatus.OK)
    public Object update(@PathVariable String domainId,HttpServletRequest req, @RequestBody Domain domain,@PathVariable("developerId") String developerId) throws Exception {
        this.getRequestData(req);
        // NotFoundException unless the domain is the developer's
        this.get(domainId, req, developerId);
        // Only the suffix id is taken from the path here; the body supplies the other fields
        // passed to update.
        domain.setUserDomainSuffixId(domainId);
        this.domainService.update(domain);
        return this.domainService.get(domain);
    }


    // Builds three sub-resource links, in insertion order, by appending fixed suffixes to baseUrl;
    // a base of /d/1 yields /d/1/SIP, /d/1/balances and /d/1/usages/cdrs.
    private LinkedHashMap<String, Object> getSubResources(String baseUrl) {
        LinkedHashMap<String, Object> sub_resource_uris = new LinkedHashMap<String, Object>();
        sub_resource_uris.put("sip_accounts", baseUrl + "/SIP");
        sub_resource_uris.put("balances", baseUrl + "/balances");
        sub_resource_uris.put("usages", baseUrl + "/usages/cdrs");
        return sub_resource_uris;
    }
}
