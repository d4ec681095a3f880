/*
 * Drives the rate, remaining call time, CDR, SDR and usage listing endpoints for an account
 * created before each test. Rates are posted with rate_id set to the account's developer so that
 * they apply to that account, and balances are topped up through the account's balances path.
 * Usage records are posted as form parameters, then found again through the usages listing
 * filtered by account_sid, service and date.
 */
package com.torvetia.api.controller.v1;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.matchesPattern;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.torvetia.ApiTestSupport;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Rates, call time left, CDRs, SDRs and usages of one new account, whose rate id is its developer.
 */
class RateUsageApiTest extends ApiTestSupport {

    /**
     * Both fields are reset before every test, so no test sees another test's developer or
     * account.
     */
    private String dev;
    private String account;

    @BeforeEach
    void newAccount() throws Exception {
        dev = unique("dev");
        // The sid of the created account scopes every path and usage query below.
        account = (String) createAccount(dev).get("sid");
    }

    /**
     * Builds, without performing, a one-minute CDR post on 2030-03-01 with a fresh call_session_id
     * each time, so callers attach their own expectations and repeated calls make distinct
     * records.
     */
    private MockHttpServletRequestBuilder cdr(String accountSid, String serviceId) {
        return post("/v1/accounts/" + accountSid + "/usages/cdrs").param("service_id", serviceId)
                .param("start_time", "2030-03-01 10:00:00 +0000").param("end_time", "2030-03-01 10:01:00 +0000")
                .param("duration", "60").param("calling_number", "5550100").param("called_number", "5550101")
                .param("status", "ANSWERED").param("call_session_id", unique("cs")).param("direction", "OUT")
                .param("app_id", "app").param("app_name", "App");
    }

    @Test
    void ratesCreateAndList() throws Exception {
        String service = unique("S");
        // A rate of 0.5 posted with percent 2 is expected to list with amount 1.0 and to answer
        // with a numeric date_created.
        mvc.perform(post("/v1/rates").param("service_id", service).param("new_amount", "0.5").param("operator", "ops")
                .param("rate_id", dev).param("percent", "2")).andExpect(status().isOk())
                .andExpect(jsonPath("$.date_created").isNumber());
        mvc.perform(get("/v1/rates").param("service_id", service).param("offset", "0").param("limit", "5"))
                .andExpect(jsonPath("$.paging.total").value(1)).andExpect(jsonPath("$.rates[0].amount").value(1.0))
                .andExpect(jsonPath("$.rates[0].rate_id").value(dev));
        // A non-numeric offset is refused with 400.
        mvc.perform(get("/v1/rates").param("service_id", service).param("offset", "x").param("limit", "5"))
                .andExpect(status().isBadRequest());
        // A negative new_amount without rate_id is expected to fail with 500 and error code "-1".
        mvc.perform(post("/v1/rates").param("service_id", service).param("new_amount", "-1").param("operator", "ops"))
                .andExpect(status().isInternalServerError()).andExpect(jsonPath("$.code").value("-1"));
    }

    @Test
    void callTimeLeftIsBalanceAtRate() throws Exception {
        String path = "/v1/accounts/" + account + "/calls/TALK/remainder_max_time";
        // Before any rate or balance exists the account has no call time, so the answer is 0.
        mvc.perform(get(path).param("calling_number", "1").param("called_number", "2"))
                .andExpect(jsonPath("$.reminder_max_time").value(0));
        // The rate is active from 2020, so it already applies; these two setup posts carry no
        // expectations, and a failure in either shows only at the 360 check.
        mvc.perform(post("/v1/rates").param("service_id", "TALK").param("new_amount", "0.5").param("operator", "ops")
                .param("rate_id", dev).param("active_date", "2020-01-01 00:00:00"));
        mvc.perform(post("/v1/accounts/" + account + "/balances").param("amount", "3").param("type", "TOPUP"));
        // Balance 3 at rate 0.5 gives 3 / 0.5 = 6, and the expected 360 equals 6 × 60.
        mvc.perform(get(path).param("calling_number", "1").param("called_number", "2"))
                .andExpect(jsonPath("$.reminder_max_time").value(360));
        // An unknown account answers 404 with code "-1004".
        mvc.perform(get("/v1/accounts/AC0/calls/TALK/remainder_max_time").param("calling_number", "1")
                .param("called_number", "2")).andExpect(status().isNotFound()).andExpect(jsonPath("$.code").value("-1004"));
    }

    @Test
    void cdrIsStoredWithItsId() throws Exception {
        // The CDR sid is "CD" followed by digits; it is kept to find the record in the listing.
        String sid = (String) body(mvc.perform(cdr(account, "TALK")).andExpect(status().isOk())
                .andExpect(jsonPath("$.sid").value(matchesPattern("CD[0-9]+")))).get("sid");
        mvc.perform(get("/v1/accounts/usages").param("offset", "0").param("limit", "5").param("account_sid", account))
                .andExpect(jsonPath("$.cdrs[0].sid").value(sid));
        // Posting a CDR for an unknown account answers 404, here with code "1004".
        mvc.perform(cdr("AC0", "TALK")).andExpect(status().isNotFound()).andExpect(jsonPath("$.code").value("1004"));
    }

    @Test
    void sdrIsStoredWithItsId() throws Exception {
        // SDRs are posted as form parameters much like CDRs and answer with a sid of "SD" followed
        // by digits.
        mvc.perform(post("/v1/accounts/" + account + "/usages/sdrs").param("service_id", "SMS").param("sms_type", "MT")
                .param("send_time", "2030-03-01 10:00:00 +0000").param("ref_id", "r1").param("originate_number", "1")
                .param("destination_number", "2").param("session_id", unique("s"))).andExpect(status().isOk())
                .andExpect(jsonPath("$.sid").value(matchesPattern("SD[0-9]+")));
    }

    @Test
    void usagesListTheAccountsCdrs() throws Exception {
        String sid = (String) body(mvc.perform(cdr(account, "TALK"))).get("sid");
        // A second CDR on the same day under service SMS gives the filters below something to
        // exclude.
        mvc.perform(cdr(account, "SMS"));
        // Filtering by TALK, with start and end both on 2030-03-01, keeps only the TALK record
        // from 10:00 that day, giving total 1.
        mvc.perform(get("/v1/accounts/usages").param("offset", "0").param("limit", "5").param("account_sid", account)
                .param("service_id", "TALK").param("start_time", "2030-03-01").param("end_time", "2030-03-01"))
                .andExpect(jsonPath("$.paging.total").value(1)).andExpect(jsonPath("$.cdrs[0].sid").value(sid));
        // A start date of the next day excludes both records.
        mvc.perform(get("/v1/accounts/usages").param("offset", "0").param("limit", "5").param("account_sid", account)
                .param("start_time", "2030-03-02")).andExpect(jsonPath("$.paging.total").value(0));
        // With only account_sid, both CDRs are listed and the TALK one is among them.
        mvc.perform(get("/v1/accounts/usages").param("offset", "0").param("limit", "5").param("account_sid", account))
                .andExpect(jsonPath("$.cdrs[*].sid", hasItem(sid))).andExpect(jsonPath("$.paging.total").value(2));
    }
}
