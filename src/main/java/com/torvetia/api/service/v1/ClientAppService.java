/*
 * Joins the insert, select, select-all and update base contracts for ClientApp into one service
 * type, which ClientAppServiceImpl implements; no delete contract is included.
 */
package com.torvetia.api.service.v1;

import com.torvetia.api.developer.model.ClientApp;
import com.torvetia.core.service.base.InsertService;
import com.torvetia.core.service.base.SelectAllService;
import com.torvetia.core.service.base.SelectService;
import com.torvetia.core.service.base.UpdateService;

public interface ClientAppService extends
                InsertService<ClientApp>,
                SelectService<ClientApp>,
                SelectAllService<ClientApp>,
                UpdateService<ClientApp>
{

}
