/*
 * Posts a "search" request with the trimmed keyword. The returned threads are shown by subject in
 * a plain list, and a tapped row opens that thread. The hint view shows the empty-keyword and
 * loading texts and is hidden once the results arrive.
 */
package com.motan.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.motan.client.activity5241.R;
import com.motan.client.bean.PostsBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.NetRequest;
import unnamed.ReplyTextHandler;

/**
 * Threads whose subject holds the "keywords" extra. It answers RESULT_OK, so the forum page
 * closes its search bar on return.
 */
public class SearchActivity extends Activity implements AdapterView.OnItemClickListener {
	private TextView hintText;
	private ListView resultList;
	/**
	 * Starts empty and is replaced by the server's array. Row positions index it, because the
	 * adapter is built from it in the same order.
	 */
	private PostsBean[] threads = new PostsBean[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		// The result is set before any search, so leaving in any state returns RESULT_OK, even
		// after a blank keyword or a failed request.
		setResult(RESULT_OK);
		hintText = (TextView) findViewById(R.id.search_hint_text);
		resultList = (ListView) findViewById(R.id.search_list);
		resultList.setOnItemClickListener(this);
		String keywords = getIntent().getStringExtra("keywords");
		// A missing or blank keyword shows a hint and sends nothing. Otherwise the keyword is
		// trimmed first, so "  abc " is sent as "abc".
		if (keywords == null || keywords.trim().isEmpty()) {
			hintText.setText(R.string.search_empty_keyword);
		} else {
			hintText.setText(R.string.load_ing);
			NetRequest.post(this, "search", Collections.singletonMap("keywords", keywords.trim()),
					PostsBean[].class, new ReplyTextHandler(hintText) {
						@Override
						protected void onData(Object data) {
							showThreads((PostsBean[]) data);
						}
					});
		}
	}

	private void showThreads(PostsBean[] found) {
		threads = found;
		List<String> subjects = new ArrayList<String>();
		for (PostsBean thread : threads) {
			subjects.add(thread.getSubject());
		}
		resultList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, subjects));
		// The hint is hidden even when the array is empty, which leaves an empty list on screen.
		hintText.setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ThreadDetailActivity.class);
		// These are the single-thread extras, which ThreadDetailActivity reads when no "tids" list
		// is given.
		intent.putExtra("tid", threads[position].getTid());
		intent.putExtra("titleName", threads[position].getSubject());
		startActivity(intent);
	}
}
