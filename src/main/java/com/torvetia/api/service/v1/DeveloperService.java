/*
 * Joins the insert, select, select-all and update base contracts for Developer into one service
 * type, which DeveloperServiceImpl implements; no delete contract is included.
 */
package com.torvetia.api.service.v1;

import com.torvetia.api.developer.model.Developer;
import com.torvetia.core.service.base.InsertService;
import com.torvetia.core.service.base.SelectAllService;
import com.torvetia.core.service.base.SelectService;
import com.torvetia.core.service.base.UpdateService;

public interface DeveloperService extends
                InsertService<Developer>,
                SelectService<Developer>,
                SelectAllService<Developer>,
                UpdateService<Developer>
{

}
