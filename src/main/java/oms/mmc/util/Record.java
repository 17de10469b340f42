/*
 * Holds one wall entry that cannot be changed after construction, with a parser turning the
 * server's JSON text into a list of them.
 */
package oms.mmc.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 梦墙上的一条记录：名字、解梦结果（pinglun）和梦的内容
 */
public class Record {

	private String name;
	private String pinglun;
	private String content;

	public Record(String name, String pinglun, String content) {
		this.name = name;
		this.pinglun = pinglun;
		this.content = content;
	}

	public String getName() {
		return name;
	}

	public String getPinglun() {
		return pinglun;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Reads the wall server's answer, a JSON array of objects with name, pinglun and content, in
	 * the order given.
	 */
	public static List<Record> findElectSet(String text) {
		// Entries read before an error stay in the list: a bad third object returns the first two,
		// and text that is not a JSON array returns an empty list.
		List<Record> list = new ArrayList<Record>();
		try {
			JSONArray array = new JSONArray(text);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				list.add(new Record(obj.getString("name"), obj.getString("pinglun"), obj
						.getString("content")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
