/*
 * Passes a TrendsService.TaskOperate to a newly started activity: post parks it in a static field
 * and launches its "intent" data, and each instance copies that field when built, then runs it in
 * onCreate.
 */
package jason.application.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class TrendsActivitiy extends Activity {
	
	private static TrendsService.TaskOperate<Activity> startOperate;
    private TrendsService.TaskOperate<Activity> myStartOperate = startOperate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (myStartOperate == null) {
			// Restored after its process died: the posted task went with it
			finish();
		} else {
			myStartOperate.frOperate(this);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public static void post(Context context,TrendsService.TaskOperate<Activity> taskOperate){
		// Overwritten on each post, so only the latest operation reaches the next instance
		// created.
		startOperate=taskOperate;
		Intent intent=(Intent) taskOperate.getData("intent");
		intent.setClass(context, TrendsActivitiy.class);
		context.startActivity(intent);
	}
}
