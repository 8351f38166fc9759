/*
 * Pool-thread job that starts listener updates on the best enabled provider and marks the helper
 * as registered. It fails the task if the helper is already registered, if every provider is off,
 * if no best provider exists, or if any call throws. Before it requests updates, it starts the
 * last-location queue, so a stored position can appear before the first update arrives.
 */
package com.ixtavio.mobad.service.location;

import android.os.Looper;

import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.cmn.task.TaskQueue;

final class RegisterTask implements Runnable {
	private final LocationHelper helper;
	private final TaskQueue.Task callback;

	RegisterTask(LocationHelper helper, TaskQueue.Task callback) {
		this.helper = helper;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			LogTool.debug("LocationManager", "start to register");
			if (LocationHelper.getRegisteredFlag(helper).get()) {
				callback.fail();
				return;
			}
			if (!LocationHelper.isGpsProviderEnabled(helper)
					&& !LocationHelper.isNetProviderEnabled(helper)
					&& !LocationHelper.isPassiveProviderEnabled(helper)) {
				LogTool.info("LocationManager", "all the location provider is disabled!!!");
				callback.fail();
				return;
			}
			String provider = LocationHelper.getBestProvider(helper);
			if (null != provider) {
				LocationHelper.getLastLocationQueue(helper).start();//Try to get a last location firstly
				// Minimum time between updates is 15 * 60 * 1000 = 900000 ms and minimum distance
				// is 500 m; the listener runs on the main looper.
				LocationHelper.getLocationManager(helper).requestLocationUpdates(provider, 15 * 60 * 1000, 500, LocationHelper.getLocationListener(helper), Looper.getMainLooper());
				// The flag is set only after the request returns without throwing.
				LocationHelper.getRegisteredFlag(helper).set(true);
				callback.complete();
				LogTool.debug("LocationManager", "really register =" + Thread.currentThread().getName());
			} else {
				LogTool.info("LocationManager", "getBestProvider is null!!!");
				callback.fail();
			}
		} catch (Exception e) {
			LogTool.debug("LocationManager", "", e);
			callback.fail();
		}
	}
}
