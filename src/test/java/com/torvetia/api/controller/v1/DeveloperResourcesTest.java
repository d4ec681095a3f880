/*
 * Covers the developer-facing v2 and admin endpoints over MockMvc with JSON bodies. JdbcTemplate
 * gives direct table access to seed and check the number pool. Most resources go through
 * roundTrip, which creates, reads, lists and updates one row under an optional developer scope and
 * returns its id for nested paths. createUnderEach then shows that identical content is accepted
 * once under each of two parents. Other tests check developer paging, that another developer's
 * scope hides rows, and that buying a pool number changes its pool status.
 */
package com.torvetia.api.controller.v1;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.torvetia.ApiTestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The developer side: developers, apps, settings, SIP trunks, numbers and developer numbers.
 */
class DeveloperResourcesTest extends ApiTestSupport {

    /**
     * Used to insert number_pool rows directly and to read their status back.
     */
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Posts JSON and demands 201, so a failed create stops the test here. Returns the response as
     * a map.
     */
    private Map<String, Object> create(String path, String content) throws Exception {
        return body(mvc.perform(post(path).contentType(MediaType.APPLICATION_JSON).content(content))
                .andExpect(status().isCreated()));
    }

    /**
     * Creates a row under path (scoped to dev where dev is not null), reads it, finds it in the list
     * and changes field to changed; answers the row's id.
     */
    private String roundTrip(String path, String dev, String idField, String field, String value, String changed)
            throws Exception {
        // The scope is appended as a query string to every call, so a null dev sends no
        // developer_id at all.
        String scope = dev == null ? "" : "?developer_id=" + dev;
        Map<String, Object> row = create(path + scope, "{\"" + field + "\":\"" + value + "\"}");
        String id = (String) row.get(idField);
        // When scoped, the created row must carry the same developerId it was created under.
        assertTrue(id != null && (dev == null || dev.equals(row.get("developerId"))));
        mvc.perform(get(path + "/" + id + scope)).andExpect(status().isOk())
                .andExpect(jsonPath("$." + field).value(value));
        mvc.perform(get(path + scope)).andExpect(status().isOk())
                .andExpect(jsonPath("$.data[*]." + idField, hasItem(id)));
        // The update sends only field, and the response must show the changed value.
        mvc.perform(put(path + "/" + id + scope).contentType(MediaType.APPLICATION_JSON)
                .content("{\"" + field + "\":\"" + changed + "\"}")).andExpect(status().isOk())
                .andExpect(jsonPath("$." + field).value(changed));
        return id;
    }

    /** Creates the same row under each of two parents: a duplicate is one under the same parent. */
    private void createUnderEach(String first, String second, String path, String content) throws Exception {
        // Both posts go through create, so the second one fails the test unless the service
        // accepts the same content under a different parent.
        create(first + path, content);
        create(second + path, content);
    }

    @Test
    void developers() throws Exception {
        String dev = unique("dev");
        String json = "{\"userId\":\"" + dev + "\",\"name\":\"First\"}";
        // The same userId posted twice gives 409, and an empty body sent to the admin path gives
        // 400.
        mvc.perform(post("/v2/developers").contentType(MediaType.APPLICATION_JSON).content(json))
                .andExpect(status().isCreated()).andExpect(jsonPath("$.userId").value(dev));
        mvc.perform(post("/v2/developers").contentType(MediaType.APPLICATION_JSON).content(json))
                .andExpect(status().isConflict());
        mvc.perform(post("/admin/developers").contentType(MediaType.APPLICATION_JSON).content("{}"))
                .andExpect(status().isBadRequest());
        mvc.perform(get("/v2/developers/" + dev)).andExpect(jsonPath("$.name").value("First"));
        mvc.perform(get("/v2/developers").param("offset", "0").param("limit", "5").param("userId", dev))
                .andExpect(jsonPath("$.paging.total").value(1)).andExpect(jsonPath("$.data[0].userId").value(dev));
        mvc.perform(put("/v2/developers/" + dev).contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"Second\"}"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.name").value("Second"));
        // An empty update body leaves name at Second, so absent fields are not cleared.
        mvc.perform(put("/v2/developers/" + dev).contentType(MediaType.APPLICATION_JSON).content("{}"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.name").value("Second"));

        // Three developers share one unique name, so the name filter returns exactly them.
        String name = unique("group");
        Set<String> created = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            String member = unique("dev");
            create("/v2/developers", "{\"userId\":\"" + member + "\",\"name\":\"" + name + "\"}");
            created.add(member);
        }
        // With limit 2 the first page has 2 rows, and next_page_uri, used as-is as a request path,
        // yields the last 1. Together the two pages must equal the created set.
        Map<String, Object> first = body(mvc.perform(get("/v2/developers").param("name", name).param("offset", "0")
                .param("limit", "2")).andExpect(jsonPath("$.data", hasSize(2))));
        String nextPage = (String) ((Map<String, Object>) first.get("paging")).get("next_page_uri");
        Map<String, Object> next = body(mvc.perform(get(nextPage)).andExpect(jsonPath("$.data", hasSize(1))));
        List<String> listed = new ArrayList<>();
        for (Map<String, Object> page : Arrays.asList(first, next)) {
            for (Map<String, Object> row : (List<Map<String, Object>>) page.get("data")) {
                listed.add((String) row.get("userId"));
            }
        }
        assertEquals(created, new HashSet<>(listed));
        // offset 1 with limit 2 must give the second and third userIds in the same order as the
        // paged reads, so the listing order is stable between calls.
        mvc.perform(get("/v2/developers").param("name", name).param("offset", "1").param("limit", "2"))
                .andExpect(jsonPath("$.data[*].userId", contains(listed.get(1), listed.get(2))));
    }

    @Test
    void clientAppsAndTheirSettings() throws Exception {
        String dev = unique("dev");
        String app = roundTrip("/v2/client_apps", dev, "clientAppId", "name", unique("app"), unique("app"));
        // A developer_id that owns nothing must not see the app in its list.
        mvc.perform(get("/v2/client_apps").param("developer_id", unique("other")))
                .andExpect(jsonPath("$.data[*].clientAppId", not(hasItem(app))));
        // Settings are nested under the app path and created without a developer scope.
        roundTrip("/v2/client_apps/" + app + "/settings", null, "id", "setKey", unique("k"), unique("k"));
        String second = (String) create("/v2/client_apps?developer_id=" + dev, "{\"name\":\"" + unique("app") + "\"}")
                .get("clientAppId");
        // The same setKey is then created under both apps.
        createUnderEach("/v2/client_apps/" + app, "/v2/client_apps/" + second, "/settings",
                "{\"setKey\":\"" + unique("k") + "\"}");
    }

    @Test
    void serverAppsAndTheirSettings() throws Exception {
        String dev = unique("dev");
        String app = roundTrip("/v2/server_apps", dev, "appId", "name", unique("app"), unique("app"));
        String settings = "/v2/server_apps/" + app + "/settings/";
        // settings ends with a slash for the id lookups below. roundTrip gets the path without
        // that slash because it adds its own.
        String id = roundTrip(settings.substring(0, settings.length() - 1), null, "id", "setKey", unique("k"), unique("k"));
        String other = "?developer_id=" + unique("other");
        // Another developer's scope makes both the read and the update of this setting give 404.
        mvc.perform(get(settings + id + other)).andExpect(status().isNotFound());
        mvc.perform(put(settings + id + other).contentType(MediaType.APPLICATION_JSON).content("{\"setValue\":\"x\"}"))
                .andExpect(status().isNotFound());
        // Read with the owner's scope, setValue is still absent, so the refused update changed
        // nothing.
        mvc.perform(get(settings + id + "?developer_id=" + dev)).andExpect(jsonPath("$.setValue").doesNotExist());
    }

    @Test
    void sipTrunksWithAuthsIpsAndOriginations() throws Exception {
        String dev = unique("dev");
        // The trunk path is built from the created trunk's id and serves as parent of the auth, ip
        // and origination rows.
        String trunk = "/v2/sip_trunks/"
                + roundTrip("/v2/sip_trunks", dev, "sipTrunkId", "name", unique("t"), unique("t"));
        roundTrip(trunk + "/sip_trunk_auths", null, "id", "username", unique("user"), unique("user"));
        roundTrip(trunk + "/sip_trunk_ips", null, "id", "ip", "192.0.2.10", "192.0.2.11");
        roundTrip(trunk + "/sip_trunk_originations", null, "id", "uri", unique("sip:a@"), unique("sip:b@"));
        String second = "/v2/sip_trunks/" + create("/v2/sip_trunks?developer_id=" + dev,
                "{\"name\":\"" + unique("t") + "\"}").get("sipTrunkId");
        // A second trunk of the same developer gets auth, ip and origination rows identical to the
        // first trunk's.
        createUnderEach(trunk, second, "/sip_trunk_auths", "{\"username\":\"" + unique("user") + "\"}");
        createUnderEach(trunk, second, "/sip_trunk_ips", "{\"ip\":\"192.0.2.12\"}");
        createUnderEach(trunk, second, "/sip_trunk_originations", "{\"uri\":\"" + unique("sip:c@") + "\"}");
    }

    @Test
    void developerNumberSettings() throws Exception {
        // The developer-number segments of these paths are fresh unique strings that were never
        // created, and settings under them are still accepted.
        roundTrip("/v2/developer_numbers/" + unique("n") + "/settings", null, "id", "setKey", unique("k"), unique("k"));
        createUnderEach("/v2/developer_numbers/" + unique("n"), "/v2/developer_numbers/" + unique("n"), "/settings",
                "{\"setKey\":\"" + unique("k") + "\"}");
    }

    @Test
    void numbersListAndUpdate() throws Exception {
        String number = unique("+1");
        // The pool row is inserted straight into the table as AVAILABLE, since no endpoint in this
        // test creates it.
        jdbc.update("INSERT INTO number_pool (number, status) VALUES (?, 'AVAILABLE')", number);
        mvc.perform(get("/admin/numbers").param("number", number)).andExpect(status().isOk())
                .andExpect(jsonPath("$.data[0].status").value("AVAILABLE"));
        // A status set through v2 must then show in the v2 list filtered by the same number.
        mvc.perform(put("/v2/numbers/" + number).contentType(MediaType.APPLICATION_JSON)
                .content("{\"status\":\"RESERVED\"}")).andExpect(jsonPath("$.status").value("RESERVED"));
        mvc.perform(get("/v2/numbers").param("number", number))
                .andExpect(jsonPath("$.data[0].status").value("RESERVED"));
    }

    @Test
    void developerNumbersBuy() throws Exception {
        String dev = unique("dev");
        // The developer is created first, and its number is put into the pool as AVAILABLE.
        create("/v2/developers", "{\"userId\":\"" + dev + "\"}");
        String number = unique("+1");
        jdbc.update("INSERT INTO number_pool (number, status) VALUES (?, 'AVAILABLE')", number);

        // Buying answers 201 with a positive code and the new row's id.
        Map<String, Object> bought = create("/v2/developer_numbers?developer_id=" + dev, "{\"number\":\"" + number + "\"}");
        assertTrue((Integer) bought.get("code") > 0);
        String id = (String) bought.get("id");
        mvc.perform(get("/v2/developer_numbers/" + id).param("developer_id", dev))
                .andExpect(jsonPath("$.number").value(number));
        mvc.perform(get("/v2/developer_numbers").param("developer_id", dev))
                .andExpect(jsonPath("$.data[0].id").value(id));
        mvc.perform(put("/v2/developer_numbers/" + id).param("developer_id", dev).contentType(MediaType.APPLICATION_JSON)
                .content("{\"number\":\"" + number + "\"}")).andExpect(status().isOk());
        // After the update, the pool row must read ASSIGNED.
        assertEquals("ASSIGNED", jdbc.queryForObject("SELECT status FROM number_pool WHERE number = ?", String.class, number));

        // A number never put into the pool is refused with 400 and the message Invalid Number.
        mvc.perform(post("/v2/developer_numbers").param("developer_id", dev).contentType(MediaType.APPLICATION_JSON)
                .content("{\"number\":\"" + unique("+9") + "\"}")).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.message").value("Invalid Number"));
    }
}
