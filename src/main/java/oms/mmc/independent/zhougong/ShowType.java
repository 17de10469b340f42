/*
 * Builds one row per name in R.array.type; a tap inserts under that row a grid of the type's
 * entries read through DBOperator. Only one grid is open at a time: smallView holds the last one
 * and is removed before a new one is added. Picking an entry passes type, smalltype and newrecord
 * true to MengyuActivity and ends this screen, and search passes the typed keyword to
 * SearchResult. Back returns to Procedure; Home also stops MusicService.
 */
package oms.mmc.independent.zhougong;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import oms.mmc.service.MusicService;
import oms.mmc.util.DBOperator;

/**
 * Lists the dream types. Choosing a type shows its entries under it; choosing an entry opens the
 * dialogue in MengyuActivity. The search box opens SearchResult.
 */
public class ShowType extends Activitier {
	LinearLayout typeLayout;
	/**
	 * The grid now open under a type row, or null before any type is chosen.
	 */
	View smallView;
	EditText search_et;
	DBOperator db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showtype);

		// Building DBOperator creates and fills the dream table on first run, so the later
		// getSmallType has data.
		db = new DBOperator(this);
		typeLayout = (LinearLayout) findViewById(R.id.type);
		String[] types = getResources().getStringArray(R.array.type);
		for (int i = 0; i < types.length; i++) {
			final String type = types[i];
			final View row = getLayoutInflater().inflate(R.layout.type_line, null);
			TextView line = (TextView) row.findViewById(R.id.line);
			line.setText(type);
			line.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// row is passed so the grid can be placed right after it in typeLayout.
					showSmallType(type, row);
				}
			});
			typeLayout.addView(row);
		}

		search_et = (EditText) findViewById(R.id.search_et);
		findViewById(R.id.search_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = search_et.getText().toString();
				// Only a fully empty keyword is stopped here; a keyword of spaces goes on to the
				// search.
				if (keyword.equals("")) {
					Toast.makeText(ShowType.this, getString(R.string.keyword_tips), Toast.LENGTH_SHORT).show();
				} else {
					Intent in = new Intent(ShowType.this, SearchResult.class);
					in.putExtra("keyword", keyword);
					startActivity(in);
					finish();
				}
			}
		});
	}

	/**
	 * Shows the type's entries in a grid right under its row, replacing the grid of the type
	 * chosen before.
	 */
	private void showSmallType(final String type, View row) {
		// Removed before the index is read below, so a grid above the chosen row no longer shifts
		// that row's position.
		if (smallView != null) {
			typeLayout.removeView(smallView);
		}
		// A type with no entries gives an empty grid.
		final List<String> smalltypes = db.getSmallType(type);
		smallView = getLayoutInflater().inflate(R.layout.smalltype, null);
		GridView gridview = (GridView) smallView.findViewById(R.id.gridview);
		gridview.setAdapter(new ArrayAdapter<String>(this, R.layout.small_item, R.id.smallitem, smalltypes));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent(ShowType.this, MengyuActivity.class);
				in.putExtra("type", type);
				in.putExtra("smalltype", smalltypes.get(position));
				in.putExtra("newrecord", true);
				startActivity(in);
				finish();
			}
		});
		// Example: rows A, grid, B; tapping B removes the grid, B is then at index 1 and its grid
		// goes in at 2. Tapping the same type twice rebuilds its grid in place.
		typeLayout.addView(smallView, typeLayout.indexOfChild(row) + 1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		// Back goes to Procedure, the screen that opened this one and finished.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent in = new Intent(this, Procedure.class);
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
