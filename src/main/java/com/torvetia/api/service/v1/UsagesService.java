/*
 * Declares a usage listing over a request map, with no checked exception declared.
 */
package com.torvetia.api.service.v1;

import java.util.Map;

public interface UsagesService {

	public void getAll(Map<String, Object> ht);

}
