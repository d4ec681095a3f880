/*
 * Issues time-limited TURN credentials from a POSTed username and ttl. The ttl is added to the
 * current UTC timestamp to form an expiring username, an HMAC-SHA1 of that username under a shared
 * key becomes the password, and both are returned with the configured server URIs as a map.
 */
package com.torvetia.api.controller.v1;

import com.torvetia.core.common.base.ApiControllerBase;
import com.grapi.common.constant.DefaultMapping;
import com.grapi.common.utilities.date.DateUtility;
import com.grapi.common.utilities.security.SHA1;
import com.grapi.common.utilities.validation.Assert;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Description: TURN API
 */
@RestController
@RequestMapping("/v1/turn")
public class TurnApi extends ApiControllerBase implements DefaultMapping {
	private static final org.slf4j.Logger log = LoggerFactory.getLogger(TurnApi.class);
	/**
	 * Filled from the bean named turnServers and returned as is in every response.
	 */
	@Resource(name="turnServers")
	private List<String> uris;

	@SuppressWarnings("unchecked")
	@RequestMapping(method = { RequestMethod.POST })
	@ResponseStatus(HttpStatus.OK)
	public Object createPass(HttpServletRequest req, Model model) throws Exception {

		Map<String, Object> ht = getRequestData(req);

		log.info("creating turn server random password....");

		// Both username and ttl must be present before any credential is built.
		Assert.notNull(ht, "username");

		Assert.notNull(ht, "ttl");

		// If this returns 1000 and ttl is 3600, the username becomes "4600:user1"; ttl is added in
		// whatever unit this timestamp uses.
		long timestamp = DateUtility.getUtcTimestamp();

		// ttl must arrive as an Integer for this cast to succeed.
		Integer lifetime = (Integer) ht.get("ttl");

		// username is "<expiry timestamp>:<user>"
		String username = String.format("%d:%s", ((timestamp + lifetime.intValue())), ht.get("username"));

		// The HMAC result is a string that is encoded to UTF-8 bytes and then to Base64, so the
		// password is the Base64 of that string rather than of raw digest bytes.
		String password = Base64.encodeBase64String(
				SHA1.getInstance().getHmacSHA1("TURN_SHARED_SECRET_PLACEHOLDER", username).getBytes("UTF-8"));

		Map<String, Object> dataAsMap = new LinkedHashMap<String, Object>();

		dataAsMap.put("username", username);
		dataAsMap.put("password", password);
		dataAsMap.put("uris", this.getUris());

		return dataAsMap;
	}

	private List<String> getUris() {
		return uris;
	}

	
}
