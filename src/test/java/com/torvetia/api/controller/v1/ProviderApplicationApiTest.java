/*
 * Exercises the provider, API developer, application and application setting endpoints through
 * MockMvc, checking both the HTTP answers and, for some calls, the rows they leave in the
 * database. Providers and developers are sent as form parameters, while settings travel as JSON
 * and are read back as JSON and as XML. Most tests key their data with a value from unique, and
 * their row counts assume no other test stores that value; the application test instead compares
 * against a count it takes first.
 */
package com.torvetia.api.controller.v1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.xpath;

import com.torvetia.ApiTestSupport;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Providers, API developers, applications and application settings.
 */
class ProviderApplicationApiTest extends ApiTestSupport {

    /**
     * Reads the tables directly, so tests can check the stored rows and not only the HTTP answers.
     */
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Runs a COUNT(*) query with the given bind arguments and unboxes the single Integer it
     * returns.
     */
    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    @Test
    void providerIsStored() throws Exception {
        String provider = unique("p");
        mvc.perform(post("/v1/provider").param("provider_id", provider).param("name", "Carrier"))
                .andExpect(status().isOk());
        // Exactly one matching row shows that the form parameters were stored under the given id
        // and name.
        assertEquals(1, count("SELECT COUNT(*) FROM provider WHERE provider_id = ? AND name = 'Carrier'", provider));
        // Without provider_id the same call is refused with 400.
        mvc.perform(post("/v1/provider").param("name", "Carrier")).andExpect(status().isBadRequest());
    }

    @Test
    void apiDeveloperIsStoredOnce() throws Exception {
        String provider = unique("p");
        // Posts the same provider and developer pair twice; both calls must succeed and echo
        // developer_id "d1".
        for (int i = 0; i < 2; i++) {
            mvc.perform(post("/v1/apideveloper").param("provider_id", provider).param("developer_id", "d1"))
                    .andExpect(status().isOk()).andExpect(jsonPath("$.developer_id").value("d1"));
        }
        // One row after two posts means the second post did not add a duplicate.
        assertEquals(1, count("SELECT COUNT(*) FROM api_developer WHERE provider_id = ?", provider));
    }

    @Test
    void applicationStoresTurnSecret() throws Exception {
        // The secret_key rows of type turn are not keyed per test, so the check measures growth
        // from this baseline and not an absolute count.
        int before = count("SELECT COUNT(*) FROM application_set WHERE set_key = 'secret_key' AND type = 'turn'");
        // A post with no body answers 201 with setKey secret_key; the generated value is kept for
        // comparison.
        String first = (String) body(mvc.perform(post("/v1/applications")).andExpect(status().isCreated())
                .andExpect(jsonPath("$.setKey").value("secret_key"))).get("setValue");
        String second = (String) body(mvc.perform(post("/v1/applications"))).get("setValue");
        // The two generated secrets must differ, and each call must add its own row, giving before
        // + 2.
        assertNotEquals(first, second);
        assertEquals(before + 2, count("SELECT COUNT(*) FROM application_set WHERE set_key = 'secret_key' AND type = 'turn'"));
    }

    @Test
    void applicationSettingLifecycle() throws Exception {
        String key = unique("k");
        String json = "{\"setKey\":\"" + key + "\",\"setValue\":\"v1\",\"type\":\"t\"}";
        // Creation answers 201, marks the setting ACTIVE and records API as both creator and
        // updater; its id drives the later calls.
        String id = (String) body(mvc.perform(post("/v1/applications/settings").contentType(MediaType.APPLICATION_JSON)
                .content(json)).andExpect(status().isCreated()).andExpect(jsonPath("$.status").value("ACTIVE"))
                .andExpect(jsonPath("$.createBy").value("API")).andExpect(jsonPath("$.updateBy").value("API"))).get("id");
        // Posting the same key again through the admin path is refused with 409, so the key stored
        // by the first post counts as taken there.
        mvc.perform(post("/admin/applications/settings").contentType(MediaType.APPLICATION_JSON).content(json))
                .andExpect(status().isConflict());
        // An empty JSON object lacks the required fields and is refused with 400.
        mvc.perform(post("/v1/applications/settings").contentType(MediaType.APPLICATION_JSON).content("{}"))
                .andExpect(status().isBadRequest());
        mvc.perform(get("/v1/applications/settings/" + id)).andExpect(jsonPath("$.setKey").value(key));
        // The .xml suffix switches the answer to XML, whose root element is ApplicationSet.
        mvc.perform(get("/v1/applications/settings/" + id + ".xml"))
                .andExpect(content().contentTypeCompatibleWith(MediaType.APPLICATION_XML))
                .andExpect(xpath("/ApplicationSet/setKey").string(key));
        // Filtering the list by this test's key finds exactly the one setting created above.
        mvc.perform(get("/v1/applications/settings").param("offset", "0").param("limit", "5").param("setKey", key))
                .andExpect(jsonPath("$.paging.total").value(1)).andExpect(jsonPath("$.data[0].id").value(id));
        // The update sends only setKey and setValue, leaving out type; the answer must carry the
        // new value v2.
        mvc.perform(put("/v1/applications/settings/" + id).contentType(MediaType.APPLICATION_JSON)
                .content("{\"setKey\":\"" + key + "\",\"setValue\":\"v2\"}")).andExpect(status().isOk())
                .andExpect(jsonPath("$.setValue").value("v2"));
    }
}
