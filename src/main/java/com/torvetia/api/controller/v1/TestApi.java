/*
 * Exposes four test endpoints under /v1/test that exercise JSON serialization and response
 * building. /1 returns a pretty-printed bean string as the body, /2 and /3 put pretty-printed JSON
 * into the "data" entry of the /defaultDataView view, and /4 returns a fixed body with a custom
 * header. Beans take ids from one shared counter, so ids keep growing across requests and across
 * endpoints.
 */
package com.torvetia.api.controller.v1;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.torvetia.core.common.base.ApiControllerBase;
import com.grapi.common.constant.DefaultMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

/**
 * * Description: test api
 */
@RestController
@RequestMapping("/v1/test")
public class TestApi extends ApiControllerBase implements DefaultMapping {
	private static final org.slf4j.Logger log = LoggerFactory.getLogger(TestApi.class);
	/**
	 * With the default name the formatted text is "Hello, World!".
	 */
	private static final String template = "Hello, %s!";
    /**
     * Spring controllers are singletons by default, so every concurrent request shares this
     * counter; AtomicLong keeps each incrementAndGet value unique.
     */
    private final AtomicLong counter = new AtomicLong();

	/**
	 * Returns a pretty-printed test bean as JSON.
	 * 
	 * @throws Exception
	 */
	@RequestMapping(value = { "/1" }, method = { RequestMethod.GET, RequestMethod.POST }, produces = { MediaType.APPLICATION_JSON_VALUE })
	public String test(@RequestParam(value = "name", defaultValue = "World") String name) throws Exception {

		log.info("test....");

		List<TestBean> list = new ArrayList<TestBean>();

		Map<String, Object> map = new HashMap<String, Object>();

		map.put("uri", "http://baidu.com");

		// Each call to /1 draws six ids: on a fresh instance the first call uses 1 through 6, logs
		// the bean with id 5 and returns the one with id 6.
		list.add(new TestBean(counter.incrementAndGet(), String.format(template, name)));
		list.add(new TestBean(counter.incrementAndGet(), String.format(template, name)));

		map.put("key1", new TestBean(counter.incrementAndGet(), String.format(template, name)));
		map.put("key2", new TestBean(counter.incrementAndGet(), String.format(template, name)));

		ObjectMapper mapper = new ObjectMapper();

		log.info(mapper.writerWithDefaultPrettyPrinter().writeValueAsString(
				new TestBean(counter.incrementAndGet(), String.format(template, name))));

		// The pretty-printed text is itself the response body; produces restricts the endpoint to
		// clients that accept JSON.
		return mapper.writerWithDefaultPrettyPrinter()
				.writeValueAsString(new TestBean(counter.incrementAndGet(), String.format(template, name)));
	}

	@SuppressWarnings("unchecked")
	@RequestMapping(value = { "/2" }, method = { RequestMethod.GET, RequestMethod.POST })
	public ModelAndView test2(@RequestParam(value = "name", defaultValue = "World") String name) throws Exception {

		log.info("test....");
		
		// 下面的字串型态为 Object
		// {"age":25,"messages":["msg 1","msg 2","msg 3"],"name":"bern"}
		String test = "{\"age\":25,\"messages\":[\"msg 1\",\"msg 2\",\"msg 3\"],\"name\":\"bern\"}";

		ObjectMapper mapper = new ObjectMapper();
		// Reading into Object lets Jackson choose the Java types: the JSON object becomes a Map,
		// the array a List, and 25 an Integer.
		Object json = mapper.readValue(test, Object.class);

		ModelAndView modelandView = new ModelAndView("/defaultDataView");
		// Re-serializing with the pretty printer turns the one-line input into indented JSON for
		// the view.
		modelandView.addObject("data", mapper.writerWithDefaultPrettyPrinter().writeValueAsString(json));

		return modelandView;
	}
	
	@SuppressWarnings("unchecked")
	@RequestMapping(value = { "/3" }, method = { RequestMethod.GET, RequestMethod.POST })
	public ModelAndView test3(@RequestParam(value = "name", defaultValue = "World") String name) throws Exception {

		log.info("test3....");

		List<TestBean> list = new ArrayList<TestBean>();

		// LinkedHashMap keeps insertion order, so the output lists uri, key2, key1 and testbeans
		// in that order rather than sorted.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		
		list.add(new TestBean(counter.incrementAndGet(), String.format(template, name)));
		list.add(new TestBean(counter.incrementAndGet(), String.format(template, name)));

		map.put("uri", "http://baidu.com");
		map.put("key2", new TestBean(counter.incrementAndGet(), String.format(template, name)));
		map.put("key1", new TestBean(counter.incrementAndGet(), String.format(template, name)));
		map.put("testbeans", list);

		ObjectMapper mapper = new ObjectMapper();
		
		// The write-then-read round trip turns the TestBean values into plain maps; Jackson reads
		// JSON objects into LinkedHashMap, so the key order survives.
		Map<String, Object> json = mapper.readValue(mapper.writeValueAsString(map), Map.class);

		ModelAndView modelandView = new ModelAndView("/defaultDataView");
		modelandView.addObject("data", mapper.writerWithDefaultPrettyPrinter().writeValueAsString(json));

		return modelandView;
	}

	@RequestMapping("/4")
	public ResponseEntity<String> handle() {
		HttpHeaders responseHeaders = new HttpHeaders();
		responseHeaders.set("MyResponseHeader", "MyValue");
		// Returns the text body with the custom header and status 502 whatever the request holds.
		return new ResponseEntity<String>("Hello World", responseHeaders, HttpStatus.BAD_GATEWAY);
	}
}
