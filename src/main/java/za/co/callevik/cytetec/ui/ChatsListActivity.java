/*
 * Shows the chat summaries held in the local database as a list, with an empty-state view when
 * there are none, and keeps a static flag saying whether the screen is in the foreground. onCreate
 * builds the RecyclerView and adapter, fills them and asks the session to request chat messages.
 * ChatUpdatedEvent and ChatsChangedEvent both reload the list through refreshChats. The options
 * menu can wipe every stored chat after confirmation, which then posts ChatsChangedEvent, or open
 * the block list or sticker screens.
 */
package za.co.callevik.cytetec.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;
import app.farm.model.Transaction2;
import app.realm.migrations.Database;
import app.ui.ChatListAdapter;
import app.ui.ViewUtils;

import events.ChatsChangedEvent;
import events.ChatUpdatedEvent;
import events.ChatsClearedEvent;

import java.util.List;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;

public class ChatsListActivity extends BaseEventActivity {
    /**
     * Static so that isListResumed() can be asked without an instance. It is true only between
     * onResume and onPause of this screen.
     */
    private static boolean resumed;
    /**
     * Last list read from the store; it also decides whether the delete-all menu entry shows its
     * dialog.
     */
    private List<Transaction2> chats;
    private RecyclerView recyclerView;
    private ChatListAdapter adapter;
    private View emptyView;

    /**
     * Static because the confirmation callback uses no instance state. Messages and summaries are
     * both deleted before the events go out, so a handler that reloads summaries finds an empty
     * store and shows the empty view.
     */
    private static void onDeleteAllConfirmed(Boolean confirmed) {
        if (confirmed) {
            Database.ChatStore.deleteAllMessages();
            Database.ChatStore.deleteAllSummaries();
            EventBus.getDefault().post(new ChatsClearedEvent());
            EventBus.getDefault().post(new ChatsChangedEvent());
        }
    }

    /**
     * Uses the same visibility rule as onCreate. A null or empty result hides the list and shows
     * emptyView without clearing the adapter, whose old rows simply stay hidden.
     */
    private void refreshChats() {
        chats = Database.ChatStore.getSummaries();
        if (chats != null && chats.size() > 0) {
            adapter.setChats(chats);
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.chats_list_activity);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.fw_new_blue)));
        }

        // Reset here so the flag is false until onResume, even if an earlier instance left the
        // static value set.
        resumed = false;

        // Put the chats list into the activity
        emptyView = findViewById(R.id.empty_view);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChatListAdapter(this);
        recyclerView.setAdapter(adapter);

        chats = Database.ChatStore.getSummaries();
        if (chats != null && chats.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.setChats(chats);
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        // Asks the session for chat messages each time the screen is created.
        CyteTecApplication.getSession().requestChatMessages(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chats_list_menu, menu);
        return true;
    }

    public void onEventMainThread(ChatUpdatedEvent event) {
        refreshChats();
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Menu actions are ignored while the activity is finishing, and every item still goes on
        // to the superclass afterwards.
        if (!isFinishing()) {
            if (id == R.id.action_delete_all) {
                // With no chats loaded, delete-all does nothing, so the dialog never appears for
                // an empty list.
                if (chats != null && chats.size() > 0) {
                    ViewUtils.showConfirmDialog(this, R.drawable.empty_chats, getString(R.string.delete_all_chat_title), getString(R.string.delete_all_chat_desc), 0, (Boolean confirmed) -> onDeleteAllConfirmed(confirmed));
                }
            } else if (id == R.id.action_ignore_list) {
                startActivity(new Intent(this, BlockListActivity.class));
            } else if (id == R.id.action_sticker) {
                startActivity(new Intent(this, StickersActivity.class));
            }
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        // Cancel the notification with id 0
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels notification id 0 whenever the list comes to the foreground.
        manager.cancel(0);
    }

    public void onEventMainThread(ChatsChangedEvent event) {
        refreshChats();
        EventBus.getDefault().removeStickyEvent(event);
    }

    public static boolean isListResumed() {
        return resumed;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
