/*
 * Runs on a pool thread to read the last known position once and store it in LocationHelper, then
 * reports the outcome to its queue task. It needs location permission and a best provider. If the
 * best provider has no fix and is not the network provider, the network provider's last fix is
 * tried when that provider is enabled. complete is called whenever a best provider exists, even
 * when no fix is found and the stored position stays unchanged.
 */
package com.ixtavio.mobad.service.location;

import android.location.Location;
import android.location.LocationManager;

import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.cmn.task.TaskQueue;

final class LastLocationTask implements Runnable {

	private final LocationHelper helper;
	private final TaskQueue.Task callback;

	LastLocationTask(LocationHelper helper, TaskQueue.Task callback) {
		this.helper = helper;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			if (!LocationHelper.hasLocationPermission(helper)) {
				LogTool.info("LocationManager", "don't have the permissions:ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION !!!");
				callback.fail();
				return;
			}
			String provider = LocationHelper.getBestProvider(helper);
			if (null != provider) {
				Location location = LocationHelper.getLocationManager(helper).getLastKnownLocation(provider);
				LogTool.debug("LocationManager", "getLastKnownLocation location=" + (null == location ? "null" : location.toString()));
				if (null == location) {
					if (!LocationManager.NETWORK_PROVIDER.equals(provider) && LocationHelper.isNetProviderEnabled(helper)) {
						Location lastKnownLocationFromNet = LocationHelper.getLocationManager(helper).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						LogTool.debug("LocationManager", "getLastKnownLocation location from net=" + (null == lastKnownLocationFromNet ? "null" : lastKnownLocationFromNet.toString()));
						if (null != lastKnownLocationFromNet) {
							location = lastKnownLocationFromNet;
						}
					}
				}
				if (location != null) {
					LocationHelper.setLocation(helper, location.getLatitude(), location.getLongitude());
				}
				callback.complete();
			} else {
				LogTool.info("LocationManager", "getBestProvider is null!!!");
				callback.fail();
			}
		} catch (Exception e) {
			// Exceptions are only logged; on this path neither complete nor fail is called on the
			// callback.
			LogTool.verbose("LocationManager", "", e);
		}
	}


}
