/*
 * Fetches the market's app list as JSON, turns each entry into a PluginBean and shows the list in
 * a ListView whose row button depends on the version installed. loadAllPlugins does the network
 * read and returns the list, or null on any failure, which a caller checks before passing it to
 * showPlugins. checkNetState can be asked first to skip the fetch when offline. The adapter built
 * by showPlugins is kept in myAdapter so a caller can refresh the rows once installed versions
 * change.
 */
package oms.mmc.fortunetelling.treasury;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.appmanage.AppManageAsyncTask;

import java.util.ArrayList;

import oms.mmc.service.DownLoadService;
import oms.mmc.util.HttpGetConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取市场的应用列表并显示。
 */
public class MarketHelp {

	private static final String URL = "http://market.zgjm.example/plugins.php";

	private Activity activity;
	public BaseAdapter myAdapter;

	public MarketHelp(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Fetches the market's JSON list; null when it cannot be had or read.
	 */
	public ArrayList<PluginBean> loadAllPlugins() {
		String content = new HttpGetConnection().getContentFromURL(URL);
		if (content == null) {
			return null;
		}
		try {
			// A missing key or wrong type in any one entry throws JSONException, so one bad entry
			// drops the whole list rather than only itself.
			JSONArray array = new JSONArray(content);
			ArrayList<PluginBean> plugins = new ArrayList<PluginBean>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				PluginBean bean = new PluginBean();
				bean.name = object.getString("name");
				bean.packageName = object.getString("package");
				bean.version = object.getInt("version");
				bean.url = object.getString("url");
				bean.fileName = object.getString("fileName");
				plugins.add(bean);
			}
			return plugins;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void showPlugins(final ArrayList<PluginBean> plugins, ListView listView) {
		// The adapter reads the list the caller passed, so changes to that list show after
		// notifyDataSetChanged on myAdapter.
		myAdapter = new BaseAdapter() {

			public int getCount() {
				return plugins.size();
			}

			public Object getItem(int position) {
				return plugins.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Rows are reused, so the text, the button label and the listener are all set
				// again below, and a recycled row keeps nothing of its old app.
				if (convertView == null) {
					convertView = LayoutInflater.from(activity).inflate(R.layout.new_plugs_listview_item, parent, false);
				}
				final PluginBean bean = plugins.get(position);
				TextView nameText = (TextView) convertView.findViewById(R.id.plugsName);
				nameText.setText(bean.name);
				Button operationBtn = (Button) convertView.findViewById(R.id.operationBtn);
				// Installed versions come from AppManageAsyncTask; until it is done every app reads
				// as not installed.
				Integer installedVersion = AppManageAsyncTask.installed.get(bean.packageName);
				// Example: installed 3 and market 3 gives btn_app_yianzhuan with no listener;
				// installed 2 gives btn_app_gengxin and a download; not installed gives
				// btn_app_xiazai and a download.
				if (installedVersion != null && installedVersion.intValue() >= bean.version) {
					operationBtn.setText(R.string.btn_app_yianzhuan);
					// Clearing matters for recycled rows, which may still carry the download
					// listener of another app.
					operationBtn.setOnClickListener(null);
				} else {
					if (installedVersion == null) {
						operationBtn.setText(R.string.btn_app_xiazai);
					} else {
						operationBtn.setText(R.string.btn_app_gengxin);
					}
					operationBtn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(activity, DownLoadService.class);
							intent.putExtra("name", bean.name);
							intent.putExtra("url", bean.url);
							intent.putExtra("filename", bean.fileName);
							activity.startService(intent);
						}
					});
				}
				return convertView;
			}
		};
		listView.setAdapter(myAdapter);
	}

	/**
	 * Whether a network is connected.
	 */
	public boolean checkNetState() {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
