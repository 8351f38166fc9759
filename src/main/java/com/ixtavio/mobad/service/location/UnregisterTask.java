/*
 * Pool-thread job that stops listener updates and clears the registered flag, and reports complete
 * only when both happen.
 */
package com.ixtavio.mobad.service.location;

import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.cmn.task.TaskQueue;

final class UnregisterTask implements Runnable {
	private final LocationHelper helper;
	private final TaskQueue.Task callback;

	UnregisterTask(LocationHelper helper, TaskQueue.Task callback) {
		this.helper = helper;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			LogTool.debug("LocationManager", "start to register");
			// compareAndSet clears the flag atomically, so of two concurrent unregisters only one
			// goes on; the flag stays cleared even if the manager below is null.
			if (LocationHelper.getRegisteredFlag(helper).compareAndSet(true, false)) {
				if (null != LocationHelper.getCachedLocationManager(helper)) {
					// Uses the cached manager, the one resolved while registering, rather than
					// resolving a new one.
					LocationHelper.getCachedLocationManager(helper).removeUpdates(LocationHelper.getLocationListener(helper));
					LogTool.debug("LocationManager", "really unregister ");
					callback.complete();
				} else {
					callback.fail();
				}
			} else {
				callback.fail();
			}
		} catch (Exception e) {
			callback.fail();
			LogTool.debug("LocationManager", "", e);
		}
	}
}
