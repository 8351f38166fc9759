package com.ixtavio.mobad.service.location;

final class UnregisterTask implements Runnable {
	private final LocationHelper helper;
	private final com.ixtavio.cmn.task.TaskQueue.Task callback;

	UnregisterTask(LocationHelper helper, com.ixtavio.cmn.task.TaskQueue.Task callback) {
		this.helper = helper;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			com.ixtavio.cmn.an.log.LogTool.debug("LocationManager", "start to register");
			// compareAndSet lets only one unregister proceed, and it clears the flag before the
			// listener is removed.
			if (LocationHelper.getRegisteredFlag(helper).compareAndSet(true, false)) {
				// Only the cached manager is used. If none was ever resolved, the task fails with
				// the flag already cleared.
				if (null != LocationHelper.getCachedLocationManager(helper)) {
					LocationHelper.getCachedLocationManager(helper).removeUpdates(LocationHelper.getLocationListener(helper));
					com.ixtavio.cmn.an.log.LogTool.debug("LocationManager", "really unregister ");
					callback.complete();
				} else {
					callback.fail();
				}
			} else {
				callback.fail();
			}
		} catch (Exception e) {
			callback.fail();
			com.ixtavio.cmn.an.log.LogTool.debug("LocationManager", "", e);
		}
	}
}
