/*
 * Writes file-system, map tile download and environment details to the log in a background task
 * with no progress message; when envInfoLogger is null, it logs that instead of calling the
 * logger.
 */
package com.garnovan.taxi.android.customer.ux1.tasks.impl;

import com.mapbox.mapboxsdk.util.TileDownloadsStats;
import com.garnovan.core.lib.utils.DevConstants;
import com.garnovan.core.lib.utils.L;
import com.garnovan.taxi.android.customer.ux1.SingletonsHolder;
import com.garnovan.taxi.android.customer.ux1.utils.U;

class Task_dump_env_info extends Task_abstract_base<Object> {

	public Task_dump_env_info(SingletonsHolder singletonsHolder) {
		super(singletonsHolder, 0);
	}

	@Override
	protected Object runTask() throws Exception {
		U.dumpFileSystemInfo();
		TileDownloadsStats.dumpEnvInfo();
		if (DevConstants.envInfoLogger == null){
			L.warn("envInfoLogger: " + DevConstants.envInfoLogger);
		} else {
			DevConstants.envInfoLogger.dumpEnvInfo();
		}
		return null;
	}
}
