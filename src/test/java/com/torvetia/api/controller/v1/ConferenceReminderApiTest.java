/*
 * Exercises the conference, conference party and reminder endpoints for a developer and account
 * made fresh before each test. owned and form read the dev and account fields each time they build
 * a request, so every request carries the current pair. Reassigning account mid-test moves all
 * later requests to another account. Conferences go through create, profile and status updates, a
 * password lookup against the planned window, and delete. Parties are checked for being scoped to
 * their own conference, and reminders for partial updates and a rejected remind_times.
 */
package com.torvetia.api.controller.v1;

import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.startsWith;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.torvetia.ApiTestSupport;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Conferences, their passwords and parties, and reminders of one new account.
 */
class ConferenceReminderApiTest extends ApiTestSupport {

    /**
     * Set by newAccount before each test. conferencePartyLifecycle swaps account out for a while
     * and then restores it.
     */
    private String dev;
    private String account;

    @BeforeEach
    void newAccount() throws Exception {
        dev = unique("dev");
        account = (String) createAccount(dev).get("sid");
    }

    /**
     * Adds the owner pair as request parameters; this class uses it for GET, DELETE and POST
     * calls.
     */
    private MockHttpServletRequestBuilder owned(MockHttpServletRequestBuilder request) {
        return request.param("developer_id", dev).param("account_sid", account);
    }

    /**
     * PUT calls send the owner pair and the fields in a form-encoded body instead. Values are
     * joined as given, without encoding, so a value inside body must not contain & or =.
     */
    private MockHttpServletRequestBuilder form(MockHttpServletRequestBuilder request, String body) {
        return request.contentType(MediaType.APPLICATION_FORM_URLENCODED)
                .content("developer_id=" + dev + "&account_sid=" + account + "&" + body);
    }

    /**
     * Plans the conference for 2030-01-01 from 10:00 to 12:00, the window the password checks
     * below probe. A 201 is required, and the returned map holds the new id.
     */
    private Map<String, Object> createConference() throws Exception {
        return body(mvc.perform(owned(post("/v1/conference")).param("plan_begin_date", "2030-01-01 10:00:00")
                .param("plan_end_date", "2030-01-01 12:00:00").param("topic", "Plan").param("description", "Weekly")
                .param("party_number", "5")).andExpect(status().isCreated()));
    }

    @Test
    void conferenceLifecycle() throws Exception {
        String id = (String) createConference().get("id");
        // Reading it back must show the topic and a non-empty host_password. The list for this
        // fresh account holds exactly this one conference.
        mvc.perform(owned(get("/v1/conference/" + id))).andExpect(jsonPath("$.conference.topic").value("Plan"))
                .andExpect(jsonPath("$.conference.host_password").isNotEmpty());
        mvc.perform(owned(get("/v1/conference")).param("offset", "0").param("limit", "5"))
                .andExpect(jsonPath("$.paging.total").value(1)).andExpect(jsonPath("$.conferences[0].id").value(id));
        // type selects the kind of update. PROFILE replaces the plan fields and topic, while
        // STATUS below records sessionid with OCCUPIED and end_date with TERMINATE.
        mvc.perform(form(put("/v1/conference/" + id), "type=PROFILE&plan_begin_date=2030-01-02 10:00:00"
                + "&plan_end_date=2030-01-02 11:00:00&topic=Moved&description=Once&party_number=3"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.conference.topic").value("Moved"));
        mvc.perform(form(put("/v1/conference/" + id), "type=STATUS&sessionid=s1&status=OCCUPIED&begin_date=2030-01-02 10:01:00"))
                .andExpect(jsonPath("$.conference.status").value("OCCUPIED"))
                .andExpect(jsonPath("$.conference.sessionid").value("s1"));
        mvc.perform(form(put("/v1/conference/" + id), "type=STATUS&sessionid=s1&status=TERMINATE&end_date=2030-01-02 10:30:00"))
                .andExpect(jsonPath("$.conference.status").value("TERMINATE"))
                .andExpect(jsonPath("$.conference.end_date").isNotEmpty());
        // An unknown type is refused with 400 and -1013.
        mvc.perform(form(put("/v1/conference/" + id), "type=OTHER")).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.code").value("-1013"));
        // Swapping the id's first two characters for XX gives 400 with -1012, not 404.
        mvc.perform(form(put("/v1/conference/XX" + id.substring(2)), "type=PROFILE")).andExpect(status().isBadRequest())
                .andExpect(jsonPath("$.code").value("-1012"));
        mvc.perform(owned(delete("/v1/conference/" + id))).andExpect(status().isOk());
        mvc.perform(owned(get("/v1/conference/" + id))).andExpect(status().isNotFound());
    }

    @Test
    void passwordCheckFindsHostOrPartyInsideTheWindow() throws Exception {
        String id = (String) createConference().get("id");
        Map<String, Object> conference = (Map<String, Object>) body(mvc.perform(owned(get("/v1/conference/" + id))))
                .get("conference");
        String inside = "2030-01-01 11:00:00";
        // 11:00 lies inside 10:00–12:00, so the host password resolves to HOST on this conference
        // and the party password resolves to PARTY.
        mvc.perform(get("/v1/conference/password/" + conference.get("host_password")).param("developer_id", dev)
                .param("connect_date", inside)).andExpect(jsonPath("$.conference.party_type").value("HOST"))
                .andExpect(jsonPath("$.conference.id").value(id));
        mvc.perform(get("/v1/conference/password/" + conference.get("party_password")).param("developer_id", dev)
                .param("connect_date", inside)).andExpect(jsonPath("$.conference.party_type").value("PARTY"));
        // 12:30 is after the planned end and 09:59 is before the begin. Both lookups therefore
        // answer code -1005, even with a valid password.
        mvc.perform(get("/v1/conference/password/" + conference.get("party_password")).param("developer_id", dev)
                .param("connect_date", "2030-01-01 12:30:00")).andExpect(jsonPath("$.code").value("-1005"));
        mvc.perform(get("/v1/conference/password/" + conference.get("host_password")).param("developer_id", dev)
                .param("connect_date", "2030-01-01 09:59:00")).andExpect(jsonPath("$.code").value("-1005"));
        // A password that matches no conference gives 404 with -1004.
        mvc.perform(get("/v1/conference/password/none").param("developer_id", dev).param("connect_date", inside))
                .andExpect(status().isNotFound()).andExpect(jsonPath("$.code").value("-1004"));
    }

    @Test
    void conferencePartyLifecycle() throws Exception {
        String conference = (String) createConference().get("id");
        // A HOST party with party number 555 is created on the conference, then read back and
        // found in the list. The list's first_page_uri must point back at the same path.
        String id = (String) body(mvc.perform(owned(post("/v1/conference_party")).param("conference_id", conference)
                .param("party_type", "HOST").param("create_datetime", "2030-01-01 10:00:00").param("party_number", "555"))
                .andExpect(status().isCreated())).get("id");
        mvc.perform(owned(get("/v1/conference_party/" + id)).param("conference_id", conference))
                .andExpect(jsonPath("$.conferenceParty.party_number").value("555"));
        mvc.perform(owned(get("/v1/conference_party")).param("conference_id", conference).param("offset", "0")
                .param("limit", "5")).andExpect(jsonPath("$.conferenceParties[*].id", hasItem(id)))
                .andExpect(jsonPath("$.paging.first_page_uri", startsWith("/v1/conference_party?")));
        // A second account for the same developer owns another conference. Updating the party with
        // that conference id must give 404. After the owner is restored, the party's end_date must
        // still be absent, showing the refused update wrote nothing.
        String owner = account;
        account = (String) createAccount(dev).get("sid");
        String othersConference = (String) createConference().get("id");
        mvc.perform(form(put("/v1/conference_party/" + id), "conference_id=" + othersConference
                + "&end_date=2030-01-01 11:00:00")).andExpect(status().isNotFound());
        account = owner;
        mvc.perform(owned(get("/v1/conference_party/" + id)).param("conference_id", conference))
                .andExpect(jsonPath("$.conferenceParty.end_date").doesNotExist());
        // With its own conference id, the same update succeeds and sets end_date.
        mvc.perform(form(put("/v1/conference_party/" + id), "conference_id=" + conference + "&end_date=2030-01-01 11:00:00"))
                .andExpect(status().isOk()).andExpect(jsonPath("$.conferenceParty.end_date").isNotEmpty());
        // A delete without a party id removes the conference's parties, so the earlier party then
        // reads as 404.
        mvc.perform(owned(delete("/v1/conference_party")).param("conference_id", conference)).andExpect(status().isOk());
        mvc.perform(owned(get("/v1/conference_party/" + id)).param("conference_id", conference))
                .andExpect(status().isNotFound());
        // GUEST is not accepted as party_type and yields 400.
        mvc.perform(owned(post("/v1/conference_party")).param("conference_id", conference).param("party_type", "GUEST")
                .param("create_datetime", "2030-01-01 10:00:00").param("party_number", "1"))
                .andExpect(status().isBadRequest());
    }

    /**
     * Builds, without sending, a reminder request in which only remind_times varies. This lets the
     * test show that 2 is accepted and 6 is refused.
     */
    private MockHttpServletRequestBuilder createReminder(String remindTimes) {
        return owned(post("/v1/reminders")).param("reminder_type", "bill").param("reminder_context", "Pay")
                .param("phone_number", "5550100").param("reminder_channel", "voice").param("language", "en")
                .param("remind_times", remindTimes).param("time_loop", "2").param("time_loop_unit", "3")
                .param("trigger_time", "2030-01-01 10:00:00");
    }

    @Test
    void reminderLifecycle() throws Exception {
        String id = (String) body(mvc.perform(createReminder("2")).andExpect(status().isCreated())).get("id");
        mvc.perform(owned(get("/v1/reminders/" + id))).andExpect(jsonPath("$.reminder.phone_number").value("5550100"));
        mvc.perform(owned(get("/v1/reminders")).param("offset", "0").param("limit", "5"))
                .andExpect(jsonPath("$.reminders[0].id").value(id));
        // Only channel and remind_times are sent, and phone_number keeps its value, so fields
        // absent from the body stay unchanged.
        mvc.perform(form(put("/v1/reminders/" + id), "reminder_channel=text&remind_times=1"))
                .andExpect(jsonPath("$.reminder.reminder_channel").value("text"))
                .andExpect(jsonPath("$.reminder.remind_times").value(1))
                .andExpect(jsonPath("$.reminder.phone_number").value("5550100"));
        mvc.perform(owned(delete("/v1/reminders/" + id))).andExpect(status().isOk());
        mvc.perform(owned(get("/v1/reminders/" + id))).andExpect(status().isNotFound());
        // With remind_times set to 6, creation fails with 400 and code -1011.
        assertEquals("-1011", body(mvc.perform(createReminder("6")).andExpect(status().isBadRequest()))
                .get("code"));
    }
}
