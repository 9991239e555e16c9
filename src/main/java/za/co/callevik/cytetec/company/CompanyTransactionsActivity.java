/*
 * Lists company transactions in a RecyclerView, fetching them a page at a time through the
 * RestClient. A page request goes out from onCreate and again whenever a downward scroll nears the
 * end of the list. Each reply arrives as a ResponseEvent that appends the items to the adapter.
 * isLoading keeps only one request in flight, and allLoaded stops paging once a short page comes
 * back.
 */
package za.co.callevik.cytetec.company;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.GetCompanyTransactionsRequest;
import app.api.GetCompanyTransactionsResponse;
import app.company.ui.TransactionsAdapter;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import events.ResponseEvent;
import app.farm.model.ProductData;
import app.ui.ProgressDialogHelper;

import java.util.List;

import de.greenrobot.event.EventBus;

import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.BaseEventActivity;

public class CompanyTransactionsActivity extends BaseEventActivity {

	/**
	 * The requested page size, and also the threshold that decides whether the last page has been
	 * reached.
	 */
	private static final int PAGE_SIZE = 20;

	private View emptyView;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private TransactionsAdapter adapter;
	private ProgressDialogHelper loadingHelper;

	/**
	 * True from sending a page request until its reply is handled, whatever the outcome.
	 */
	private boolean isLoading;
	/**
	 * Set once and never cleared, so no further requests go out for the life of the activity.
	 */
	private boolean allLoaded;

	private void loadMoreTransactions() {

		if(allLoaded) {

			return;
		}

		if(!isLoading) {

			isLoading = true;

			loadingHelper.show();

			RestClient client = RestClient.getInstance();

			// The adapter's current item count serves as the offset; after two full pages the
			// request is for offset 40 with 20 items.
			client.send(new GetCompanyTransactionsRequest(adapter.getItemCount(), PAGE_SIZE));
		}
	}

	private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

			super.onScrolled(recyclerView, dx, dy);

			// Only react to downward scrolls
			if(dy <= 0) {

				return;
			}

			// Example: 20 items in total, 8 on screen and the first visible at position 9 gives 20
			// - 8 = 12 <= 9 + 3, so the next page is requested.
			int visibleItemCount = layoutManager.getChildCount();
			int totalItemCount = layoutManager.getItemCount();
			int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

			// Load the next page when the end of the list is near
			if(!isLoading && totalItemCount - visibleItemCount <= (firstVisibleItem + 3)) {

				Log.d(TAG, "Fetching more entries");
				loadMoreTransactions();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.company_transactions_activity);

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {

			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_blue_dark)));
		}

		emptyView = findViewById(R.id.empty_view);

		recyclerView = findViewById(R.id.recycler_view);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);

		adapter = new TransactionsAdapter(this);
		recyclerView.setAdapter(adapter);

		loadingHelper = new ProgressDialogHelper(this);

		loadMoreTransactions();
	}

	@Override
	protected void onDestroy() {

		// Closes any progress dialog still open from an unanswered request before the activity
		// goes away.
		loadingHelper.dismiss();

		super.onDestroy();
	}

	@Override
	public void onPause() {

		// The scroll listener is attached only while the activity is resumed, so paging is never
		// triggered while it is paused.
		recyclerView.removeOnScrollListener(scrollListener);

		super.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();

		recyclerView.addOnScrollListener(scrollListener);
	}

	public void onEventMainThread(ResponseEvent responseEvent) {

		if(responseEvent.getAction() == RequestAction.GET_COMPANY_TRANSACTIONS) {

			loadingHelper.dismiss();

			if(responseEvent.isSuccess()) {

				GetCompanyTransactionsResponse response = (GetCompanyTransactionsResponse)responseEvent.getData();

				if(response != null) {

					List<ProductData> transactions = response.getTransactions();

					// A page shorter than PAGE_SIZE, for example 13 items, marks the end; a full
					// page of 20 allows one more request, which may return zero items.
					if(transactions.size() < PAGE_SIZE) {

						allLoaded = true;
					}

					adapter.addItems(transactions);

					// Only makes a view visible and never hides the other. The first reply
					// therefore decides which of the list or the empty view appears.
					if(adapter.getItemCount() > 0) {

						recyclerView.setVisibility(View.VISIBLE);

					} else {

						emptyView.setVisibility(View.VISIBLE);
					}
				}
			}

			// Clear loading flag last
			isLoading = false;

			// Clearing the sticky copy keeps the same page from being appended again if the reply
			// is delivered to a later subscriber.
			EventBus.getDefault().removeStickyEvent(responseEvent);
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}
}
