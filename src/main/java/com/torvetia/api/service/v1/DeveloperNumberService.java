/*
 * Joins the insert, select, select-all and update base contracts for DeveloperNumber into one
 * service type, which DeveloperNumberServiceImpl implements; no delete contract is included.
 */
package com.torvetia.api.service.v1;

import com.torvetia.api.developer.model.DeveloperNumber;
import com.torvetia.core.service.base.InsertService;
import com.torvetia.core.service.base.SelectAllService;
import com.torvetia.core.service.base.SelectService;
import com.torvetia.core.service.base.UpdateService;

public interface DeveloperNumberService  extends
                InsertService<DeveloperNumber>,
                SelectService<DeveloperNumber>,
                SelectAllService<DeveloperNumber>,
                UpdateService<DeveloperNumber>
{

}
