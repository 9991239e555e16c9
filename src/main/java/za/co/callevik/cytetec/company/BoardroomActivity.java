/*
 * A company chat room that pages messages from the server, sends text and image posts, and tracks
 * the highest message id seen. loadMessages is the one place a fetch starts. It sets
 * loadingMessages and sends GetBoardroomMessagesRequest, and the GET_BOARDROOM_MESSAGES response
 * clears the flag, moves lastSeenTime and oldestMessageTime, and puts the page at the top for
 * newer messages or at the bottom for older ones. Scrolling down near the end pulls older pages,
 * while swipe-to-refresh, the new-messages button and a successful send pull newer ones.
 * lastSeenTime is read from AppPrefs in onCreate and written back in onPause only when it has
 * grown, and the draft text is kept in the session under key -1.
 */
package za.co.callevik.cytetec.company;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.analytics.AnalyticsEvents;
import app.api.GetBoardroomMessagesRequest;
import app.api.GetBoardroomMessagesResponse;
import app.api.SendBoardroomMessageRequest;
import sound.SoundAlerts;
import de.greenrobot.event.EventBus;
import app.dispatch.RequestAction;
import app.dispatch.RestClient;
import events.BoardroomMessageEvent;
import events.ChatEvent;
import events.ImagePickerEvent;
import events.ResponseEvent;
import app.farm.model.Match;
import app.realm.migrations.AppPrefs;
import app.ui.ChatFragment;
import app.ui.ChatRoomAdapter;
import app.ui.ProgressDialogHelper;
import app.ui.ShowEventDialogs;
import app.ui.ViewUtils;
import app.cytetec.StringUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;

import za.co.callevik.cytetec.CyteTecApplication;
import za.co.callevik.cytetec.R;
import za.co.callevik.cytetec.ui.BaseEventActivity;

public class BoardroomActivity extends BaseEventActivity implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Pulls the next older page when a downward scroll reaches about three items from the end. For
     * example, with 30 items, 10 visible and the first visible at 17, 30 - 10 = 20 <= 17 + 3, so a
     * fetch starts; with the first visible at 16 it does not.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled( recyclerView, dx, dy );

            if ( dy > 0 )
            {
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // The +3 starts the fetch a little before the last item comes into view.
                int firstVisibleItem = 3 + layoutManager.findFirstVisibleItemPosition();
                if ( loadingMessages ) return; // only one request at a time
                if ( ( totalItemCount - visibleItemCount ) <= firstVisibleItem )
                {
                    Log.d( TAG, "Trigger loading of messages" );
                    // Arguments false, false ask for an older page, not a full refresh.
                    loadMessages( false, false );
                }
            }
        }
    };
    private ChatRoomAdapter adapter;
    private EditText messageInput;
    private View newMessagesButton;
    private View insertImageButton;
    private View emptyView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ProgressDialogHelper loader;
    private LinearLayoutManager layoutManager;
    //
    private long lastSeenTime = 0;
    /**
     * Smallest message id loaded so far. It stays 0 until the first non-empty response, and
     * older-page requests start from it.
     */
    private long oldestMessageTime = 0;
    /**
     * True from sending a GetBoardroomMessagesRequest until its response arrives; it blocks a
     * second fetch and suppresses the new-message alert.
     */
    private boolean loadingMessages;
    /**
     * The direction of the request in flight, which the response handler reads to decide between
     * prepending and appending.
     */
    private boolean loadingNewer;
    /**
     * Makes the first newer fetch start from 0 instead of lastSeenTime.
     */
    private boolean firstLoad;
    /**
     * Set when an older page comes back short or empty; after that, older fetches return without
     * sending anything.
     */
    private boolean reachedEnd;
    /**
     * The input text captured at send time, so it can be put back in the box if the send fails.
     */
    private String pendingMessage;

    /**
     * The result comes back to onActivityResult under request code 8000.
     */
    private void openImagePicker()
    {
        Intent intent = new Intent( Intent.ACTION_GET_CONTENT );
        intent.addCategory( Intent.CATEGORY_OPENABLE );
        intent.setType( "image/*" );
        startActivityForResult( intent, 8000 );
    }

    // button callbacks

    private void onNewMessagesClicked(View view)
    {
        loader.show(); // dismiss on receipt of ack
        // With fullRefresh true, loadMessages shows no loader itself, so the loader is shown here.
        loadMessages( true, true );
    }

    /**
     * Clears the input at once and keeps the raw text in pendingMessage; whitespace-only input
     * sends no request.
     */
    private void onSendClicked(View view)
    {
        view.startAnimation( AnimationUtils.loadAnimation( this, R.anim.button_click ) );
        pendingMessage = messageInput.getText().toString();
        messageInput.setText( "" );
        // The trimmed text is what gets sent, but a failure restores the untrimmed pendingMessage.
        String message = pendingMessage.trim();
        if ( message.isEmpty() == false )
        {
            loader.show(); // dismiss on receipt of ack
            // Text-only message, so the image argument is null.
            RestClient.getInstance().send( new SendBoardroomMessageRequest( message, null ) );
            AnalyticsEvents.logEvent( AnalyticsEvents.EventType.CHAT_COMPANY, 0, null );
        }
    }

    /**
     * Image posts need farm level 3 or above, and below that a snackbar names the level. If
     * storage read permission is already granted the picker opens at once; otherwise permission is
     * requested under code 8001.
     */
    private void onInsertImageClicked(View view)
    {
        if ( CyteTecApplication.getSession().farm.getLevel() >= 3 )
        {
            if ( ContextCompat.checkSelfPermission( this, Manifest.permission.READ_EXTERNAL_STORAGE ) != PackageManager.PERMISSION_GRANTED )
            {
                ActivityCompat.requestPermissions( this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 8001 );
            }
            else
            {
                openImagePicker();
            }
        }
        else
        {
            ViewUtils.showSnackbar( this, String.format( getString( R.string.feature_unlock_min_level ), 3 ), 0 );
        }
    }

    /**
     * Sends one page request unless one is already in flight. The count is -30 for older pages, 30
     * for a newer page, and 10 * 30 = 300 for a full refresh. The new-messages button is hidden
     * even when the call returns early.
     */
    private void loadMessages(boolean fullRefresh, boolean newerMessages)
    {
        newMessagesButton.setVisibility( View.GONE );

        // Checked only after the button is hidden, so a blocked call still hides it.
        if ( loadingMessages )
        {
            return;
        }

        long lastMessageTime;
        int count;

        loadingNewer = newerMessages;
        // An older fetch returns before showing the loader once reachedEnd is set, so no request
        // goes out.
        if ( !newerMessages )
        {
            Log.d( TAG, "Pulling older messages" );
            lastMessageTime = oldestMessageTime;
            count = -30;
            if ( reachedEnd )
            {
                return;
            }
            loader.show(); // dissmissed on receipt of ack
        }
        else
        {
            Log.d( TAG, "Pulling newer messages" );
            // firstLoad is cleared when used, so only the first newer fetch starts from 0.
            if ( BoardroomActivity.this.firstLoad )
            {
                lastMessageTime = 0;
                BoardroomActivity.this.firstLoad = false;
            }
            else
            {
                lastMessageTime = lastSeenTime;
                // Marks messages read up to the current lastSeenTime before asking for newer ones.
                adapter.markRead( lastSeenTime );
            }

            // A full refresh shows no loader here. Swipe-to-refresh has its own spinner, and the
            // button and send paths show the loader before calling.
            if ( fullRefresh )
            {
                count = 10 * 30;
            }
            else
            {
                loader.show(); // dissmissed on receipt of ack
                count = 30;
            }
        }

        NotificationManager mNotificationManager = (NotificationManager) getSystemService( Context.NOTIFICATION_SERVICE );
        // Cancels the notification with id 41 each time a fetch goes out.
        mNotificationManager.cancel( 41 );

        // Set just before sending; only the GET_BOARDROOM_MESSAGES response clears it.
        loadingMessages = true;
        RestClient.getInstance().send( new GetBoardroomMessagesRequest( lastMessageTime, count ) );
    }

    /**
     * Handles only request code 8000 with RESULT_OK. The chosen image is decoded through
     * ChatFragment.decodeSampledBitmap with 250 and previewed in a dialog whose send button posts
     * it as a Base64 JPEG.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent imageReturnedIntent)
    {
        super.onActivityResult( requestCode, resultCode, imageReturnedIntent );
        switch ( requestCode )
        {
            case 8000:
                if ( resultCode == RESULT_OK )
                {
                    // A null result intent is ignored.
                    if ( imageReturnedIntent == null )
                    {
                        return;
                    }

                    // selected image
                    if ( isFinishing() == false )
                    {
                        final Uri mImageCaptureUri = Uri.parse( imageReturnedIntent.getData().toString() );
                        // A null bitmap means decoding failed, so a snackbar is shown instead of
                        // the preview dialog.
                        final Bitmap bitmap = ChatFragment.decodeSampledBitmap( this, mImageCaptureUri, 250 );
                        if ( bitmap != null )
                        {
                            final Dialog dialog = new Dialog( this, R.style.TransparentDialog );
                            dialog.setContentView( R.layout.insert_image_dialog );
                            dialog.setCanceledOnTouchOutside( true );
                            dialog.setCancelable( true );
                            ImageView imageView = dialog.findViewById( R.id.image );
                            imageView.setImageBitmap( bitmap );
                            dialog.findViewById( R.id.send_button ).setOnClickListener( new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View view)
                                {
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    // JPEG at quality 80. Base64.DEFAULT wraps lines.
                                    bitmap.compress( Bitmap.CompressFormat.JPEG, 80, baos );
                                    byte[] imageBytes = baos.toByteArray();
                                    String encodedImage = Base64.encodeToString( imageBytes, Base64.DEFAULT );
                                    // Captures the typed text so that a failed image send puts it
                                    // back into the input, even though this text is not sent.
                                    pendingMessage = messageInput.getText().toString();

                                    loader.show(); // dismiss on receipt of ack
                                    // Image-only message, so the text argument is null.
                                    RestClient.getInstance().send( new SendBoardroomMessageRequest( null, encodedImage ) );
                                    dialog.dismiss();
                                }
                            } );

                            ShowEventDialogs.maximizeDialog( dialog );

                            dialog.show();
                        }
                        else
                        {
                            ViewUtils.showSnackbar( this, getString( R.string.unable_to_load_image ), -1 );
                        }
                    }
                    break;
                }
        }
    }

    /**
     * Builds the list, restores lastSeenTime from AppPrefs and marks messages read up to it, then
     * starts the first fetch of newer messages.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.company_boardroom_activity );

        // Drops any sticky new-message event left from before the screen opened, so the button is
        // not shown for it.
        EventBus.getDefault().removeStickyEvent( BoardroomMessageEvent.class );

        ActionBar actionBar = getSupportActionBar();
        if ( actionBar != null )
        {
            actionBar.setDisplayHomeAsUpEnabled( true );
            actionBar.setBackgroundDrawable( new ColorDrawable( ContextCompat.getColor( this, R.color.fw_new_blue ) ) );
        }

        emptyView = findViewById( R.id.empty_view );
        recyclerView = findViewById( R.id.recycler_view );
        layoutManager = new LinearLayoutManager( this );
        recyclerView.setLayoutManager( layoutManager );
        adapter = new ChatRoomAdapter( this, false, 0L );
        recyclerView.setAdapter( adapter );

        // Must be set before the loadMessages call at the end of onCreate, so that the opening
        // fetch starts at 0.
        firstLoad = true;

        lastSeenTime = AppPrefs.BoardroomMessageId.getBoardroomMessageId( this );
        adapter.markRead( lastSeenTime ); // now start from last seen message

        refreshLayout = findViewById( R.id.swipe );
        refreshLayout.setOnRefreshListener( this );
        refreshLayout.setColorSchemeResources( R.color.fw_color_orange );

        loader = new ProgressDialogHelper( this );

        // setup button callbacks

        newMessagesButton = findViewById( R.id.new_messages );
        messageInput = findViewById( R.id.message_input );
        newMessagesButton.setOnClickListener( view -> onNewMessagesClicked( view ) );
        ImageButton sendButton = findViewById( R.id.send_button );
        sendButton.setOnClickListener( view -> onSendClicked( view ) );
        insertImageButton = findViewById( R.id.insert_image );
        insertImageButton.setVisibility( View.VISIBLE );
        insertImageButton.setOnClickListener( view -> onInsertImageClicked( view ) );

        // The image button is visible only while the input is empty.
        messageInput.addTextChangedListener( new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if ( s.toString().length() == 0 )
                {
                    insertImageButton.setVisibility( View.VISIBLE );
                }
                else
                {
                    insertImageButton.setVisibility( View.GONE );
                }
            }
        } );

        // Arguments false, true ask for newer messages without a full refresh, so loadMessages
        // shows the loader.
        loadMessages( false, true );
    }

    @Override
    protected void onDestroy()
    {
        loader.dismiss();

        if ( refreshLayout != null )
        {
            refreshLayout.setRefreshing( false );
        }

        // Detaches the adapter from the list before the activity is destroyed.
        recyclerView.setAdapter( null );

        super.onDestroy();
    }

    public void onEventMainThread(ChatEvent event)
    {
        Editable text = messageInput.getText();
        if ( text.length() == 0 ) // if there is any pending text , dont do anything
        {
            // Done only when the input is empty. For example, a user name of abc gives "@abc" and
            // a newline, with the cursor placed after it.
            String message = String.format( "@%1$s\n", event.getUserName() );
            messageInput.setText( message );
            messageInput.requestFocus();
            messageInput.setSelection( messageInput.getText().length() );

            // lets put up the keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
            imm.toggleSoftInputFromWindow( messageInput.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0 );
        }
        // Removed whether or not the prompt was inserted.
        EventBus.getDefault().removeStickyEvent( event );
    }

    /**
     * Stops scroll paging while paused, saves or clears the draft under session key -1, and stores
     * lastSeenTime.
     */
    @Override
    public void onPause()
    {
        if ( recyclerView != null )
        {
            recyclerView.removeOnScrollListener( scrollListener );
        }

        if ( refreshLayout != null )
        {
            refreshLayout.setRefreshing( false );
        }

        if ( messageInput.length() > 0 )
        {
            CyteTecApplication.getSession().putChatDraft( -1L, messageInput.getText().toString() );
        }
        else
        {
            CyteTecApplication.getSession().putChatDraft( -1L, null );
        }

        // Writes only when larger, so the stored id never moves back.
        if ( lastSeenTime > AppPrefs.BoardroomMessageId.getBoardroomMessageId( this ) )
        {
            AppPrefs.BoardroomMessageId.setBoardroomMessageId( this, lastSeenTime );
        }

        super.onPause();
    }

    /**
     * A non-empty draft replaces whatever the input holds, and the scroll listener removed in
     * onPause is added again.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        String draft = CyteTecApplication.getSession().getChatDraft( -1L );
        if ( !StringUtils.isEmpty( draft ) )
        {
            messageInput.setText( draft );
        }

        if ( recyclerView != null )
        {
            recyclerView.addOnScrollListener( scrollListener );
        }
    }

    /**
     * Opens the picker directly, without the level and permission checks that the insert button
     * applies.
     */
    public void onEventMainThread(ImagePickerEvent event)
    {
        openImagePicker();

        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Plays the alert and shows the new-messages button only for an id above lastSeenTime and only
     * while no fetch is in flight. The event is removed either way.
     */
    public void onEventMainThread(BoardroomMessageEvent event)
    {
        if ( event.getMessageId() > lastSeenTime && loadingMessages == false )
        {
            SoundAlerts.playNotification( CyteTecApplication.getAppContext(), R.raw.chat_alert );
            newMessagesButton.setVisibility( View.VISIBLE );
        }

        EventBus.getDefault().removeStickyEvent(event);
    }

    public void onEventMainThread(ResponseEvent responseEvent)
    {
        if ( responseEvent.getAction() == RequestAction.GET_BOARDROOM_MESSAGES )
        {
            // The spinner, loader and in-flight flag are all reset before success is checked, so a
            // failed fetch can be tried again.
            refreshLayout.setRefreshing( false );
            loader.dismiss();
            loadingMessages = false;

            if ( responseEvent.isSuccess() )
            {
                GetBoardroomMessagesResponse response = (GetBoardroomMessagesResponse) responseEvent.getBody();
                List<Match> messages = response.getMessages();

                if ( messages != null && messages.size() > 0 )
                {
                    // lastSeenTime only grows; for example, at 120 a page with a max id of 115
                    // leaves it at 120.
                    if ( response.getMaxMessageId() > lastSeenTime )
                    {
                        lastSeenTime = response.getMaxMessageId();
                    }

                    if ( oldestMessageTime == 0 )
                    {
                        // for first load
                        oldestMessageTime = response.getMinMessageId();
                    }
                    else if ( response.getMinMessageId() < oldestMessageTime )
                    {
                        oldestMessageTime = response.getMinMessageId();
                    }

                    // Placement follows the direction recorded when the request was sent.
                    if ( loadingNewer )
                    {
                        // add to top
                        adapter.addMessagesAt( 0, messages );
                        recyclerView.scrollToPosition( 0 );
                    }
                    else
                    {
                        adapter.addMessages( messages );
                        // A page shorter than the 30 asked for ends older paging; for example, 18
                        // returned sets reachedEnd.
                        if ( messages.size() < 30 )
                        {
                            reachedEnd = true;
                        }
                    }
                }
                else //empty response
                {
                    // An empty newer page means nothing new, not the end of the history.
                    if ( !loadingNewer )
                    {
                        reachedEnd = true;
                    }
                }

                // The empty view follows the adapter's total, not the size of this page.
                if ( adapter.getItemCount() == 0 )
                {
                    recyclerView.setVisibility( View.GONE );
                    emptyView.setVisibility( View.VISIBLE );
                }
                else
                {
                    recyclerView.setVisibility( View.VISIBLE );
                    emptyView.setVisibility( View.GONE );
                }
            }

            // Removed on success and on failure alike.
            EventBus.getDefault().removeStickyEvent(responseEvent);
        }
        else if ( responseEvent.getAction() == RequestAction.SEND_BOARDROOM_MESSAGE )
        {
            // On success the draft is cleared and a full newer refresh runs. The loader shown for
            // the send stays up until the next GET_BOARDROOM_MESSAGES response dismisses it.
            if ( responseEvent.isSuccess() )
            {
                CyteTecApplication.getSession().putChatDraft( -1L, null ); // clear any saved draft
                loadMessages( true, true ); // refresh
            }
            else
            {
                loader.dismiss();
                messageInput.setText( pendingMessage ); // restore the unsent text
            }

            EventBus.getDefault().removeStickyEvent(responseEvent);
        }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        finish();
        return true;
    }

    @Override
    public void onRefresh()
    {
        // Runs a full newer fetch, and its response stops the spinner.
        loadMessages( true, true );
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}
