/*
 * Checks that TrendsService.post and TrendsActivitiy.post each get the given TaskOperate run by
 * the component they start. The test reads the Intent the shadowed application recorded, builds
 * that component from it under Robolectric, and asserts that frOperate received that very
 * instance. It then clears the static startOperate field on TrendsActivitiy and rebuilds from the
 * same Intent, expecting the activity to finish at once.
 */
package jason.application.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TrendsServiceTest {

	/**
	 * Keeps the argument frOperate was called with, so the test can compare it by identity with
	 * the built component; no result is checked, so it returns null.
	 */
	static class Op<T> extends TrendsService.TaskOperate<T> {
		Object ranWith;

		@Override
		public <F> F frOperate(T ob) {
			ranWith = ob;
			return null;
		}
	}

	@Test
	public void postRunsTheTaskWithAFreshServiceOrActivity() {
		Application app = RuntimeEnvironment.getApplication();
		Op<Service> inService = new Op<Service>();
		TrendsService.post(app, inService);
		Intent started = shadowOf(app).getNextStartedService();
		// The service is built from the captured Intent and run through both create and
		// startCommand, with flags 0 and start id 1.
		Service service = Robolectric.buildService(TrendsService.class, started).create().startCommand(0, 1).get();
		assertSame(service, inService.ranWith);

		Op<Activity> inActivity = new Op<Activity>();
		// The operation carries, under the key "intent", an Intent flagged FLAG_ACTIVITY_NEW_TASK.
		inActivity.putData("intent", new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		TrendsActivitiy.post(app, inActivity);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(TrendsActivitiy.class.getName(), opened.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(TrendsActivitiy.class, opened).create().get();
		assertSame(activity, inActivity.ranWith);

		// Restored after the process died, the activity has no task and closes.
		ReflectionHelpers.setStaticField(TrendsActivitiy.class, "startOperate", null);
		assertTrue(Robolectric.buildActivity(TrendsActivitiy.class, opened).create().get().isFinishing());
	}
}
