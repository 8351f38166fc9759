/*
 * Tests LocationHelper, a singleton attached to the application, against Robolectric's shadow
 * LocationManager. register and unregister complete after they return. Tests therefore either poll
 * until the state settles or replace the helper's TaskQueue fields with one whose starter only
 * counts calls. Each test clears the static instance first, so a fresh helper is created and
 * attached.
 */
package com.ixtavio.mobad.service.location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.ixtavio.cmn.task.TaskQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    private Application app;
    private ShadowLocationManager locations;
    private LocationHelper helper;

    @Before
    public void setUp() {
        LocationHelper.instance = null;
        app = RuntimeEnvironment.getApplication();
        locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        helper = LocationHelper.getInstance();
        helper.attach(app);
    }

    /**
     * A GPS fix at the given coordinates, stamped with the current time.
     */
    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Polls up to 100 times with 50 ms sleeps, about five seconds, then asserts, so a condition
     * that never holds fails the test instead of hanging.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void registerStoresLastLocationFollowsUpdatesAndUnregisters() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.2, 121.5));

        helper.register();
        // The test waits for registered and then for a nonzero latitude, since the unfilled
        // location reads 0, 0.
        await(() -> helper.registered.get());
        assertEquals(1, locations.getLocationUpdateListeners().size());
        await(() -> helper.obtainLocation()[0] != 0);
        // The stored fix must equal the last known GPS location exactly, with a delta of 0.
        assertArrayEquals(new double[]{31.2, 121.5}, helper.obtainLocation(), 0);

        locations.simulateLocation(fix(39.9, 116.4));
        // Updates are delivered on the main looper, so the looper is idled before the new fix is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new double[]{39.9, 116.4}, helper.obtainLocation(), 0);

        helper.unregister();
        // After unregister, the shadow's listener list empties and registered turns false.
        await(() -> locations.getLocationUpdateListeners().isEmpty());
        assertFalse(helper.registered.get());
    }

    @Test
    public void withoutPermissionsNothingIsQueued() {
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.2, 121.5));
        int[] starts = {0};
        // Both fields now point to one queue whose starter only counts, so any task that register
        // tried to start would show up in starts.
        helper.registerQueue = new TaskQueue(task -> starts[0]++);
        helper.lastLocationQueue = helper.registerQueue;

        helper.register();
        // Without granted permissions, no task is expected to start and the location stays at 0,
        // 0.
        assertArrayEquals(new double[]{0, 0}, helper.obtainLocation(), 0);
        assertEquals(0, starts[0]);
    }

    @Test
    public void registerTaskFailsWithEveryProviderDisabled() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
        TaskQueue.Task[] task = {null};
        int[] starts = {0};
        // The starter keeps the task it is handed, so RegisterTask can be run by hand on the test
        // thread.
        TaskQueue queue = new TaskQueue(t -> { starts[0]++; task[0] = t; });

        queue.start();
        // With the GPS, network and passive providers all disabled, running the task is expected
        // to leave the helper unregistered, with no listener added.
        new RegisterTask(helper, task[0]).run();
        assertFalse(helper.registered.get());
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        // The task settled (failed), so the next start runs at once.
        queue.start();
        assertEquals(2, starts[0]);
    }
}
