/*
 * Reads and writes conference rows through named MyBatis statements, passing results back by
 * putting them into the caller's map. getOne raises NotFoundException on a miss, while the two
 * get-by-password lookups store whatever they find, including null. checkHostPassword and
 * checkPartyPassword build their own one-key map, count rows matching the given password, and
 * report true only when that count is zero. getList pages rows and adds an unpaged total.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.service.v1.ConferenceService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.exception.ServiceException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("conferenceService")
public class ConferenceServiceImpl extends ApiServiceBase implements ConferenceService {

    /**
     * Logger for this class
     */
    private static final Logger log = LoggerFactory.getLogger(ConferenceServiceImpl.class);

    @Override
    @Transactional
    public void getOne(Map<String, Object> ht) throws ServiceException {

        log.info("Entering ConferenceServiceImpl.getOne");

        // selectOne yields null on no match and fails on several matches, which drives the
        // not-found branch below.
        Map<String, Object> conferenceMap = sqlSessionTemplate.selectOne("Conference.getConference", ht);

        if (conferenceMap == null) {
            // Example: a conference_id of "XY9" produces "The Conference COxy9 is not found."
            throw new NotFoundException("1004", "The Conference CO"
                + ((String)ht.get("conference_id")).toLowerCase()
                + " is not found.");
        } else {
            ht.put("conference", conferenceMap);
        }

        log.info("Exiting ConferenceServiceImpl.getOne");
    }

    @Override
    @Transactional
    public void getList(Map<String, Object> ht) throws ServiceException {

        log.info("Entering ConferenceServiceImpl.getList");

        // Non-numeric or missing offset or limit throws NumberFormatException before either query
        // runs.
        int offset = Integer.parseInt((String)ht.get("offset"));
        int limit = Integer.parseInt((String)ht.get("limit"));

        // RowBounds(offset, limit) skips offset rows and keeps up to limit, so offset 0 and limit
        // 50 returns the first 50 matches.
        List conferencesList = sqlSessionTemplate.selectList(
            "Conference.getConference", ht, new RowBounds(offset, limit));
        ht.put("conferences", conferencesList);

        // Counted without RowBounds, so "total" reflects all matches and lets a caller work out
        // how many pages exist.
        Long total = sqlSessionTemplate.selectOne(
            "Conference.getConferenceCount", ht);
        ht.put("total", total);

        log.info("Exiting ConferenceServiceImpl.getList");
    }

    @Override
    public void create(Map<String, Object> ht) throws ServiceException {

        log.info("Entering ConferenceServiceImpl.create");

        sqlSessionTemplate.insert("Conference.createConference", ht);

        log.info("Exiting ConferenceServiceImpl.create");
    }

    @Override
    public void updateProfile(Map<String, Object> ht) throws ServiceException {

        log.info("Entering ConferenceServiceImpl.updateProfile");

        // Profile and status changes go through separate statements, so each one only touches the
        // fields its mapped statement names.
        sqlSessionTemplate.insert("Conference.updateConferenceProfile", ht);

        log.info("Exiting ConferenceServiceImpl.updateProfile");
    }

    @Override
    public void updateStatus(Map<String, Object> ht) throws ServiceException {

        log.info("Entering ConferenceServiceImpl.update");

        sqlSessionTemplate.insert("Conference.updateConferenceStatus", ht);

        log.info("Exiting ConferenceServiceImpl.update");
    }

    @Override
    public void delete(Map<String, Object> ht) throws ServiceException {

        log.info("Entering ConferenceServiceImpl.delete");

        sqlSessionTemplate.insert("Conference.deleteConference", ht);

        log.info("Exiting ConferenceServiceImpl.delete");
    }

    @Override
    public boolean checkHostPassword(String password) throws  ServiceException {
        log.info("Entering ConferenceServiceImpl.checkHostPassword");

        // A fresh map is used so the check never sees or changes the caller's request data.
        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("host_password", password);

        Long total = sqlSessionTemplate.selectOne("Conference.checkHostPassword", ht);
        // Any matching row, even one, makes the result false; the true result therefore means no
        // conference has this host password.
        if (total > 0) {
            return false;
        }

        // This exit line is logged only on the true path, since the false path returns early.
        log.info("Exiting ConferenceServiceImpl.checkHostPassword");
        return true;
    }

    @Override
    public boolean checkPartyPassword(String password) throws  ServiceException {
        log.info("Entering ConferenceServiceImpl.checkPartyPassword");

        Map<String, Object> ht = new HashMap<String, Object>();
        ht.put("party_password", password);

        // Same rule as the host check: a count of 3 returns false and a count of 0 returns true.
        Long total = sqlSessionTemplate.selectOne("Conference.checkPartyPassword", ht);
        if (total > 0) {
            return false;
        }

        log.info("Exiting ConferenceServiceImpl.checkPartyPassword");
        return true;
    }

    @Override
    @Transactional
    public void getByPartyPassword(Map<String, Object> ht) throws  ServiceException {
        log.info("Entering ConferenceServiceImpl.getByPartyPassword");

        Map<String, Object> conferenceMap = sqlSessionTemplate.selectOne("Conference.getByPartyPassword", ht);

        // Unlike getOne, a miss is not an error here: "conference" is stored as null and the
        // caller must test for it.
        ht.put("conference", conferenceMap);

        log.info("Exiting ConferenceServiceImpl.getByPartyPassword");
    }

    @Override
    @Transactional
    public void getByHostPassword(Map<String, Object> ht) throws  ServiceException {
        log.info("Entering ConferenceServiceImpl.getByHostPassword");

        Map<String, Object> conferenceMap = sqlSessionTemplate.selectOne("Conference.getByHostPassword", ht);

        // As with the party lookup, a null result is stored as is under "conference".
        ht.put("conference", conferenceMap);

        log.info("Exiting ConferenceServiceImpl.getByHostPassword");
    }

}
