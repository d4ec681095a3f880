/*
 * Joins the insert, select, select-all and update base contracts for ServerAppSetting into one
 * service type; no delete contract is included there.
 */
package com.torvetia.api.service.v1;

import com.torvetia.api.developer.model.ServerAppSetting;
import com.torvetia.core.service.base.InsertService;
import com.torvetia.core.service.base.SelectAllService;
import com.torvetia.core.service.base.SelectService;
import com.torvetia.core.service.base.UpdateService;

public interface ServerAppSettingService extends
                InsertService<ServerAppSetting>,
                SelectService<ServerAppSetting>,
                SelectAllService<ServerAppSetting>,
                UpdateService<ServerAppSetting>
{
}
