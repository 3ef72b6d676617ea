/*
 * Shows the main list of saved conversations, kept in the local database, with ads placed between
 * the rows, and a navigation drawer and toolbar menu for sharing, rating and other screens. Each
 * time the activity starts, and each time a message event arrives on the EventBus, a
 * LoadConversationsTask reads the conversations off the main thread and hands the sorted list to
 * the adapter. The loadTask field is shared between the lifecycle methods, the event handler and
 * the task, so that only the newest load updates the list. Swiping a row deletes it from the
 * database and from the adapter. Tapping a row opens the chat screen unless an interstitial ad is
 * shown instead.
 */
package hide.whatsappstatus;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ShareEvent;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.hudomju.swipe.SwipeToDismissTouchListener;
import com.hudomju.swipe.adapter.ListViewAdapter;
import com.plusedroid.ads.AdManager;
import com.plusedroid.generics.apprater.AppRater;

import hide.whatsappstatus.adapter.ConversationAdapterWithAds;
import hide.whatsappstatus.adapter.NativeExpressAdapterManager;
import hide.whatsappstatus.events.WhatsappMessageEvent;
import hide.whatsappstatus.helper.WhatsDatabase;
import hide.whatsappstatus.model.Contact;
import hide.whatsappstatus.model.Conversation;
import hide.whatsappstatus.model.Message;
import hide.whatsappstatus.utils.PermissionsValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
	public static final int REQUEST_NOTI_LISTENER_PERMISSION = 15;
	public static final int MANDATORY_PERMISSIONS_REQUEST = 99;
	public static final String GOOGLE_PLAY_LINK = "https://play.google.com/store/apps/details?id=%s";
	private SharedPreferences preferences;
	private PermissionsValidator permissionsValidator;
	private ListView conversationList;
	private ConversationAdapterWithAds conversationAdapter;
	private WhatsDatabase database;
	/**
	 * Set by the row click handler just before openChatActivity, which reads it and passes it on
	 * as the "conversation_id" extra.
	 */
	private long openedConversationId;
	private NotificationManager notificationManager;
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
	private NavigationView navigationView;
	private AdManager adManager;
	/**
	 * Points to the most recently started load, or is null when none is waiting.
	 * applyConversations accepts a result only from the task this field still points to, and
	 * onStop cancels whatever it holds.
	 */
	private LoadConversationsTask loadTask = null;
	/**
	 * The toolbar's navigation button. It is found in onCreate by its content description and is
	 * the target of the first-run hints.
	 */
	private View navigationButtonView;
	private FirebaseRemoteConfig remoteConfig;

	/**
	 * Static so that any Context can call it. The text is the install string, the app name, and
	 * the store URL with this app's package name filled into the %s of GOOGLE_PLAY_LINK. It is
	 * sent as plain text through a system chooser.
	 */
	public static void shareTextUrl(Context ctx) {
		String packageName = ctx.getApplicationContext().getApplicationInfo().packageName;
		String message = ctx.getResources().getString(R.string.install) +
				" " + ctx.getResources().getString(R.string.app_name) +
				" " + String.format(GOOGLE_PLAY_LINK, packageName);
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		share.putExtra(Intent.EXTRA_SUBJECT, ctx.getResources().getString(R.string.app_name));
		share.putExtra(Intent.EXTRA_TEXT, message);
		ctx.startActivity(Intent.createChooser(share, ctx.getResources().getString(R.string.share)));
	}

	private void requestMandatoryPermissions() {
		ActivityCompat.requestPermissions(this, PermissionsValidator.MANDATORY_PERMISSIONS, MANDATORY_PERMISSIONS_REQUEST);
	}

	private void createConversationAdapter() {
		conversationAdapter = new ConversationAdapterWithAds(this, 3, 3);
	}

	/**
	 * CLEAR_TOP reuses a chat activity that is already in the task and drops anything above it,
	 * rather than stacking a second copy.
	 */
	private void openChatActivity() {
		Intent startChatIntent = new Intent(this, ChatActivity.class);
		startChatIntent.putExtra("conversation_id", openedConversationId);
		startChatIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(startChatIntent);
	}

	private void showHints() {
		ShowcaseConfig config = new ShowcaseConfig();
		config.setDelay(500); // half second between each showcase view

		// The library uses the sequence id to remember that this sequence was already shown, so
		// the two hints play once, one after the other, as each is dismissed by touch.
		MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, "155481");
		sequence.setConfig(config);

		MaterialShowcaseView showHintMenu = new MaterialShowcaseView.Builder(this)
				.setTarget(navigationButtonView)
				.setDelay(200)
				.setDismissOnTouch(true)
				.setContentText(getString(R.string.hint_menu))
				.setDismissText(getString(R.string.dismiss_hint_text))
				.setShapePadding(10)
				.setFadeDuration(200)
				.setMaskColour(ContextCompat.getColor(this, R.color.hints_background))
				.build();
		MaterialShowcaseView showHintChatSyncing = new MaterialShowcaseView.Builder(this)
				.setTarget(navigationButtonView)
				.setDelay(200)
				.setDismissOnTouch(true)
				.setContentText(getString(R.string.hint_swipe_to_delete))
				.setDismissText(getString(R.string.dismiss_hint_text))
				.setFadeDuration(200)
				.setMaskColour(ContextCompat.getColor(this, R.color.hints_background))
				.build();
		sequence.addSequenceItem(showHintMenu);
		sequence.addSequenceItem(showHintChatSyncing);
		sequence.start();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onInconmingWhatsappNotification(WhatsappMessageEvent event) {
		// Runs on the main thread because of ThreadMode.MAIN. It cancels the app's notification
		// with this fixed id, then starts a new load. Once loadTask points to the new task, any
		// earlier task still running has its result thrown away.
		notificationManager.cancel(984756);
		loadTask = new LoadConversationsTask();
		loadTask.execute();
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		// syncState after the restored state is applied makes the drawer icon match whether the
		// drawer is open or closed.
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu__main__activity, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Every branch, including an id that matches none of them, falls through to close the
		// drawer and report the item as handled.
		if (id == R.id.nav_more_apps) {
			startActivity(new Intent(this, MoreAppsActivity.class));
		} else if (id == R.id.nav_rate) {
			AppRater.rateNow(this);
		} else if (id == R.id.nav_share_app) {
			Answers.getInstance().logShare(new ShareEvent()
					.putMethod("Nav-Share")
					.putContentType("google-play-url"));
			shareTextUrl(this);
		} else if (id == R.id.nav_preferences) {
			startActivity(new Intent(this, EditPreferences.class));
		} else if (id == R.id.nav_about) {
			startActivity(new Intent(this, AboutActivity.class));
		} else if (id == R.id.nav_faqs) {
			startActivity(new Intent(this, WhatsAppFaqActivity.class));
		}

		drawerLayout.closeDrawer(GravityCompat.START);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first. The activity is left only when the drawer is already
		// closed.
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean cosumedItemSelection = true;

		switch (item.getItemId()) {
			case R.id.menuShare:
				Answers.getInstance().logShare(new ShareEvent()
						.putMethod("Menu-Share")
						.putContentType("google-play-url"));
				shareTextUrl(MainActivity.this);
				break;
			case R.id.menuNewConversation:
				// The remote value is passed to the ad manager as the chance of showing an
				// interstitial. When an ad is shown, the contact picker is not opened for this
				// tap. SINGLE_TOP reuses the picker if it is already on top.
				double displayChance = remoteConfig.getDouble("ads_primary_action_points");
				if (!adManager.displayInterstitial(displayChance)) {
					Intent pickContactIntent = new Intent(MainActivity.this, WhatsappPickContactActivity.class);
					pickContactIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(pickContactIntent);
				}
				break;
			default:
				// Ids this menu does not handle, such as the drawer toggle's home button, go to
				// the base class.
				cosumedItemSelection = super.onOptionsItemSelected(item);
				break;
		}
		return cosumedItemSelection;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Timber.d("MainActivity onCreate");

		// Set the background to null as early in the creation as possible.
		getWindow().setBackgroundDrawable(null);

		Timber.tag(MainActivity.class.getSimpleName());

		remoteConfig = FirebaseRemoteConfig.getInstance();

		// Only interstitials are set up here. The native ads in the list are handled by the
		// adapter's own pause, resume and destroy calls.
		adManager = new AdManager.AdManagerBuilder(this)
				.enableInterstitialsWithUnitId(R.string.INTERSTITIAL_UNIT_ID)
				.build();

		adManager.initializeAds();

		conversationList = (ListView) findViewById(R.id.lista_contactos);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.mipmap.ic_menu_white_36dp);
		toolbar.setNavigationContentDescription("up");
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		ArrayList<View> outViews = new ArrayList<>();
		// The "up" content description set a few lines above is the only way the navigation button
		// is found, so the two strings must stay the same.
		toolbar.findViewsWithText(outViews, "up", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		navigationButtonView = outViews.get(0);

		drawerToggle = new ActionBarDrawerToggle(
				this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}
		};
		// The toggle both listens to the drawer and draws the hamburger icon. syncState sets the
		// icon from the drawer's current state.
		drawerLayout.addDrawerListener(drawerToggle);
		drawerToggle.syncState();

		navigationView = (NavigationView) findViewById(R.id.activity_main_nav_view);
		if (navigationView != null) {
			navigationView.setNavigationItemSelectedListener(this);
		}

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		permissionsValidator = new PermissionsValidator(this);
		database = WhatsDatabase.getInstance(this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		SwipeToDismissTouchListener<ListViewAdapter> swipeToDeleteListener =
				new SwipeToDismissTouchListener<>(
						new ListViewAdapter(conversationList),
						new SwipeToDismissTouchListener.DismissCallbacks<ListViewAdapter>() {
							// Filled in by canDismiss and read later by deleteConversationAt.
							// canDismiss must therefore run for a row before that row's dismiss.
							Conversation selectedConversation;

							@Override
							public boolean canDismiss(int position) {
								// Ad rows and positions past the adapter's count cannot be swiped.
								// For those the cached conversation is cleared, so a later delete
								// does nothing.
								if (conversationAdapter.getItemViewType(position) != NativeExpressAdapterManager.ViewTypes.NORMAL_VIEW.mValue ||
										position >= conversationAdapter.getCount()) {
									selectedConversation = null;
									return false;
								}
								selectedConversation = (Conversation) conversationAdapter.getItem(position);
								return true;
							}

							@Override
							public void onDismiss(ListViewAdapter view, int position) {
								deleteConversationAt(view, position);
							}

							@Override
							public void onPendingDismiss(ListViewAdapter view, int position) {
								// A pending dismiss is left as it is. The row is deleted only when
								// onDismiss fires.
								ignorePendingDismiss(view, position);
							}

							public void ignorePendingDismiss(ListViewAdapter view, int position) {
							}

							// Deletes from the database first, then removes the row from the
							// adapter at the swiped position.
							public void deleteConversationAt(ListViewAdapter view, int position) {
								if (selectedConversation != null) {
									database.deleteConversation(selectedConversation.getConversationId());
									conversationAdapter.remove(position);
								}
							}
						}
				);
		swipeToDeleteListener.setDismissDelay(50L);
		conversationList.setOnTouchListener(swipeToDeleteListener);
		// Gives the swipe listener the list's scroll events, so scrolling and swiping do not fight
		// over the same gesture.
		conversationList.setOnScrollListener((AbsListView.OnScrollListener) swipeToDeleteListener.makeScrollListener());
		conversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// Clicks on ad rows are ignored. On a conversation row, an interstitial may be
				// shown in place of opening the chat, with the same remote chance as the
				// new-conversation menu item.
				if (conversationAdapter.getItemViewType(position) != NativeExpressAdapterManager.ViewTypes.NORMAL_VIEW.mValue) {
					return;
				}
				if (!adManager.displayInterstitial(remoteConfig.getDouble("ads_primary_action_points"))) {
					Conversation conversation = (Conversation) conversationList.getAdapter().getItem(position);
					openedConversationId = conversation.getConversationId();
					Timber.d("Starting ChatActivity from MainActivity.");
					Timber.d("Conversation Id : %s", openedConversationId);
					openChatActivity();
				}
			}
		});
		// The listeners above read conversationAdapter only when events fire, so it only has to
		// exist by the time onResume attaches it to the list.
		createConversationAdapter();
		showHints();
		AppRater.app_launched(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Without all mandatory permissions, the intro screen is opened and this activity finishes
		// without loading or registering for events. Otherwise a fresh load starts and the
		// activity subscribes to message events until onStop.
		if (!permissionsValidator.allMandatoryPermissionsGranted()) {
			startActivity(new Intent(this, IntroActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
		} else {
			if (!permissionsValidator.allMandatoryPermissionsGranted()) {
				requestMandatoryPermissions();
			}

			loadTask = new LoadConversationsTask();
			loadTask.execute();
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Setting the adapter here, and not once in onCreate, attaches it again after every pause,
		// just before its native ads are resumed.
		conversationList.setAdapter(conversationAdapter);
		conversationAdapter.resumeNativeAds();
	}

	@Override
	protected void onPause() {
		conversationAdapter.pauseNativeAds();
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Unregisters first so that no event can start a new load after the current task is
		// cancelled. cancel(false) does not interrupt work already running.
		EventBus.getDefault().unregister(this);
		if (loadTask != null) {
			loadTask.cancel(false);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		conversationAdapter.destroyNativeAds();
		super.onDestroy();
	}

	/**
	 * Inner, non-static class, so it uses the activity's database, adapter and loadTask fields
	 * directly.
	 */
	class LoadConversationsTask extends AsyncTask<Void, Void, ArrayList<Conversation>> {

		private LoadConversationsTask() {
		}

		@Override
		protected ArrayList<Conversation> doInBackground(Void... voids) {
			return loadConversations(voids);
		}

		@Override
		protected void onPostExecute(ArrayList<Conversation> conversations) {
			applyConversations(conversations);
		}

		@SuppressWarnings("unchecked")
		protected ArrayList<Conversation> loadConversations(Void... voids) {
			// Runs on the background thread. For each conversation it fetches the last message,
			// copies its text and time, and fills in the contact's name when that contact exists.
			ArrayList<Conversation> conversations = database.getAllConversations();
			Iterator<Conversation> conversationIterator = conversations.iterator();

			while (conversationIterator.hasNext()) {
				Conversation conversation = conversationIterator.next();
				Message message = database.getLastConversationMessage(conversation.getConversationId());
				// Conversations with no message at all are removed through the iterator, which
				// avoids a ConcurrentModificationException while looping.
				if (message != null) {
					conversation.setLastMessage(message.getText());
					conversation.setWhen(message.getWhen());
					Contact contact = database.getContactById(conversation.getWithUser());
					if (contact != null) {
						conversation.setWithUserName(contact.getName());
					}
				} else {
					conversationIterator.remove();
				}
			}

			Collections.sort(conversations, new Comparator<Conversation>() {
				@Override
				public int compare(Conversation lhs, Conversation rhs) {
					return compareByWhenDescending(lhs, rhs);
				}

				public int compareByWhenDescending(Conversation lhs, Conversation rhs) {
					// Newest first: if lhs.when is 200 and rhs.when is 100, it returns -1, so lhs
					// sorts ahead. Equal times give 0, and their order stays as it was because the
					// sort is stable.
					return lhs.getWhen() == rhs.getWhen() ? 0 : (lhs.getWhen() < rhs.getWhen() ? 1 : -1);
				}
			});

			return conversations;
		}

		protected void applyConversations(ArrayList<Conversation> conversations) {
			// A result from a task that was cancelled, or that a newer load replaced, is thrown
			// away. Clearing loadTask only for the current task lets onStop skip cancelling.
			if (loadTask == this && !isCancelled()) {
				conversationAdapter.setConversations(conversations);
				loadTask = null;
			}
		}
	}
}
