/*
 * Joins the insert, select, select-all and update base contracts for SipTrunk into one service
 * type; no delete contract is included.
 */
package com.torvetia.api.service.v1;

import com.torvetia.api.developer.model.SipTrunk;
import com.torvetia.core.service.base.InsertService;
import com.torvetia.core.service.base.SelectAllService;
import com.torvetia.core.service.base.SelectService;
import com.torvetia.core.service.base.UpdateService;

public interface SipTrunkService extends
                InsertService<SipTrunk>,
                SelectService<SipTrunk>,
                SelectAllService<SipTrunk>,
                UpdateService<SipTrunk>
{

}
