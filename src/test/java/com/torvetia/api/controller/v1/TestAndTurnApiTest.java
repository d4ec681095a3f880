/*
 * Checks the sample test endpoints and the TURN credential endpoint, reading answers either with
 * jsonPath or as maps through body. The credential test takes the expiry and name apart from the
 * returned username and recomputes the password with HMAC-SHA1 under a shared secret. The last
 * test sends many credential requests at once to check that each answer belongs to its own
 * request.
 */
package com.torvetia.api.controller.v1;

import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.matchesPattern;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.torvetia.ApiTestSupport;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;

class TestAndTurnApiTest extends ApiTestSupport {

    @Test
    void testEndpointsAnswerTheirJson() throws Exception {
        // test/1 greets the name parameter, test/2 answers three messages, and test/3 answers two
        // testbeans plus a key1 entry.
        mvc.perform(get("/v1/test/1").param("name", "Bob")).andExpect(status().isOk())
                .andExpect(jsonPath("$.content").value("Hello, Bob!"));
        mvc.perform(post("/v1/test/2")).andExpect(status().isOk())
                .andExpect(jsonPath("$.messages", hasSize(3)));
        mvc.perform(get("/v1/test/3")).andExpect(status().isOk())
                .andExpect(jsonPath("$.testbeans", hasSize(2)))
                .andExpect(jsonPath("$.key1.content").value("Hello, World!"));
        // test/4 is expected to answer 502 while still setting MyResponseHeader and the plain body
        // Hello World.
        mvc.perform(get("/v1/test/4")).andExpect(status().isBadGateway())
                .andExpect(header().string("MyResponseHeader", "MyValue"))
                .andExpect(content().string("Hello World"));
    }

    @Test
    void turnGivesTimedUsernameAndHmacPassword() throws Exception {
        // Taken in whole seconds before the call, so the expiry in the answer can be bounded from
        // below.
        long before = System.currentTimeMillis() / 1000;
        Map<String, Object> answer = body(mvc.perform(post("/v1/turn").contentType(MediaType.APPLICATION_JSON)
                .content("{\"username\":\"alice\",\"ttl\":3600}")).andExpect(status().isOk())
                .andExpect(jsonPath("$.uris[0]").value("turn:localhost:3478?transport=udp")));
        String username = (String) answer.get("username");
        // The username has the form "expiry:name"; the part before the first colon is the expiry
        // in epoch seconds.
        long expiry = Long.parseLong(username.substring(0, username.indexOf(':')));
        assertEquals("alice", username.substring(username.indexOf(':') + 1));
        // The expiry must be the ttl past the call, with 10 seconds of slack: with before at 1000
        // and ttl 3600, it must lie from 4600 to 4610.
        assertEquals(true, expiry >= before + 3600 && expiry <= before + 3610);
        Mac hmac = Mac.getInstance("HmacSHA1");
        // This key text must match the secret the endpoint signs with, or the password check
        // fails.
        hmac.init(new SecretKeySpec("TURN_SHARED_SECRET_PLACEHOLDER".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String hex = Hex.encodeHexString(hmac.doFinal(username.getBytes(StandardCharsets.UTF_8)));
        // The password is Base64 of the lowercase hex text of the HMAC over the full username, not
        // Base64 of the raw digest bytes.
        assertEquals(Base64.encodeBase64String(hex.getBytes(StandardCharsets.UTF_8)), answer.get("password"));

        // A request without username is refused with 400 and a message naming the field.
        mvc.perform(post("/v1/turn").contentType(MediaType.APPLICATION_JSON).content("{\"ttl\":3600}"))
                .andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message", matchesPattern(".*username.*")));
    }

    @Test
    void concurrentTurnRequestsEachGetTheirOwnAnswer() throws Exception {
        // 400 requests on 8 threads share one MockMvc, so an answer that crossed between requests
        // would show up as a mismatched name.
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<Object>> answers = new ArrayList<>();
        for (int i = 0; i < 400; i++) {
            String name = "user" + i;
            answers.add(pool.submit(() -> body(mvc.perform(post("/v1/turn").contentType(MediaType.APPLICATION_JSON)
                    .content("{\"username\":\"" + name + "\",\"ttl\":60}"))).get("username")));
        }
        // Futures are read in submission order, so answer i must carry user i; get also rethrows
        // any failure from that request.
        for (int i = 0; i < answers.size(); i++) {
            assertEquals(true, String.valueOf(answers.get(i).get()).endsWith(":user" + i));
        }
        pool.shutdown();
    }
}
