/*
 * Lists the question strings and, on a tap, shows a dialog with the question as title and the
 * answer at the same position as text. Both arrays must hold the same count in the same order,
 * since position indexes answers directly.
 */
package oms.mmc.independent.zhougong;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Help: the questions of R.array.question; choosing one shows the answer at the same index of
 * R.array.answer.
 */
public class UseDirection extends Activitier {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_direction);

		final String[] questions = getResources().getStringArray(R.array.question);
		final String[] answers = getResources().getStringArray(R.array.answer);
		ListView qslist = (ListView) findViewById(R.id.qslist);
		qslist.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, questions));
		qslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: tapping the third question shows answers[2]; the button only closes the
				// dialog.
				new AlertDialog.Builder(UseDirection.this).setTitle(questions[position])
						.setMessage(answers[position])
						.setPositiveButton(getString(R.string.iknow), null).show();
			}
		});
	}
}
