/*
 * Joins the insert, select, select-all and update base contracts for ClientAppSetting into one
 * service type, which ClientAppSettingServiceImpl implements; no delete contract is included.
 */
package com.torvetia.api.service.v1;

import com.torvetia.api.developer.model.ClientAppSetting;
import com.torvetia.core.service.base.InsertService;
import com.torvetia.core.service.base.SelectAllService;
import com.torvetia.core.service.base.SelectService;
import com.torvetia.core.service.base.UpdateService;

public interface ClientAppSettingService extends
                InsertService<ClientAppSetting>,
                SelectService<ClientAppSetting>,
                SelectAllService<ClientAppSetting>,
                UpdateService<ClientAppSetting>
{
}
