/*
 * Checks ShowType's two ways to a reading. Browsing: the type container starts with one child per
 * entry of the type array, opening a type inserts one GridView of its subtypes after it, and only
 * one grid stays open; picking a subtype starts MengyuActivity with newrecord true. Searching: an
 * empty keyword shows keyword_tips and starts nothing; otherwise ShowType finishes and
 * SearchResult lists the matching subtypes, each going straight to JieMeng, or shows the nothing
 * text.
 */
package oms.mmc.independent.zhougong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowTypeTest {
	@Test
	public void typeShowsItsEntriesAndOneOpensTheDialogue() {
		Procedure p = Robolectric.buildActivity(Procedure.class).setup().get();
		p.findViewById(R.id.mengjing).performClick();
		ShowType s = Robolectric.buildActivity(ShowType.class, shadowOf(p).getNextStartedActivity()).setup().get();
		ViewGroup types = (ViewGroup) s.findViewById(R.id.type);
		String[] names = s.getResources().getStringArray(R.array.type);
		assertEquals(names.length, types.getChildCount());
		// Animals, then Nature: one grid, under Nature
		types.getChildAt(1).performClick();
		// After the first click the Animals grid sits at index 2, so child 3 is Nature; Nature's
		// grid then replaces the old one and sits at index 3, which leaves one extra child.
		types.getChildAt(3).performClick();
		assertEquals(names.length + 1, types.getChildCount());
		GridView grid = (GridView) types.getChildAt(3);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("Sea", grid.getAdapter().getItem(1));
		grid.performItemClick(null, 1, 1);
		Intent in = shadowOf(s).getNextStartedActivity();
		assertEquals(MengyuActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("Nature", in.getStringExtra("type"));
		assertEquals("Sea", in.getStringExtra("smalltype"));
		assertTrue(in.getBooleanExtra("newrecord", false));
	}

	@Test
	public void searchListsMatchesOrNothingAndNeedsAKeyword() {
		ShowType s = Robolectric.buildActivity(ShowType.class).setup().get();
		EditText et = (EditText) s.findViewById(R.id.search_et);
		s.findViewById(R.id.search_bt).performClick();
		assertEquals(s.getString(R.string.keyword_tips), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s).getNextStartedActivity());

		// "nak" matches Snake as a substring, and its single hit opens JieMeng directly, without
		// the dialogue.
		et.setText("nak");
		SearchResult r = search(s);
		ListView list = (ListView) r.findViewById(R.id.resultlist);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Intent in = shadowOf(r).getNextStartedActivity();
		assertEquals(JieMeng.class.getName(), in.getComponent().getClassName());
		assertEquals("Snake", in.getStringExtra("smalltype"));

		// A keyword with no match leaves the list empty and shows the nothing text.
		et.setText("qqq");
		r = search(s);
		assertEquals(0, ((ListView) r.findViewById(R.id.resultlist)).getAdapter().getCount());
		assertEquals(s.getString(R.string.nothing), ((TextView) r.findViewById(R.id.nothing)).getText().toString());
	}

	/**
	 * Each search finishes ShowType and builds SearchResult from the Intent it started.
	 */
	private static SearchResult search(ShowType s) {
		s.findViewById(R.id.search_bt).performClick();
		assertTrue(s.isFinishing());
		return Robolectric.buildActivity(SearchResult.class, shadowOf(s).getNextStartedActivity()).setup().get();
	}
}
