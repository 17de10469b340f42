package oms.mmc.independent.zhougong;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import oms.mmc.service.MusicService;

/**
 * The dreams read so far, from the "record" preferences JieMeng writes (key: time in ms, value:
 * type-smalltype), newest first. Choosing one reads it again in JieMeng.
 */
public class DreamRecord extends Activitier {
	LinearLayout recordlist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dream_record);

		recordlist = (LinearLayout) findViewById(R.id.recordlist);
		final Map<String, ?> records = getSharedPreferences("record", MODE_PRIVATE).getAll();
		List<String> times = new ArrayList<String>(records.keySet());
		Collections.sort(times, new Comparator<String>() {
			@Override
			public int compare(String a, String b) {
				return Long.valueOf(b).compareTo(Long.valueOf(a));
			}
		});
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (int i = 0; i < times.size(); i++) {
			String value = records.get(times.get(i)).toString();
			// The type comes before the first '-'; it is empty for a record made from a search.
			int cut = value.indexOf('-');
			final String type = value.substring(0, cut);
			final String smalltype = value.substring(cut + 1);

			View item = getLayoutInflater().inflate(R.layout.record_item, null);
			((TextView) item.findViewById(R.id.time)).setText(format.format(new Date(Long.parseLong(times.get(i)))));
			((TextView) item.findViewById(R.id.content)).setText(type + " > " + smalltype);
			item.findViewById(R.id.clicklayout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(DreamRecord.this, JieMeng.class);
					in.putExtra("type", type);
					in.putExtra("smalltype", smalltype);
					in.putExtra("newrecord", false);
					startActivity(in);
					finish();
				}
			});
			recordlist.addView(item);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		// Back goes to Catalogue, as from Setting, which opens this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent(this, Catalogue.class);
			startActivity(in);
			finish();
		}
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Intent intent = new Intent(this, MusicService.class);
			stopService(intent);
		}
		return false;
	}
}
