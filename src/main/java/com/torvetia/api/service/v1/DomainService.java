/*
 * Joins the update, insert, select and select-all base contracts for Domain into one service type;
 * no delete contract is included.
 */
package com.torvetia.api.service.v1;

import com.torvetia.api.developer.model.Domain;
import com.torvetia.core.service.base.InsertService;
import com.torvetia.core.service.base.SelectAllService;
import com.torvetia.core.service.base.SelectService;
import com.torvetia.core.service.base.UpdateService;

public interface DomainService extends
                UpdateService<Domain>,
                InsertService<Domain>,
                SelectService<Domain>,
                SelectAllService<Domain>
{
}
