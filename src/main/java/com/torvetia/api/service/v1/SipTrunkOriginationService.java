/*
 * Joins the insert, select, select-all and update base contracts for SipTrunkOrigination into one
 * service type; no delete contract is included in it.
 */
package com.torvetia.api.service.v1;

import com.torvetia.api.developer.model.SipTrunkOrigination;
import com.torvetia.core.service.base.InsertService;
import com.torvetia.core.service.base.SelectAllService;
import com.torvetia.core.service.base.SelectService;
import com.torvetia.core.service.base.UpdateService;

public interface SipTrunkOriginationService extends
                InsertService<SipTrunkOrigination>,
                SelectService<SipTrunkOrigination>,
                SelectAllService<SipTrunkOrigination>,
                UpdateService<SipTrunkOrigination>
{

}
