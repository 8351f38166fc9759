/*
 * Process-wide holder of the device's last latitude and longitude, fed by a registered location
 * listener and by one-off last-known reads. register, unregister and obtainLocation each start a
 * TaskQueue whose executor posts RegisterTask, UnregisterTask or LastLocationTask to the thread
 * pool. Those tasks reach this object's private state through the static package-level accessors.
 * attach must be called first: until context is set, register and unregister do nothing and
 * obtainLocation just returns the stored pair.
 */
package com.ixtavio.mobad.service.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.cmn.an.threadpool.ThreadPoolTool;
import com.ixtavio.cmn.task.TaskQueue;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class LocationHelper {

	public Context context;

	/**
	 * Index 0 is latitude and index 1 longitude; obtainLocation treats 0 in either slot as no fix
	 * yet.
	 */
	public double lastLocation[] = new double[]{0, 0};
	/**
	 * Set true by RegisterTask once updates are requested and cleared by UnregisterTask; the queue
	 * executors check it, so a register while registered, or an unregister while not, fails at
	 * once.
	 */
	public AtomicBoolean registered = new AtomicBoolean(false);

	public TaskQueue registerQueue;
	public TaskQueue unregisterQueue;
	public TaskQueue lastLocationQueue;

	public static volatile LocationHelper instance;

	/**
	 * Double-checked: the unlocked read returns an existing instance cheaply, and the re-check
	 * under the class lock ensures that only one instance is ever created.
	 */
	public static LocationHelper getInstance() {
		if (instance != null) {
			return instance;
		}
		synchronized (LocationHelper.class) {
			if (instance == null) {
				instance = new LocationHelper();
			}
			return instance;
		}
	}

	public final ReadWriteLock locationLock = new ReentrantReadWriteLock();

	/**
	 * Both coordinates are written under the write lock, so a reader never sees the latitude of
	 * one fix with the longitude of another.
	 */
	private void setLocation(final double latitude, final double longitude) {
		try {
			locationLock.writeLock().lock();
			lastLocation[0] = latitude;
			lastLocation[1] = longitude;
			LogTool.debug("LocationManager", "setLocation latitude=" + lastLocation[0] + ",altitude=" + lastLocation[1]);
		} finally {
			locationLock.writeLock().unlock();
		}

	}

	private double[] getLocation() {
		try {
			locationLock.readLock().lock();
			LogTool.debug("LocationManager", "getLocation latitude=" + lastLocation[0] + ",altitude=" + lastLocation[1]);
			// Returns a copy taken under the read lock, so callers cannot change the stored pair.
			return new double[]{lastLocation[0], lastLocation[1]};
		} finally {
			locationLock.readLock().unlock();
		}

	}

	public Criteria criteria;

	/**
	 * The criteria ask for a fine, low-power provider that reports speed; getBestProviderName
	 * passes them with enabledOnly set to true.
	 */
	public LocationHelper() {
		criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);//设置定位精准度
		criteria.setBearingRequired(false);//设置是否需要方位信息
		criteria.setAltitudeRequired(false);//设置是否需要海拔信息
		criteria.setSpeedRequired(true);//设置是否需要速度信息
		criteria.setCostAllowed(true);//设置是否允许产生费用
		criteria.setSpeedAccuracy(Criteria.ACCURACY_HIGH);//设置速度精准度
		criteria.setPowerRequirement(Criteria.POWER_LOW);//设置耗电要求
		// Each executor runs when its queue is started and hands the task to the thread pool,
		// where the posted job later calls complete or fail on it.
		registerQueue = new TaskQueue(new TaskQueue.Executor() {
			@Override
			public void execute(TaskQueue.Task task) {
				if (registered.get()) {
					task.fail();
					return;
				}
				postRegister(task);
			}
		});
		unregisterQueue = new TaskQueue(new TaskQueue.Executor() {
			@Override
			public void execute(TaskQueue.Task task) {
				if (!registered.get()) {
					task.fail();
					return;
				}
				postUnregister(task);
			}
		});
		lastLocationQueue = new TaskQueue(new TaskQueue.Executor() {
			@Override
			public void execute(TaskQueue.Task task) {
				postLastLocation(task);
			}
		});
	}

	private void postRegister(TaskQueue.Task callback) {
		ThreadPoolTool.executeTask(new RegisterTask(this, callback));
	}

	private void postUnregister(TaskQueue.Task callback) {
		ThreadPoolTool.executeTask(new UnregisterTask(this, callback));
	}

	private void postLastLocation(TaskQueue.Task callback) {
		ThreadPoolTool.executeTask(new LastLocationTask(this, callback));
	}

	/**
	 * These static accessors let the package's task classes reach the private members of the given
	 * helper.
	 */
	static AtomicBoolean getRegisteredFlag(LocationHelper helper) {
		return helper.registered;
	}

	static void setLocation(LocationHelper helper, double latitude, double longitude) {
		helper.setLocation(latitude, longitude);
	}

	static boolean hasLocationPermission(LocationHelper helper) {
		return helper.checkLocationPermission();
	}

	static String getBestProvider(LocationHelper helper) {
		return helper.getBestProviderName();
	}

	static LocationManager getLocationManager(LocationHelper helper) {
		return helper.resolveLocationManager();
	}

	static boolean isNetProviderEnabled(LocationHelper helper) {
		return helper.isNetProviderEnabled();
	}

	static boolean isGpsProviderEnabled(LocationHelper helper) {
		return helper.isGpsProviderEnabled();
	}

	static boolean isPassiveProviderEnabled(LocationHelper helper) {
		return helper.isPassiveProviderEnabled();
	}

	static TaskQueue getLastLocationQueue(LocationHelper helper) {
		return helper.lastLocationQueue;
	}

	static LocationListener getLocationListener(LocationHelper helper) {
		return helper.locationListener;
	}

	/**
	 * Returns the field without resolving it, so it stays null if nothing has resolved the manager
	 * yet.
	 */
	static LocationManager getCachedLocationManager(LocationHelper helper) {
		return helper.locationManager;
	}

	/**
	 * Keeps the application context rather than the one passed in, and only the first non-null
	 * context is ever stored.
	 */
	public final void attach(Context context) {
		if (context == null) {
			return;
		}
		if (this.context != null) {
			return;
		}
		synchronized (this) {
			if (this.context == null) {
				this.context = context.getApplicationContext();
			}
		}
	}

	/**
	 * Both fine and coarse location must be granted; if either is missing the result is false.
	 */
	private boolean checkLocationPermission() {
		return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED
				&& context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
				== PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Fetched lazily from context on first use, and stays null while context is null.
	 */
	public volatile LocationManager locationManager;

	private LocationManager resolveLocationManager() {
		if (null == locationManager && null != context) {
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		return locationManager;
	}

	private boolean isGpsProviderEnabled() {
		boolean isGpsProviderEnabled = false;
		try {
			// A null manager throws here; the exception is caught and the result stays false.
			isGpsProviderEnabled = resolveLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			LogTool.debug("LocationManager", "", e);
		}
		LogTool.debug("LocationManager", "isGpsProviderEnabled =" + isGpsProviderEnabled);
		return isGpsProviderEnabled;
	}

	private boolean isNetProviderEnabled() {
		boolean isNetProviderEnabled = false;
		try {
			isNetProviderEnabled = resolveLocationManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
			LogTool.debug("LocationManager", "", e);
		}
		LogTool.debug("LocationManager", "isNetProviderEnabled =" + isNetProviderEnabled);
		return isNetProviderEnabled;
	}

	private boolean isPassiveProviderEnabled() {
		boolean isPassiveProviderEnabled = false;
		try {
			isPassiveProviderEnabled = resolveLocationManager().isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
		} catch (Exception e) {
			LogTool.debug("LocationManager", "", e);
		}
		LogTool.debug("LocationManager", "isPassiveProviderEnabled =" + isPassiveProviderEnabled);
		return isPassiveProviderEnabled;
	}

	private String getBestProviderName() {
		String bestProvider = null;
		try {
			// enabledOnly true limits the choice to enabled providers; the result is null if none
			// fits or the call throws.
			bestProvider = resolveLocationManager().getBestProvider(criteria, true);
		} catch (Exception e) {
			LogTool.debug("LocationManager", "", e);
		}
		LogTool.debug("LocationManager", "getBestLocationProvider=" + (null == bestProvider ? "null" : bestProvider));
		return bestProvider;
	}

	/**
	 * RegisterTask asks for these updates on the main looper; each non-null fix overwrites the
	 * stored pair.
	 */
	public LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			LogTool.debug("LocationManager", "LocationListener " + "LocationListener onLocationChanged location=" + (null == location ? "null" : location.toString()));
			if (null != location) {
				setLocation(location.getLatitude(), location.getLongitude());
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			LogTool.debug("LocationManager", "LocationListener " + "onStatusChanged provider=" + (null == provider ? "null" : provider) + ",status=" + status + ",extras=" + (null == extras ? "null" : extras.toString()));
		}

		@Override
		public void onProviderEnabled(String provider) {
			LogTool.debug("LocationManager", "LocationListener " + "onProviderEnabled provider=" + (null == provider ? "null" : provider));
		}

		@Override
		public void onProviderDisabled(String provider) {
			LogTool.debug("LocationManager", "LocationListener " + "onProviderDisabled provider=" + (null == provider ? "null" : provider));
		}
	};

	public final void register() {
		LogTool.debug("LocationManager", "register");
		if (context == null) {
			return;
		}
		try {
			// Without both permissions the queue is not started, so no register task runs.
			if (checkLocationPermission()) {
				registerQueue.start();
			} else {
				LogTool.info("LocationManager", "don't have the permissions:ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION !!!");
			}
		} catch (Exception e) {
			LogTool.debug("LocationManager", "", e);
		}
	}

	public final void unregister() {
		LogTool.debug("LocationManager", "unregister");
		if (context == null) {
			return;
		}
		try {
			if (checkLocationPermission()) {
				unregisterQueue.start();
			}
		} catch (Exception e) {
			LogTool.debug("LocationManager", "", e);
		}
	}

	/**
	 * Returns the stored pair at once; when it is unset and some provider is enabled, it starts a
	 * background last-known read whose result only a later call can see.
	 */
	public final double[] obtainLocation() {
		LogTool.debug("LocationManager", "obtainLocation");
		if (context == null) {
			return getLocation();
		}
		// For example, a stored latitude of 0.0 with any longitude counts as unset and starts a
		// read.
		if (0.0 == getLocation()[0] || 0.0 == getLocation()[1]) {
			if (checkLocationPermission()) {
				LogTool.debug("LocationManager", "0.0d == getLocation()[0] || 0.0d == getLocation()[1],try getLastKnownLocation.");
				if (isGpsProviderEnabled() || isNetProviderEnabled() || isPassiveProviderEnabled()) {
					lastLocationQueue.start();
				} else {
					LogTool.info("LocationManager", "all the location provider is disabled!!!");
				}
			}
		}
		return getLocation();
	}

}
