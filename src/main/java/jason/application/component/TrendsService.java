package jason.application.component;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;

/**
 * Runs a posted task with this service as its context.
 */
public class TrendsService extends Service {

	private static TaskOperate<Service> startOperate;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startOperate.frOperate(this);
		// The task lives only in memory, so a killed service is not restarted without it.
		return START_NOT_STICKY;
	}

	/**
	 * Keeps taskOperate for the service, which runs it when it is started.
	 */
	public static void post(Context context, TaskOperate<Service> taskOperate) {
		startOperate = taskOperate;
		context.startService(new Intent(context, TrendsService.class));
	}

	/**
	 * A task run with a context, carrying named data for whoever starts it.
	 */
	public static abstract class TaskOperate<T> {

		private HashMap<String, Object> data = new HashMap<String, Object>();

		public abstract <F> F frOperate(T ob);

		public Object getData(String key) {
			return data.get(key);
		}

		public TaskOperate<T> putData(String key, Object value) {
			data.put(key, value);
			return this;
		}
	}
}
