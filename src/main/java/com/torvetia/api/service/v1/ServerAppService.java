/*
 * Joins the insert, select, select-all and update base contracts for ServerApp into one service
 * type; no delete contract is included.
 */
package com.torvetia.api.service.v1;

import com.torvetia.api.developer.model.ServerApp;
import com.torvetia.core.service.base.InsertService;
import com.torvetia.core.service.base.SelectAllService;
import com.torvetia.core.service.base.SelectService;
import com.torvetia.core.service.base.UpdateService;

public interface ServerAppService extends
                InsertService<ServerApp>,
                SelectService<ServerApp>,
                SelectAllService<ServerApp>,
                UpdateService<ServerApp>
{

}
