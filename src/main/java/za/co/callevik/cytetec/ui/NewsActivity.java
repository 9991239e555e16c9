/*
 * Shows the news list kept in the local store and asks the server for newer items each time the
 * screen is created. onCreate reads the last stored news id, draws the stored list when that id is
 * positive, shows a progress dialog and sends a GetNewsRequest carrying that id. When a GET_NEWS
 * response arrives on the main thread, the dialog is dismissed and the list is redrawn only if the
 * stored id has grown. The sticky event is then removed so it is not handled again.
 */
package za.co.callevik.cytetec.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.GetNewsRequest;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import app.farm.model.NewsItem;
import app.realm.migrations.AppPrefs;
import app.realm.migrations.Database;
import app.ui.NewsAdapter;
import app.ui.ProgressDialogHelper;

import events.ResponseEvent;

import java.util.List;

import za.co.callevik.cytetec.R;

public class NewsActivity extends BaseEventActivity {

	private View emptyView;
	private RecyclerView recyclerView;
	private NewsAdapter adapter;
	private ProgressDialogHelper loader;

	/**
	 * Last news id this screen has drawn for. For example, it holds 10 and a successful response
	 * leaves 12 stored, so it becomes 12 and the list redraws. If 10 is still stored, nothing is
	 * redrawn.
	 */
	private int newsCount;

	/**
	 * Reloads the whole list from the local store each time. A null or empty list shows the empty
	 * view and hides the recycler, and the adapter keeps its old items.
	 */
	private void refreshList() {
		List<NewsItem> items = Database.NewsStore.getList();
		if (items == null || items.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news_activity);

		ActionBar bar = getSupportActionBar();
		if (bar != null) {
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_green)));
		}

		emptyView = findViewById(R.id.empty_view);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);

		adapter = new NewsAdapter(this);
		adapter.setHasStableIds(true);
		recyclerView.setAdapter(adapter);

		newsCount = AppPrefs.LastNewsId.getLastNewsId(this);
		// An id of zero or less is read as nothing stored yet, so the views stay as the layout
		// left them until a response arrives.
		if (newsCount > 0) {
			refreshList();
		}

		loader = new ProgressDialogHelper(this);
		loader.show();

		RestClient.getInstance().send(new GetNewsRequest(newsCount));
	}

	@Override
	protected void onDestroy() {
		loader.dismiss();
		super.onDestroy();
	}

	public void onEventMainThread(ResponseEvent event) {
		if (event.getAction() == RequestAction.GET_NEWS) {
			loader.dismiss();
			if (event.isSuccess()) {
				int newCount = AppPrefs.LastNewsId.getLastNewsId(this);
				if (newCount > newsCount) {
					// New news items have been obtained
					newsCount = newCount;
					refreshList();
				}
			}
			de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}
}
