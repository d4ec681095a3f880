/*
 * Lists usage records one page at a time and adds the unpaged total count to the same parameter
 * map.
 */
package com.torvetia.api.service.v1.impl;

import com.torvetia.api.service.v1.UsagesService;
import com.torvetia.core.common.base.ApiServiceBase;
import com.grapi.common.utilities.basic.BasicUtility;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.RowBounds;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("usagesService")
public class UsagesServiceImpl extends ApiServiceBase implements UsagesService {
	private final static Logger log = LoggerFactory.getLogger(UsagesServiceImpl.class);

	public UsagesServiceImpl() {
		super();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void getAll(Map<String, Object> ht) {

		log.info("Start get list usages. ");
		log.info("param====>" + ht);
		if (BasicUtility.isValidString(ht.get("account_sid"))) {
			// The first "AC" anywhere in the sid is removed and the rest is upper-cased, so
			// "ACab12" becomes "AB12".
			String accountSid = String.valueOf(ht.get("account_sid")).replaceFirst("AC", "").toUpperCase();
			ht.put("account_sid", accountSid);
		}
		// offset and limit must be numeric strings; RowBounds skips offset rows and returns at
		// most limit rows.
		int offset = Integer.parseInt((String) ht.get("offset"));
		int limit = Integer.parseInt((String) ht.get("limit"));
		List<Map<String, Object>> list = sqlSessionTemplate.selectList("usages.getlist", ht,
				new RowBounds(offset, limit));
		// The count query gets the same filters but no RowBounds, so TOTAL covers every matching
		// row.
		Map<String, Object> total = sqlSessionTemplate.selectOne("usages.getcount", ht);
		log.info("end get list usages");
		ht.put("usageslist", list);
		ht.put("total", total.get("TOTAL"));
	}

}
