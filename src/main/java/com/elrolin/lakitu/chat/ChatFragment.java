/*
 * Runs the chat screen for one channel: a ChatBot, a list backed by ChatAdapter, and a send bar.
 * The channel argument becomes the IRC channel with a leading '#'. Credentials come from
 * SettingsHelper and fall back to fixed constants when logged out. The bot connects in onResume
 * and disconnects in onPause, and network work runs in AsyncTasks. Each incoming line, notice and
 * locally sent message becomes a ChatItem, posted through mInHandler and added to the adapter on
 * the UI thread; outgoing text goes through mOutHandler to IRCSendMessage.
 */
package com.elrolin.lakitu.chat;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrolin.lakitu.Constants;
import com.elrolin.lakitu.R;
import com.elrolin.lakitu.chat.emoticons.EmoticonPicker;
import com.elrolin.lakitu.login.LoginActivity;
import com.elrolin.lakitu.settings.SettingsHelper;
import com.elrolin.lakitu.util.AppUtils;
import com.elrolin.lakitu.util.ViewUtils;

import org.jibble.pircbot.User;

public class ChatFragment extends Fragment
		implements ChatBot.OnNewMessageListener,
		View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener{

    public static String TAG = ChatFragment.class.getSimpleName();

    private ChatBot mBot;
	private LoginActivity.LoginCallback mCallback;
    private String mUsername;
	private String mOAuth;
	private String mChannelName;
	private boolean mLogged;

	// UI
	private View mBottomBar, mLogBlock;
    private ImageButton mSend;
    private EditText mMessage;

    // Storing messages
    private ChatAdapter mAdapter;
    /**
     * Both handlers are created in the constructor, so they run on the Looper of the thread that
     * creates the fragment; disconnectChat drops their pending work.
     */
    private Handler mInHandler;
    private Handler mOutHandler;
	/**
	 * While false, connectChat does nothing; only setAllowReconnect changes it.
	 */
	private boolean mAllowReconnect = true;


	public static ChatFragment newInstance(String channel) {
		ChatFragment fragment = new ChatFragment();

		Bundle arguments = new Bundle();
		arguments.putString(Constants.ARG_CHANNEL_NAME, channel);
		fragment.setArguments(arguments);
		return fragment;
	}

	public ChatFragment() {
		// Required empty constructor
        mInHandler = new Handler();
        mOutHandler = new Handler();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registered here and unregistered in onDetach, so timestamp preference changes reach the
		// adapter only while the fragment is attached.
		if (activity != null) {
			SharedPreferences prefs = SettingsHelper.getPreferences(activity);
			prefs.registerOnSharedPreferenceChangeListener(this);
		}
		// Make sure that container activity implement the callback interface
		if (!(activity instanceof LoginActivity.LoginCallback)) {
			// Attaching to an activity without LoginCallback fails at once, since the login bar
			// relies on mCallback.launchLogin().
			throw new RuntimeException("Parent activity must implement LoginCallback");
		}
		mCallback = (LoginActivity.LoginCallback) activity;
	}

	@Override
	public void onDetach() {
		SettingsHelper.getPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A channel argument of "foo" becomes "#foo". The bot is built here but connects only once
		// the fragment is resumed.
		if (getArguments().containsKey(Constants.ARG_CHANNEL_NAME)) {
			Bundle args = getArguments();
            mChannelName = "#" + args.getString(Constants.ARG_CHANNEL_NAME);

			initCredentials();
			initChatBot();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_chat, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		super.setHasOptionsMenu(true);

        View parent = getView();

		// Initialize bottom bar
        mBottomBar = parent.findViewById(R.id.bottom_bar_send);
		mBottomBar.findViewById(R.id.chat_btn_emoticon).setOnClickListener(this);
        mMessage = (EditText) parent.findViewById(R.id.chat_edtxt_message);
		// The keyboard's send action takes the same path as the send button; mSend is assigned
		// just below, and the listener fires only after setup.
		mMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					onClick(mSend);
					handled = true;
				}
				return handled;
			}
		});
        mSend = (ImageButton) parent.findViewById(R.id.chat_btn_send);
		mSend.setOnClickListener(this);

		// Initialize log block
		mLogBlock = mBottomBar.findViewById(R.id.log_block);
		initLoginBar();

        // Initialize list
        mAdapter = new ChatAdapter(getActivity());
        ListView list = (ListView) parent.findViewById(android.R.id.list);
        list.setAdapter(mAdapter);
	    // Tapping another user's line while logged in appends "@user " to the draft as a mention.
	    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position,
				    long id) {
			    ChatItem item = mAdapter.getItem(position);
			    if (!item.isServerMsg() && mLogged) {
				    mMessage.append("@" + item.getUser() + " ");
			    }
		    }
	    });
	    // A long press copies the message text to the clipboard, labelled with its sender.
	    list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		    @Override
		    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
				    long id) {
			    ChatItem item = mAdapter.getItem(position);
			    ClipboardManager clipboard =
					    (ClipboardManager) getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
			    ClipData clip = ClipData.newPlainText("Chat Msg from " + item.getUser(),
					    item.getMessage());
			    clipboard.setPrimaryClip(clip);
			    Toast.makeText(getActivity(), "Message Copied to Clipboard",
					    Toast.LENGTH_SHORT).show();
			    return true;
		    }
	    });
    }

	/**
	 * Work-around method to call when occurs a login or log out
	 * to reinitialize credentials and UI elements.
	 */
	public void initForLogChange() {
		initCredentials();
		initChatBot();
		initLoginBar();
	}

    /**
     * When logged in, uses the stored username and OAUTH_PREFIX plus the stored token; when logged
     * out, uses the CHAT_TWITCH_UN and CHAT_TWITCH_PS constants.
     */
    public void initCredentials() {
	    SettingsHelper settingsHelper = new SettingsHelper(getActivity());
	    mLogged = settingsHelper.isLogged();
	    mUsername = mLogged ? settingsHelper.getUsername()
			    : Constants.CHAT_TWITCH_UN;
	    mOAuth = (mLogged ? Constants.OAUTH_PREFIX + settingsHelper.getOAuth()
			    : Constants.CHAT_TWITCH_PS);
    }

	/**
	 * Needs mLogBlock from onActivityCreated; the block is shown, with a click handler, only when
	 * logged out.
	 */
	public void initLoginBar() {
		if (!mLogged) {
			mLogBlock.setVisibility(View.VISIBLE);
			mLogBlock.setOnClickListener(this);
		} else {
			mLogBlock.setVisibility(View.GONE);
		}
	}

    /**
     * Drops any existing bot first, then builds a new one with the current mUsername. It connects
     * at once only when the fragment is resumed; otherwise onResume calls connectChat later.
     */
    public void initChatBot() {
	    AppUtils.i(TAG, "initChatBot(): initializing bot");
	    if (mBot != null) {
		    disconnectChat();
	    }
        mBot = new ChatBot(mUsername);
	    mBot.setChatListener(this);
	    if (isResumed()) {
		    AppUtils.i(TAG, "initChatBot(): calling connectChat()");
		    connectChat();
	    }
    }

    /**
     * Sends mOAuth as the server password. A null bot is rebuilt instead, and initChatBot connects
     * it if the fragment is resumed.
     */
    public void connectChat() {
	    AppUtils.i(TAG, "connectChat(): Called");
	    if (mAllowReconnect) {
		    if (mBot != null) {
			    AppUtils.i(TAG, "connectChat(): bot is not null");
			    if (!mBot.isConnected()) {
				    AppUtils.i(TAG, "connectChat(): connecting chat");
				    onNotice("Connecting...");
				    new IRCConnection().execute(mOAuth);
			    }
		    } else {
			    AppUtils.i(TAG, "connectChat bot is null");
			    initChatBot();
		    }
	    }
    }

    public void disconnectChat() {
	    AppUtils.i(TAG, "disconnectChat(): Called");
	    // Pending incoming items and outgoing sends are discarded, so nothing queued for the old
	    // connection runs later.
	    mInHandler.removeCallbacksAndMessages(null);
	    mOutHandler.removeCallbacksAndMessages(null);
	    // The bot is let go here, so a bot created before the task runs is not touched by it.
	    final ChatBot bot = mBot;
	    mBot = null;
	    // Disconnect and dispose do network and thread work, so they run off the main thread; any
	    // error is only logged.
	    new AsyncTask<Void, Void, Void>() {
		    @Override
		    protected Void doInBackground(Void... params) {
			    try {
				    if (bot != null) {
					    bot.disconnect();
					    bot.dispose();
				    }
			    } catch (Exception e) {
				    AppUtils.e(TAG, "disconnectChat(): Exception thrown when disconnecting", e);
			    }
			    return null;
		    }
	    }.execute();
	    // The notice is added at once, before the background disconnect finishes.
	    onNotice("Disconnected");
    }

	public void setAllowReconnect(boolean allowReconnect) {
		AppUtils.i(TAG, "setAllowReconnect(): Called");
		mAllowReconnect = allowReconnect;
	}

    @Override
    public void onResume() {
	    AppUtils.i(TAG, "onResume(): Called");
        super.onResume();
        // The connection lives only between onResume and onPause.
        connectChat();
    }

    @Override
    public void onPause() {
	    AppUtils.i(TAG, "onPause(): Called");
        disconnectChat();
        super.onPause();
    }

    @Override
    public void onDestroy() {
	    AppUtils.i(TAG, "onDestroy(): Called");
	    // onPause has normally disconnected already and left mBot null, so this runs only if a bot
	    // was built again afterwards.
	    if (mBot != null) {
		    disconnectChat();
	    }
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }
        super.onDestroy();
    }

	@Override
	public void onClick(View view) {
        switch (view.getId()) {
	        case R.id.chat_btn_emoticon:
		        if (getArguments() != null) {
			        String channel = getArguments().getString(Constants.ARG_CHANNEL_NAME);
			        if (!TextUtils.isEmpty(channel) && getFragmentManager() != null) {
				        EmoticonPicker picker = EmoticonPicker.getInstance(channel);
				        picker.show(getFragmentManager(), EmoticonPicker.TAG);
			        }
		        }
		        break;
            case R.id.chat_btn_send:
                // Trimmed text is sent through mOutHandler and also shown locally as a user line
                // under mUsername; blank input is ignored.
                String message = mMessage.getText().toString().trim();

                if (!TextUtils.isEmpty(message)) {
                    mOutHandler.post(new MessageRunnable(message));
                    onMessage(mUsername, message, false);
                    mMessage.getEditableText().clear();
		            mMessage.clearFocus();
		            ViewUtils.requestKeyboard(getActivity(), false);
                }
                break;
	        case R.id.log_block:
		        mCallback.launchLogin();
		        break;
        }
	}

	@Override
	public void onMessage(String sender, String message, boolean server) {
		// Called from the bot's threads as well as locally; the item is stamped with the current
		// time and never marked admin.
		ChatItem item = new ChatItem(System.currentTimeMillis(),
				sender, message, false, server);
		mInHandler.post(new IncomingMessage(item));
	}

	@Override
	public void onNotice(String message) {
		ChatItem item = new ChatItem(System.currentTimeMillis(),
				mUsername, message, false,
				true);
		mInHandler.post(new IncomingMessage(item));
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
	                                      String key) {
		// Only the show-time key matters; its new value goes to the adapter while the fragment is
		// still added.
		if (key.equalsIgnoreCase(SettingsHelper.PREF_KEY_SHOW_TIME)) {
			boolean isUsed = sharedPreferences.getBoolean(key, false);
			if (isAdded() && mAdapter != null) {
				mAdapter.setUseTimestamp(isUsed);
			}
		}
	}

    public class IRCSendMessage extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... message) {
            try {
	            // Runs on an AsyncTask thread; a send failure is only printed, and the text is
	            // returned either way.
	            mBot.sendMessage(mChannelName, message[0]);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return message[0];
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    public class IRCConnection extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... args) {
	        // Skipped once the fragment is no longer added. The channel is set before connect
	        // because the bot joins it from onConnect.
	        if (isAdded()) {
		        try {
			        String oauth = args[0];
			        if (mBot == null) {
				        initChatBot();
			        }
			        mBot.setChannel(mChannelName);
			        mBot.connect(Constants.TWITCH_IRC_URI, Constants.TWITCH_IRC_PORT, oauth);
		        } catch (Exception e) {
			        e.printStackTrace();
		        }
	        }
	        return null;
        }
    }

	/**
	 * Returns the users the bot knows for this channel; needs a live mBot.
	 */
	public User[] getUserList() {
		return mBot.getUsers(mChannelName);
	}

	/**
	 * Android Helper classes to send stuff to handlers
	 */
    private class IncomingMessage implements Runnable {

	    private ChatItem mItem;

	    public IncomingMessage(ChatItem item) {
		    this.mItem = item;
	    }

	    @Override
        public void run() {
            // If the fragment is detached or the adapter is gone, the item is dropped and this
            // runnable is removed from mInHandler.
            if (isAdded() && mAdapter != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.add(mItem);
                    }
                });
            } else {
                mInHandler.removeCallbacks(this);
            }
        }
    }

    private class MessageRunnable implements Runnable {

        private String mMessage;

        public MessageRunnable(String message) {
            this.mMessage = message;
        }

        @Override
        public void run() {
            // Each send starts its own IRCSendMessage task, so the network write runs off the
            // handler's thread.
            new IRCSendMessage().execute(mMessage);
        }
    }
}
