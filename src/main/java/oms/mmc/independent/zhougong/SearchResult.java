/*
 * Lists dream entries that match a keyword passed in the launching intent, and opens one when
 * tapped. onCreate reads the "keyword" extra, shows it, and asks DBOperator for matching entries.
 * When none come back it shows the "nothing" text, and the list is still attached but empty.
 * MyAdapter reads straight from the keywords list, so that list must be filled before the adapter
 * is built. Tapping a row starts JieMeng with the row's text as "smalltype"; the top-right button
 * goes to ShowType.
 */
package oms.mmc.independent.zhougong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.DBOperator;

public class SearchResult extends Activitier {
	ListView resultlist;
	List keywords = new ArrayList();
	String keyword;
	TextView nothing, key_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.result);

		resultlist = (ListView) findViewById(R.id.resultlist);

		// The launching intent is expected to carry a "keyword" string extra.
		keyword = getIntent().getStringExtra("keyword");
		Log.v("keyword", keyword);

		key_tv = (TextView) findViewById(R.id.keyword);
		key_tv.setText(keyword);

		nothing = (TextView) findViewById(R.id.nothing);

		DBOperator db = new DBOperator(this);
		// The returned list replaces the empty one created when the field was initialised. Rows
		// are shown through each element's toString().
		keywords = db.getKeyword(keyword);
		
		Log.v("keywords Length", String.valueOf(keywords.size()));
		if (keywords.size() == 0) {
			nothing.setText(getString(R.string.nothing));
		}

		MyAdapter adapter = new MyAdapter(this);
		resultlist.setAdapter(adapter);

		resultlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent in = new Intent(SearchResult.this, JieMeng.class);
				in.putExtra("type", "");
				// The extras are an empty "type", the tapped text as "smalltype", and "newrecord"
				// set to true. This activity is not finished, so back returns to the results.
				in.putExtra("smalltype", keywords.get(position).toString());
				in.putExtra("newrecord", true);
				Log.v("smalltype", keywords.get(position).toString());
				startActivity(in);
			}
		});

		ImageButton right_bt = (ImageButton) findViewById(R.id.right_bt);
		right_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Fades the button briefly, then moves to ShowType and finishes this screen.
				Animation animation = new AlphaAnimation(1.0f, 0.5f);
				animation.setDuration(100);
				v.startAnimation(animation);
				animation = new AlphaAnimation(0.5f, 1.0f);
				animation.setDuration(100);
				v.startAnimation(animation);
				Intent in = new Intent(SearchResult.this, ShowType.class);
				startActivity(in);
				finish();
			}
		});

	}

	/**
	 * Keeps the row's TextView in the row view's tag, so a recycled row does not need another
	 * findViewById.
	 */
	static class ViewHolder {
		TextView text;
	}

	class MyAdapter extends BaseAdapter {
		private Context context;

		private LayoutInflater mInflater;

		private boolean pluginsloaded[] = new boolean[keywords.size()];

		public MyAdapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return keywords.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the entry; the click handler reads keywords
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means no recycled row is available, so a new row is inflated and
			// given a holder. Otherwise the holder stored in the tag is reused.
			if (convertView == null) {
				convertView = mInflater
						.inflate(R.layout.list_item_text, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(keywords.get(position).toString());

			return convertView;
		}
	}
}
