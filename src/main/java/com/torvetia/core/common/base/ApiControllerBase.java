/*
 * Gives controllers a merged map of request parameters and JSON body fields, a GlobalModel built
 * from that map, and paging maps built by BasicUtility. It also turns a ServiceException into a
 * JSON error with a mapped HTTP status. Data flows from getRequestData into getRequestModel, and
 * the paging overload that takes a request rebuilds the query from the request's own parameters.
 */
package com.torvetia.core.common.base;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.grapi.common.exception.BadRequestException;
import com.grapi.common.exception.ConflictedException;
import com.grapi.common.exception.CustomGenericException;
import com.grapi.common.exception.ForbiddenException;
import com.grapi.common.exception.InvalidParamException;
import com.grapi.common.exception.InvalidPasswordException;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.exception.ServiceException;
import com.grapi.common.utilities.basic.BasicUtility;
import com.torvetia.core.domain.GlobalModel;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;

/**
 * Base of every API controller: request data, paging and the answer to a service error.
 */
public abstract class ApiControllerBase {

    /**
     * Default configuration, reused across requests.
     */
    protected ObjectMapper mapper = new ObjectMapper();

    @Autowired
    protected MessageSource messageSource;

    /**
     * Query and form parameters as strings (an array where a name repeats), then the fields of a
     * JSON body with their JSON types; a body that is empty or already read adds nothing.
     */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> getRequestData(HttpServletRequest req) throws Exception {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, String[]> e : req.getParameterMap().entrySet()) {
            // A name with one value maps to that String, while a repeated name keeps the whole
            // array. For example, ?a=1&a=2 gives a → ["1","2"].
            data.put(e.getKey(), e.getValue().length == 1 ? e.getValue()[0] : e.getValue());
        }
        // startsWith lets application/json;charset=UTF-8 match as well; the comparison is
        // case-sensitive.
        if (req.getContentType() != null && req.getContentType().startsWith(MediaType.APPLICATION_JSON_VALUE)) {
            // The stream can be read only once. getRequestModel calls this method too, so on a
            // JSON request only the first call sees the body fields.
            String body = IOUtils.toString(req.getInputStream(), StandardCharsets.UTF_8);
            if (BasicUtility.isValidString(body)) {
                // Body fields are put last and replace parameters of the same name: ?name=a with
                // {"name":"b"} yields "b". The body must be a JSON object; an array or a scalar
                // makes readValue throw.
                data.putAll(mapper.readValue(body, Map.class));
            }
        }
        return data;
    }

    /** The request's developer, from its developer_id. */
    protected GlobalModel getRequestModel(HttpServletRequest req) throws Exception {
        GlobalModel model = new GlobalModel();
        // A single query or form value, or a JSON string, casts cleanly. A repeated parameter or a
        // JSON number fails the cast, and an absent one leaves developerId null.
        model.setDeveloperId((String) getRequestData(req).get("developer_id"));
        return model;
    }

    protected Map<String, Object> getPaging(int offset, int limit, long total, String baseUrl) {
        return BasicUtility.getPaging(offset, limit, total, baseUrl, null);
    }

    /** Paging whose uris are the request's own, with its other parameters. */
    protected Map<String, Object> getPaging(int offset, int limit, long total, HttpServletRequest req) {
        // Collects every parameter except offset and limit, which arrive as separate arguments.
        Map<String, String> others = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String[]> e : req.getParameterMap().entrySet()) {
            if (!"offset".equals(e.getKey()) && !"limit".equals(e.getKey())) {
                // Only the first value of a repeated name is kept, so ?tag=a&tag=b passes tag=a.
                others.put(e.getKey(), e.getValue()[0]);
            }
        }
        // getRequestURI has no query string, so the other parameters reach BasicUtility only
        // through this map.
        return BasicUtility.getPaging(offset, limit, total, req.getRequestURI(), others);
    }

    /**
     * Spring calls this for a ServiceException, or a subclass of it, thrown by a handler of this
     * controller or of a subclass; other exceptions pass by.
     */
    @ExceptionHandler(ServiceException.class)
    public ResponseEntity<Map<String, Object>> handleServiceException(ServiceException e) {
        HttpStatus status = HttpStatus.INTERNAL_SERVER_ERROR;
        // The checks run in this order and the first match wins. The custom status must be a code
        // HttpStatus knows, or valueOf throws IllegalArgumentException. Any other ServiceException
        // stays 500.
        if (e instanceof CustomGenericException) {
            status = HttpStatus.valueOf(((CustomGenericException) e).getHttpStatus());
        } else if (e instanceof NotFoundException) {
            status = HttpStatus.NOT_FOUND;
        } else if (e instanceof InvalidParamException || e instanceof BadRequestException) {
            status = HttpStatus.BAD_REQUEST;
        } else if (e instanceof ConflictedException) {
            status = HttpStatus.CONFLICT;
        } else if (e instanceof ForbiddenException) {
            status = HttpStatus.FORBIDDEN;
        } else if (e instanceof InvalidPasswordException) {
            status = HttpStatus.UNAUTHORIZED;
        }
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("code", e.getCode());
        body.put("message", e.getMessage());
        return ResponseEntity.status(status).contentType(MediaType.APPLICATION_JSON).body(body);
    }
}
