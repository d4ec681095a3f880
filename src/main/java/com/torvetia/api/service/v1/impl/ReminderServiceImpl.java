/*
 * Reads and writes reminder rows through named MyBatis statements, using one caller-supplied map
 * for both parameters and results. getOne puts the matching row under "reminder" or raises
 * NotFoundException, and getList puts a page under "reminders" with an unpaged "total". create,
 * update and delete run one statement each and add nothing to the map. Only the read methods carry
 * @Transactional.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.service.v1.ReminderService;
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

@Service("reminderService")
public class ReminderServiceImpl extends ApiServiceBase implements ReminderService {

    /**
     * Logger for this class
     */
    private static final Logger log = LoggerFactory.getLogger(ReminderServiceImpl.class);

    @Override
    @Transactional
    public void getOne(Map<String, Object> ht) throws ServiceException {

        log.info("Entering ReminderServiceImpl.getOne");

        // selectOne returns null on no match and fails when several rows match, so the keys in ht
        // must identify one reminder.
        Map<String, Object> reminderMap = sqlSessionTemplate.selectOne("Reminder.getReminder", ht);

        if (reminderMap == null) {
            // The id is lowercased after the prefix, so a reminder_id of "R7Q" gives "The Reminder
            // REr7q is not found."
            throw new NotFoundException("1004", "The Reminder RE"
                + ((String)ht.get("reminder_id")).toLowerCase()
                + " is not found.");
        } else {
            ht.put("reminder", reminderMap);
        }

        log.info("Exiting ReminderServiceImpl.getOne");
    }

    @Override
    @Transactional
    public void getList(Map<String, Object> ht) throws ServiceException {

        log.info("Entering ReminderServiceImpl.getList");

        // Missing or non-numeric offset or limit makes parseInt throw NumberFormatException before
        // the database is queried.
        int offset = Integer.parseInt((String)ht.get("offset"));
        int limit = Integer.parseInt((String)ht.get("limit"));

        // Shares the single-row statement id; RowBounds with offset 10 and limit 5 returns rows 11
        // to 15.
        List reminderList = sqlSessionTemplate.selectList(
            "Reminder.getReminder", ht, new RowBounds(offset, limit));
        ht.put("reminders", reminderList);

        // Uses the same filters without paging, so "total" counts every matching reminder.
        Long total = sqlSessionTemplate.selectOne(
            "Reminder.getReminderCount", ht);
        ht.put("total", total);

        log.info("Exiting ReminderServiceImpl.getList");
    }

    @Override
    public void create(Map<String, Object> ht) throws ServiceException {

        log.info("Entering ReminderServiceImpl.create");

        // Any values the statement writes back into ht stay there for the caller; this method sets
        // none itself.
        sqlSessionTemplate.insert("Reminder.createReminder", ht);

        log.info("Exiting ReminderServiceImpl.create");
    }

    @Override
    public void update(Map<String, Object> ht) throws ServiceException {

        log.info("Entering ReminderServiceImpl.update");

        sqlSessionTemplate.insert("Reminder.updateReminder", ht);

        log.info("Exiting ReminderServiceImpl.update");
    }

    @Override
    public void delete(Map<String, Object> ht) throws ServiceException {

        log.info("Entering ReminderServiceImpl.delete");

        sqlSessionTemplate.insert("Reminder.deleteReminder", ht);

        log.info("Exiting ReminderServiceImpl.delete");
    }
}
