package oms.mmc.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The dream book: a SQLite table dream(type, smalltype, content), created on first use from
 * assets/dreams.txt (one entry a line: type, smalltype and content separated by tabs).
 */
public class DBOperator {
	private static final String DB_NAME = "dreams.db";
	private static final String DATA_FILE = "dreams.txt";

	private DreamHelper helper;

	public DBOperator(Context context) {
		helper = new DreamHelper(context);
		// Creates and fills the database when it does not exist yet.
		helper.getWritableDatabase();
		helper.close();
	}

	/**
	 * The interpretation stored for the smalltype, or null when there is none.
	 */
	public String getContent(String smalltype) {
		List<String> list = query("select content from dream where smalltype=?", smalltype);
		if (list.size() == 0) {
			return null;
		}
		return list.get(0);
	}

	/**
	 * The smalltypes whose name contains the keyword.
	 */
	public List<String> getKeyword(String keyword) {
		String typed = keyword.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
		return query("select smalltype from dream where smalltype like ? escape '\\'", "%" + typed + "%");
	}

	/**
	 * The smalltypes of one type, in the order of the data file.
	 */
	public List<String> getSmallType(String type) {
		return query("select smalltype from dream where type=?", type);
	}

	private List<String> query(String sql, String arg) {
		List<String> list = new ArrayList<String>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { arg });
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		helper.close();
		return list;
	}

	private static class DreamHelper extends SQLiteOpenHelper {
		private Context context;

		DreamHelper(Context context) {
			super(context, DB_NAME, null, 1);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table dream(type text, smalltype text, content text)");
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						context.getAssets().open(DATA_FILE), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					String[] parts = line.split("\t");
					if (parts.length == 3) {
						db.execSQL("insert into dream(type, smalltype, content) values(?,?,?)", parts);
					}
				}
				reader.close();
			} catch (IOException e) {
				// Leaves the database uncreated, so the next open tries again.
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
