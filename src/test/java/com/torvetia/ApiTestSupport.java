package com.torvetia;


import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * The whole application against the MariaDB of the settings; each test makes values of its own.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTestSupport {

    @Autowired
    protected MockMvc mvc;

    protected final ObjectMapper json = new ObjectMapper();

    protected static String unique(String prefix) {
        // The base-36 nanoTime suffix keeps values apart across runs on a shared database:
        // nanoTime 1295 gives "zz", so unique("u") is "uzz". A negative nanoTime adds a minus
        // sign.
        return prefix + Long.toString(System.nanoTime(), 36);
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> body(ResultActions result) throws Exception {
        // The response must be a JSON object. An empty body or a list makes readValue throw.
        return json.readValue(result.andReturn().getResponse().getContentAsString(), Map.class);
    }

    /** A new domain of the developer; its id. */
    protected String createDomain(String developerId, String sipDomain) throws Exception {
        // sipDomain is pasted into the JSON text unescaped, so it must hold no quote or backslash.
        return (String) body(mvc.perform(post("/v1/developers/" + developerId + "/domains")
                .contentType(MediaType.APPLICATION_JSON).content("{\"sipDomain\":\"" + sipDomain + "\"}"))
                .andExpect(status().isCreated())).get("userDomainSuffixId");
    }

    /** A new account of the developer in the domain; the answer of its creation. */
    protected Map<String, Object> createAccount(String loginId, String password, String domainId, String developerId)
            throws Exception {
        return body(mvc.perform(post("/v1/accounts").param("login_id", loginId).param("password", password)
                .param("domain_suffix_id", domainId).param("developer_id", developerId))
                .andExpect(status().isCreated()));
    }

    /** A new account of the developer in a new domain of its own. */
    protected Map<String, Object> createAccount(String developerId) throws Exception {
        // Each call gets its own domain, so its login cannot clash with another account's.
        return createAccount(unique("u"), "pw", createDomain(developerId, unique("d")), developerId);
    }
}
