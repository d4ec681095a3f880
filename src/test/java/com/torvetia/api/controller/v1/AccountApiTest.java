/*
 * Integration tests that check HTTP status codes, error codes and JSON fields through MockMvc.
 * Each test creates its own developer, domain and login with unique names, so tests share no rows
 * and can run in any order. A helper reads an alias's stored SIP password hash. JdbcTemplate
 * writes past the API to plant a password encrypted under a different key.
 */
package com.torvetia.api.controller.v1;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.grapi.common.utilities.security.AES;
import com.torvetia.ApiTestSupport;

import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Domains, accounts, SIP accounts, user auth, login and SIP alias lookup.
 */
class AccountApiTest extends ApiTestSupport {

    /**
     * Used only to overwrite an account's stored password directly in the account table.
     */
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Looks up the alias in the domain, expects 200, and returns sip_password.
     */
    private String aliasPassword(String alias, String domain) throws Exception {
        return (String) body(mvc.perform(get("/v1/sip_alias").param("alias", alias).param("domain", domain))
                .andExpect(status().isOk())).get("sip_password");
    }

    /**
     * Changing a domain's sipDomain must rebuild each account's SIP hash from its decrypted
     * password. Where the password cannot be decrypted, the hash must stay as it was.
     */
    @Test
    void domainUpdateRecomputesAliasPasswords() throws Exception {
        String dev = unique("dev");
        String sipDomain = unique("d") + ".example.com";
        String domainId = createDomain(dev, sipDomain);
        // The same sipDomain a second time for the same developer is refused with 409.
        mvc.perform(post("/v1/developers/" + dev + "/domains").contentType(MediaType.APPLICATION_JSON)
                .content("{\"sipDomain\":\"" + sipDomain + "\"}")).andExpect(status().isConflict());
        String other = unique("dev");
        // A second developer with its own domain checks isolation. It gets 404 when reading or
        // updating the first developer's domain, and its list holds exactly its own domain, since
        // contains matches the whole list.
        String othersDomain = createDomain(other, unique("o") + ".example.com");
        mvc.perform(get("/v1/developers/" + other + "/domains/" + domainId)).andExpect(status().isNotFound());
        mvc.perform(get("/v1/developers/" + other + "/domains"))
                .andExpect(jsonPath("$.data[*].userDomainSuffixId", contains(othersDomain)));
        mvc.perform(put("/v1/developers/" + other + "/domains/" + domainId).contentType(MediaType.APPLICATION_JSON)
                .content("{\"sipDomain\":\"" + unique("o") + "\"}")).andExpect(status().isNotFound());
        mvc.perform(get("/v1/developers/" + dev + "/domains/" + domainId))
                .andExpect(jsonPath("$.sipDomain").value(sipDomain));
        // Filtering by refId equal to the developer returns the domain.
        mvc.perform(get("/v1/developers/" + dev + "/domains").param("refId", dev))
                .andExpect(jsonPath("$.data[0].userDomainSuffixId").value(domainId));

        String login = unique("u");
        createAccount(login, "pw1", domainId, dev);
        // The SIP hash is md5Hex of login:sipDomain:password. For login u1, domain d1.example.com
        // and pw1, it is the hash of "u1:d1.example.com:pw1".
        assertEquals(DigestUtils.md5Hex(login + ":" + sipDomain + ":pw1"), aliasPassword(login, sipDomain));
        String unreadable = unique("u");
        createAccount(unreadable, "pw2", domainId, dev);
        // The hash is recorded first, and then the stored password is replaced with one encrypted
        // under another key. The domain update below therefore meets a password it cannot read, as
        // long as app.secret-key differs from that key.
        String unreadablePassword = aliasPassword(unreadable, sipDomain);
        jdbc.update("UPDATE account SET password = ? WHERE login_id = ?",
                AES.getInstance().encrypt("pw2", "another-key"), unreadable);

        String newDomain = unique("n") + ".example.com";
        // The owner's update with a new sipDomain and refId answers 200 and reports the new
        // domain.
        mvc.perform(put("/v1/developers/" + dev + "/domains/" + domainId).contentType(MediaType.APPLICATION_JSON)
                .content("{\"sipDomain\":\"" + newDomain + "\",\"refId\":\"" + dev + "\"}"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.sipDomain").value(newDomain));
        // The readable account's hash is rebuilt with the new domain: md5Hex of
        // login:newDomain:pw1.
        assertEquals(DigestUtils.md5Hex(login + ":" + newDomain + ":pw1"), aliasPassword(login, newDomain));
        // The planted account keeps its old hash, now found under the new domain.
        assertEquals(unreadablePassword, aliasPassword(unreadable, newDomain));
    }

    /**
     * Covers an account's creation, conflict checks, read, update, list, login-id lookup and
     * delete.
     */
    @Test
    void accountLifecycle() throws Exception {
        String dev = unique("dev");
        String sipDomain = unique("d") + ".example.com";
        String domainId = createDomain(dev, sipDomain);
        String login = unique("u");
        Map<String, Object> created = createAccount(login, "pw1", domainId, dev);
        String sid = (String) created.get("sid");
        // Created ids carry a two-letter prefix: AC for the account and SC for its SIP account.
        // Later calls strip it with substring(2) where the bare id is expected.
        assertTrue(sid.startsWith("AC") && ((String) created.get("sip_sid")).startsWith("SC"));
        // The created account reports its domain by sipDomain, not by id.
        assertEquals(sipDomain, created.get("domain"));
        assertEquals("ACTIVE", created.get("status"));

        // A login id already used in the domain is refused with 409 and code "1017", here even
        // without developer_id.
        mvc.perform(post("/v1/accounts").param("login_id", login).param("password", "x")
                .param("domain_suffix_id", domainId)).andExpect(status().isConflict())
                .andExpect(jsonPath("$.code").value("1017"));
        // A missing password gives 400.
        mvc.perform(post("/v1/accounts").param("login_id", unique("u")).param("domain_suffix_id", domainId))
                .andExpect(status().isBadRequest());
        String phone = unique("555");
        // Two accounts have different logins and emails but the same mobile_phone. The first is
        // created with 201 and the second is refused with 409.
        for (int i = 0; i < 2; i++) {
            mvc.perform(post("/v1/accounts").param("login_id", unique("u")).param("password", "x")
                    .param("domain_suffix_id", domainId).param("email", unique("e") + "@example.com")
                    .param("mobile_phone", phone)).andExpect(status().is(i == 0 ? 201 : 409));
        }

        mvc.perform(get("/v1/accounts/" + sid)).andExpect(status().isOk())
                .andExpect(jsonPath("$.login_id").value(login));
        // An update with a new email and password answers 200; the password change is checked
        // through the rebuilt alias hash below.
        mvc.perform(put("/v1/accounts/" + sid).param("status", "ACTIVE").param("email", login + "@example.com")
                .param("password", "pw2").param("domain", sipDomain)).andExpect(status().isOk())
                .andExpect(jsonPath("$.status").value("ACTIVE"));
        mvc.perform(get("/v1/accounts/" + sid)).andExpect(jsonPath("$.email").value(login + "@example.com"));
        assertEquals(DigestUtils.md5Hex(login + ":" + sipDomain + ":pw2"), aliasPassword(login, sipDomain));

        // The list takes offset and limit, holds the prefixed sid, and echoes the limit in
        // paging.limit.
        mvc.perform(get("/v1/accounts").param("offset", "0").param("limit", "5")).andExpect(status().isOk())
                .andExpect(jsonPath("$.accounts[*].sid", hasItem(sid)))
                .andExpect(jsonPath("$.paging.limit").value(5));
        mvc.perform(get("/v1/accounts/loginID/" + login)).andExpect(status().isOk());
        // An unknown login id is answered with 409 and code "-1010", not 404.
        mvc.perform(get("/v1/accounts/loginID/" + unique("none"))).andExpect(status().isConflict())
                .andExpect(jsonPath("$.code").value("-1010"));

        // Delete keeps the record: it stays readable with status TERMINATE, and reactivating it is
        // refused with 403.
        mvc.perform(delete("/v1/accounts/" + sid)).andExpect(status().isOk());
        mvc.perform(get("/v1/accounts/" + sid)).andExpect(jsonPath("$.status").value("TERMINATE"));
        mvc.perform(put("/v1/accounts/" + sid).param("status", "ACTIVE")).andExpect(status().isForbidden());
    }

    /**
     * Covers a SIP account under an account: creation, read, status change, paged and unpaged
     * lists, and delete.
     */
    @Test
    void sipAccountLifecycle() throws Exception {
        String dev = unique("dev");
        String sid = (String) createAccount(dev).get("sid");
        // The new SIP account starts ACTIVE, and its sid keeps the prefix in the create answer.
        String sip = (String) body(mvc.perform(post("/v1/accounts/" + sid + "/SIP"))
                .andExpect(status().isCreated()).andExpect(jsonPath("$.status").value("ACTIVE"))).get("sid");
        // Reading it by the prefixed sid returns both ids with their prefixes.
        mvc.perform(get("/v1/accounts/" + sid + "/SIP/" + sip)).andExpect(status().isOk())
                .andExpect(jsonPath("$.sid").value(sip)).andExpect(jsonPath("$.account_sid").value(sid));
        mvc.perform(put("/v1/accounts/" + sid + "/SIP/" + sip).param("status", "SUSPEND"))
                .andExpect(status().isOk());
        mvc.perform(get("/v1/accounts/" + sid + "/SIP/" + sip)).andExpect(jsonPath("$.status").value("SUSPEND"));
        // List entries carry the sid without its two-letter prefix, with or without paging
        // parameters.
        mvc.perform(get("/v1/accounts/" + sid + "/SIP").param("offset", "0").param("limit", "5"))
                .andExpect(jsonPath("$.accounts[*].sid", hasItem(sip.substring(2))));
        mvc.perform(get("/v1/accounts/" + sid + "/SIP")).andExpect(status().isOk())
                .andExpect(jsonPath("$.accounts[*].sid", hasItem(sip.substring(2))));
        // Unlike an account, a deleted SIP account is gone, so reading it gives 404.
        mvc.perform(delete("/v1/accounts/" + sid + "/SIP/" + sip)).andExpect(status().isOk());
        mvc.perform(get("/v1/accounts/" + sid + "/SIP/" + sip)).andExpect(status().isNotFound());
    }

    /**
     * User auth rows are reached through the bare account id, passed as account_sid on every call.
     */
    @Test
    void userAuthCreateUpdateDelete() throws Exception {
        String dev = unique("dev");
        String domainId = createDomain(dev, unique("d"));
        String login = unique("u");
        String accountId = ((String) createAccount(login, "pw", domainId, dev).get("sid")).substring(2);
        mvc.perform(post("/v1/userauth").param("account_sid", accountId).param("login_id", login)
                .param("login_password", "web1").param("status", "ACTIVE").param("domain_suffix_id", domainId))
                .andExpect(status().isCreated()).andExpect(jsonPath("$.id").isNotEmpty());
        // An update answers with an id and status "success".
        mvc.perform(put("/v1/userauth").param("account_sid", accountId).param("login_password", "web2")
                .param("status", "ACTIVE")).andExpect(jsonPath("$.id").isNotEmpty())
                .andExpect(jsonPath("$.status").value("success"));
        // Login then succeeds with the updated user auth password web2.
        mvc.perform(get("/v1/login").param("login_id", login).param("password", "web2")).andExpect(status().isOk());
        mvc.perform(delete("/v1/userauth").param("account_sid", accountId)).andExpect(jsonPath("$.status").value("success"));
        // After delete, another update finds nothing and answers 404.
        mvc.perform(put("/v1/userauth").param("account_sid", accountId).param("login_password", "web3")
                .param("status", "ACTIVE")).andExpect(status().isNotFound());
    }

    /**
     * Login by login id and password returns bare ids and echoes the domain parameter as given.
     */
    @Test
    void loginChecksLoginIdAndPassword() throws Exception {
        String dev = unique("dev");
        String login = unique("u");
        Map<String, Object> created = createAccount(login, "pw", createDomain(dev, unique("d")), dev);
        mvc.perform(get("/v1/login").param("login_id", login).param("password", "pw").param("domain", "x"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.account_sid").value(((String) created.get("sid")).substring(2)))
                .andExpect(jsonPath("$.sip_sid").value(((String) created.get("sip_sid")).substring(2)))
                .andExpect(jsonPath("$.domain").value("x"));
        // POST answers the same as GET.
        mvc.perform(post("/v1/login").param("login_id", login).param("password", "pw")).andExpect(status().isOk())
                .andExpect(jsonPath("$.account_sid").value(((String) created.get("sid")).substring(2)));
        // A wrong password yields code "-1005"; its status is not checked here.
        mvc.perform(get("/v1/login").param("login_id", login).param("password", "wrong"))
                .andExpect(jsonPath("$.code").value("-1005"));
        // An unknown login id gives 404 with code "-1006".
        mvc.perform(get("/v1/login").param("login_id", unique("none")).param("password", "pw"))
                .andExpect(status().isNotFound()).andExpect(jsonPath("$.code").value("-1006"));
    }

    /**
     * A new account is found by its login id as the alias in its domain, with the md5 hash as
     * sip_password and bare ids.
     */
    @Test
    void sipAliasLookupGivesDefaultAlias() throws Exception {
        String dev = unique("dev");
        String sipDomain = unique("d");
        String login = unique("u");
        Map<String, Object> created = createAccount(login, "pw", createDomain(dev, sipDomain), dev);
        mvc.perform(get("/v1/sip_alias").param("alias", login).param("domain", sipDomain))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.sip_password").value(DigestUtils.md5Hex(login + ":" + sipDomain + ":pw")))
                .andExpect(jsonPath("$.sip_id").value(((String) created.get("sip_sid")).substring(2)))
                .andExpect(jsonPath("$.account_sid").value(((String) created.get("sid")).substring(2)));
        // An unknown alias gives 404.
        mvc.perform(get("/v1/sip_alias").param("alias", unique("none")).param("domain", sipDomain))
                .andExpect(status().isNotFound());
    }
}
