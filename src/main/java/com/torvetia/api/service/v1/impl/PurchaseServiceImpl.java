/*
 * Lists purchases for an optional user within an optional date range, one page at a time, and puts
 * the page and the full count into the caller's map. A usable account_sid has its first two
 * characters dropped and the rest uppercased to form userId, which must match a user profile or
 * NotFoundException is raised. Date bounds are parsed from yyyy-MM-dd strings, and the upper bound
 * is moved forward one day.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.service.v1.PurchaseService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.exception.NotFoundException;
import com.grapi.common.exception.ServiceException;
import com.grapi.common.utilities.basic.BasicUtility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("purchaseService")
public class PurchaseServiceImpl extends ApiServiceBase implements PurchaseService {

    /**
     * Logger for this class
     */
    private static final Logger log = LoggerFactory.getLogger(PurchaseServiceImpl.class);

    @Override
    @Transactional
    public void get(Map<String, Object> ht) throws ServiceException, ParseException {

        log.info("Entering PurchaseServiceImpl.get");
        // Requires more than two characters so there is something left after the prefix is
        // removed.
        if (BasicUtility.isValidString(ht.get("account_sid")) && ((String) ht.get("account_sid")).length() > 2) {
            // Example: an account_sid of "acab12" becomes userId "AB12".
            ht.put("userId", ((String) ht.get("account_sid")).substring(2).toUpperCase());

            Map<String, Object> userInfo = sqlSessionTemplate.
                selectOne("userProfile.getUserProfile", ht);
            if (userInfo == null) {
                log.info("The user " + ht.get("userId") + " is not found.");
                throw new NotFoundException("-1004", "The user "
                    + ht.get("userId") + " is not found.");
            }
        } else {
            // An empty userId is stored when account_sid is missing, invalid or too short, so the
            // purchase query receives a key either way.
            ht.put("userId", "");
        }

        int offset = Integer.parseInt((String) ht.get("offset"));
        int limit = Integer.parseInt((String) ht.get("limit"));
        Date fromDate = null;

        // A from_date that is present but not in yyyy-MM-dd form makes parse throw ParseException,
        // which the method declares.
        if (BasicUtility.isValidString(ht.get("from_date"))) {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            fromDate = df.parse((String) ht.get("from_date"));
        }

        Date toDate = null;

        // An absent to_date leaves toDate null, so the query receives null for that bound.
        if (BasicUtility.isValidString(ht.get("to_date"))) {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse((String) ht.get("to_date"));

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Adding one day turns a to_date of day 5 into midnight of day 6, so the upper bound
            // sits at the start of the following day; at a month's end Calendar rolls into the
            // next month.
            cal.add(Calendar.DATE, 1);

            toDate = cal.getTime();
        }

        //to date + 1
        ht.put("fromDate",fromDate);
        ht.put("toDate",toDate);
        //call query
        log.info("call SipAlias.getPurchase params : " + ht);
        // Runs only after both dates parse, with RowBounds skipping offset rows and returning at
        // most limit.
        List pchList = sqlSessionTemplate.selectList("SipAlias.getPurchase", ht, new RowBounds(offset, limit));
        ht.put("purchaseList", pchList);

        //call total
        Long total = sqlSessionTemplate.selectOne("SipAlias.getCountPurchase", ht);
        ht.put("total", total);

        log.info("Exiting PurchaseServiceImpl.get");
    }
}
