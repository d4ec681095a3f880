/*
 * Drives the alias, balance and purchase endpoints through MockMvc. Each test works on an account
 * it creates itself, so no test sees another test's rows. Aliases go through create, duplicate,
 * list, read, rename, delete and not-found checks. Balances check the running sum. Purchases check
 * that only top-ups appear in the usage report when it is filtered by account and date.
 */
package com.torvetia.api.controller.v1;

import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.torvetia.ApiTestSupport;

import java.time.LocalDate;
import java.util.Map;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;

/**
 * SIP aliases, balances and purchases of one new account each.
 */
class AliasBalancePurchaseApiTest extends ApiTestSupport {

    /**
     * Each call makes a developer and an account with fresh unique names. The returned map carries
     * the account's sid and sip_sid, which the tests use to build their paths.
     */
    private Map<String, Object> newAccount() throws Exception {
        return createAccount(unique("dev"));
    }

    @Test
    void aliasLifecycle() throws Exception {
        Map<String, Object> account = newAccount();
        String base = "/v1/accounts/" + account.get("sid") + "/SIP/" + account.get("sip_sid") + "/aliases";
        String alias = unique("a");
        // The alias is created under domain x and must come back ACTIVE. body turns the JSON
        // response into a map so that its sid can be reused below.
        Map<String, Object> created = body(mvc.perform(post(base).param("alias", alias).param("domain", "x"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.sip_alias").value(alias))
                .andExpect(jsonPath("$.status").value("ACTIVE")));
        String sid = (String) created.get("sid");
        // Posting the same alias and domain a second time is refused with 400 and code -1002.
        mvc.perform(post(base).param("alias", alias).param("domain", "x")).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.code").value("-1002"));
        mvc.perform(get(base)).andExpect(jsonPath("$.data[*].sid", hasItem(sid)));
        mvc.perform(get(base + "/" + sid)).andExpect(jsonPath("$.sip_alias").value(alias));
        String renamed = unique("b");
        mvc.perform(put(base + "/" + sid).param("alias", renamed).param("domain", "x")).andExpect(status().isOk());
        mvc.perform(get(base + "/" + sid)).andExpect(jsonPath("$.sip_alias").value(renamed));
        // SA0 is not an alias this test made, so renaming it must give 404 with code -1004.
        mvc.perform(put(base + "/SA0").param("alias", unique("c")).param("domain", "x"))
                .andExpect(status().isNotFound()).andExpect(jsonPath("$.code").value("-1004"));
        // A successful delete answers 200 with an empty body, and the list below must no longer
        // hold the sid.
        mvc.perform(delete(base + "/" + sid)).andExpect(status().isOk()).andExpect(content().string(""));
        mvc.perform(get(base)).andExpect(jsonPath("$.data[*].sid", Matchers.not(hasItem(sid))));
        // The same alias path under account AC0, which this test never created, answers 404 with
        // -1004.
        mvc.perform(get("/v1/accounts/AC0/SIP/" + account.get("sip_sid") + "/aliases"))
                .andExpect(status().isNotFound()).andExpect(jsonPath("$.code").value("-1004"));
    }

    @Test
    void balanceTopUpAndAdjust() throws Exception {
        String base = "/v1/accounts/" + newAccount().get("sid") + "/balances";
        // A new account starts at 0.0. After a +12.5 TOPUP and a -2.5 ADJUST the balance must be
        // 10.0, so both types add their signed amount.
        mvc.perform(get(base)).andExpect(jsonPath("$.balance").value(0.0));
        mvc.perform(post(base).param("amount", "12.5").param("type", "TOPUP")).andExpect(status().isOk())
                .andExpect(jsonPath("$.sid", Matchers.startsWith("BA")));
        mvc.perform(post(base).param("amount", "-2.5").param("type", "ADJUST")).andExpect(status().isOk());
        mvc.perform(get(base)).andExpect(jsonPath("$.balance").value(10.0));
        // Leaving out amount makes the request fail with 400.
        mvc.perform(post(base).param("type", "TOPUP")).andExpect(status().isBadRequest());
    }

    @Test
    void purchasesAreTheTopUps() throws Exception {
        String sid = (String) newAccount().get("sid");
        mvc.perform(post("/v1/accounts/" + sid + "/balances").param("amount", "7").param("type", "TOPUP"));
        mvc.perform(post("/v1/accounts/" + sid + "/balances").param("amount", "-1").param("type", "ADJUST"));
        String today = LocalDate.now().toString();
        // Of the 7 TOPUP and the -1 ADJUST made today, only the top-up is counted: total 1, amount
        // 7.0.
        mvc.perform(get("/v1/usages/purchases").param("offset", "0").param("limit", "5").param("account_sid", sid)
                .param("from_date", today).param("to_date", today)).andExpect(status().isOk())
                .andExpect(jsonPath("$.paging.total").value(1))
                .andExpect(jsonPath("$.purchase[0].account_sid").value(sid))
                .andExpect(jsonPath("$.purchase[0].amount").value(7.0));
        // With to_date set to yesterday and no from_date, the top-up dated today falls outside the
        // range, so the total is 0.
        mvc.perform(get("/v1/usages/purchases").param("offset", "0").param("limit", "5").param("account_sid", sid)
                .param("to_date", LocalDate.now().minusDays(1).toString())).andExpect(jsonPath("$.paging.total").value(0));
        // Without an account filter the list spans every account, yet index 0 must be this
        // account's top-up. The test therefore relies on the order the endpoint returns.
        mvc.perform(get("/v1/usages/purchases").param("offset", "0").param("limit", "5"))
                .andExpect(jsonPath("$.purchase[0].account_sid").value(sid));
    }
}
