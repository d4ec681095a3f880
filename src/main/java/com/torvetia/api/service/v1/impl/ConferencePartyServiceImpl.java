/*
 * Reads and writes conference-party rows through named MyBatis statements, using one
 * caller-supplied map as both the query parameters and the place results are returned. getOne and
 * getList put their rows into that map under "conferenceParty" or "conferenceParties" plus
 * "total", and getOne raises NotFoundException when no row matches. create, update and delete run
 * a single statement each and add nothing to the map. Only the two read methods carry
 * @Transactional.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.service.v1.ConferencePartyService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.exception.ServiceException;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Registered under the bean name conferencePartyService, so callers injecting by name must use
 * exactly this string.
 */
@Service("conferencePartyService")
public class ConferencePartyServiceImpl extends ApiServiceBase implements ConferencePartyService {

    /**
     * Logger for this class
     */
    private static final Logger log = LoggerFactory.getLogger(ConferencePartyServiceImpl.class);

    @Override
    @Transactional
    public void getOne(Map<String, Object> ht) throws ServiceException {

        log.info("Entering ConferencePartyServiceImpl.getOne");

        // MyBatis selectOne returns null when no row matches and fails when more than one does, so
        // the keys in ht must pick out a single party.
        Map<String, Object> conferencePartyMap = sqlSessionTemplate.selectOne("ConferenceParty.getConferenceParty", ht);

        if (conferencePartyMap == null) {
            // The id is lowercased after the fixed prefix, so a conference_party_id of "AB12"
            // gives "The ConferenceParty CPab12 is not found."
            throw new NotFoundException("1004", "The ConferenceParty CP"
                + ((String)ht.get("conference_party_id")).toLowerCase()
                + " is not found.");
        } else {
            ht.put("conferenceParty", conferencePartyMap);
        }

        log.info("Exiting ConferencePartyServiceImpl.getOne");
    }

    @Override
    @Transactional
    public void getList(Map<String, Object> ht) throws ServiceException {

        log.info("Entering ConferencePartyServiceImpl.getList");

        // Both values must be numeric strings; a missing or non-numeric value makes
        // Integer.parseInt throw NumberFormatException before any query runs.
        int offset = Integer.parseInt((String)ht.get("offset"));
        int limit = Integer.parseInt((String)ht.get("limit"));

        // Reuses the single-row statement, with RowBounds skipping offset rows and returning at
        // most limit rows, so offset 20 and limit 10 yields rows 21 to 30.
        List conferencePartiesList = sqlSessionTemplate.selectList(
            "ConferenceParty.getConferenceParty", ht, new RowBounds(offset, limit));
        ht.put("conferenceParties", conferencePartiesList);

        // The count runs with the same map but no RowBounds, so "total" counts every match, not
        // just the page.
        Long total = sqlSessionTemplate.selectOne(
            "ConferenceParty.getConferencePartyCount", ht);
        ht.put("total", total);

        log.info("Exiting ConferencePartyServiceImpl.getList");
    }

    @Override
    public void create(Map<String, Object> ht) throws ServiceException {

        log.info("Entering ConferencePartyServiceImpl.create");

        // Whatever the statement writes back into ht stays there for the caller; this method adds
        // no keys itself.
        sqlSessionTemplate.insert("ConferenceParty.createConferenceParty", ht);

        log.info("Exiting ConferencePartyServiceImpl.create");
    }

    @Override
    public void update(Map<String, Object> ht) throws ServiceException {

        log.info("Entering ConferencePartyServiceImpl.update");

        sqlSessionTemplate.insert("ConferenceParty.updateConferenceParty", ht);

        log.info("Exiting ConferencePartyServiceImpl.update");
    }

    @Override
    public void delete(Map<String, Object> ht) throws ServiceException {

        log.info("Entering ConferencePartyServiceImpl.delete");

        sqlSessionTemplate.insert("ConferenceParty.deleteConferenceParty", ht);

        log.info("Exiting ConferencePartyServiceImpl.delete");
    }

}
