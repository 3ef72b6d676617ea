/*
 * Tests MainActivity's conversation list against a seeded database: start() grants everything,
 * saves four conversations through the AppTest helper and sets up the activity. row() reads a list
 * row as text, hint() finds the showcase overlay in the decor view, and swipe() fakes a horizontal
 * drag. AsyncTasks run inline and the main looper is idled by hand, so every load and event
 * finishes before an assertion. Each test gets a fresh activity, which stop() tears down.
 */
package hide.whatsappstatus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import hide.whatsappstatus.adapter.NativeExpressAdapterManager;
import hide.whatsappstatus.events.WhatsappMessageEvent;
import hide.whatsappstatus.model.Conversation;
import hide.whatsappstatus.model.Message;
import hide.whatsappstatus.services.WhatsappNotificationListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/** MainActivity started as granted over three conversations and an empty one. */
public class MainActivityTest extends AppTest {
	/**
	 * H is one hour in milliseconds; T is a fixed base time, so message times and their HH:mm text
	 * are predictable.
	 */
	static final long H = 3600000, T = 1500000000000L;
	ActivityController<MainActivity> c;
	MainActivity a;
	ListView list;
	Conversation ann, bob;

	@Before
	public void start() {
		// AsyncTasks run on the calling thread, so loads started by the activity complete inside
		// idle calls rather than on a pool.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		AppStart.grantAll(app);
		ann = conversation("Ann", 2, "hi", T);
		bob = conversation("Bob", 0, "yo", T + 2 * H);
		// Cy's newest message is at T+H, so Cy sorts between Bob (T+2H) and Ann (T).
		conversation("Cy", 1, "so", T - H, "ok", T + H);
		// Dee has no messages and must not appear in the list.
		conversation("Dee", 0);
		c = Robolectric.buildActivity(MainActivity.class).setup();
		a = c.get();
		// Flushes posted main-thread work so the adapter is filled before the tests read it.
		idle(0);
		list = a.findViewById(R.id.lista_contactos);
	}

	@After
	public void stop() {
		c.pause().stop().destroy();
	}

	void idle(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	/**
	 * Renders row i through the adapter and joins name, text, time and unread badge with '|',
	 * writing '-' for any view that is not VISIBLE; for example Bob with no unread messages gives
	 * "Bob|yo|<time>|-|".
	 */
	String row(int i) {
		View v = list.getAdapter().getView(i, null, list);
		String s = "";
		for (int id : new int[]{R.id.nombre, R.id.texto, R.id.hora, R.id.tvNotReaded}) {
			TextView t = v.findViewById(id);
			s += (t.getVisibility() == View.VISIBLE ? t.getText() : "-") + "|";
		}
		return s;
	}

	/**
	 * Returns the first MaterialShowcaseView directly under the window decor, or null when no hint
	 * is showing.
	 */
	View hint(Activity x) {
		ViewGroup d = (ViewGroup) x.getWindow().getDecorView();
		for (int i = 0; i < d.getChildCount(); i++) {
			if (d.getChildAt(i) instanceof MaterialShowcaseView) return d.getChildAt(i);
		}
		return null;
	}

	void swipe(int pos) {
		// The drag runs along the row's vertical centre; x goes 5, 95, 185, 275 over event times 0
		// to 3, and the final 100 ms idle lets delayed work posted by the swipe run.
		float y = (list.getChildAt(pos).getTop() + list.getChildAt(pos).getBottom()) / 2f;
		int[] acts = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < 4; i++) list.dispatchTouchEvent(MotionEvent.obtain(0, i, acts[i], 5 + i * 90, y, 0));
		idle(100);
	}

	/** Newest first with name, last message, time and badge; no empty conversation; a hidden ad row after three. */
	@Test
	public void listsConversations() {
		SimpleDateFormat f = new SimpleDateFormat("HH:mm");
		ListAdapter ad = list.getAdapter();
		// Three conversations plus one ad row; Dee is left out.
		assertEquals(4, ad.getCount());
		assertEquals("Bob|yo|" + f.format(T + 2 * H) + "|-|", row(0));
		assertEquals("Cy|ok|" + f.format(T + H) + "|1|", row(1));
		assertEquals("Ann|hi|" + f.format(T) + "|2|", row(2));
		assertEquals(NativeExpressAdapterManager.ViewTypes.NATIVE_AD_VIEW.mValue, ad.getItemViewType(3));
		// The ad row at position 3 is laid out but its container is hidden.
		assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.adViewContainer).getVisibility());
		// An ad row past the wrap limit reuses the stored ad of its wrapped slot.
		ViewGroup first = ad.getView(15, null, list).findViewById(R.id.adViewContainer);
		ViewGroup second = ad.getView(15, null, list).findViewById(R.id.adViewContainer);
		assertSame(ad.getItem(3), ad.getItem(15));
		// The first render of position 15 leaves the container empty, and a second render of the
		// same position gives it one child.
		assertEquals(0, first.getChildCount());
		assertEquals(1, second.getChildCount());
	}

	/**
	 * Two events back to back show the newest load, and clear notification 984756; a new sender's notification shows on top with the large icon as avatar.
	 */
	@Test
	public void reloadKeepsNewestLoad() throws InterruptedException {
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// Posts the notification that the reload must cancel.
		nm.notify(984756, new Notification());
		database.saveMessage(new Message(ann.getConversationId(), ann.getWithUser(), "new1", T + 3 * H));
		EventBus.getDefault().post(new WhatsappMessageEvent());
		database.saveMessage(new Message(bob.getConversationId(), bob.getWithUser(), "new2", T + 4 * H));
		// No idle runs between the two events, so both reloads are queued before either shows, and
		// the list must end in the state of the later one.
		EventBus.getDefault().post(new WhatsappMessageEvent());
		idle(0);
		assertTrue(row(0).startsWith("Bob|new2|"));
		assertTrue(row(1).startsWith("Ann|new1|"));
		assertNull(shadowOf(nm).getNotification(984756));
		Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		icon.eraseColor(0xFFFF8800);
		// A new sender, Eve, arrives through the notification listener service itself, with a
		// solid-colour 48x48 large icon.
		Robolectric.buildService(WhatsappNotificationListener.class).create().get().onNotificationPosted(new StatusBarNotification(
				"com.whatsapp", "com.whatsapp", 1, null, 0, 0, new Notification.Builder(app, "c").setContentTitle("Eve")
				.setContentText("new3").setLargeIcon(icon).build(), Process.myUserHandle(), null, T + 5 * H));
		idle(0);
		// Eve is newest (T+5H) and has one unread message, so she leads the list.
		assertEquals("Eve|new3|" + new SimpleDateFormat("HH:mm").format(T + 5 * H) + "|1|", row(0));
		ImageView avatar = list.getAdapter().getView(0, null, list).findViewById(R.id.img_list_item_contact_icon);
		// The avatar loads asynchronously, so the test polls up to 200 times at 10 ms, idling the
		// looper each time, until a drawable is set.
		for (int i = 0; i < 200 && avatar.getDrawable() == null; i++) {
			Thread.sleep(10);
			idle(0);
		}
		// The pixel colour shows that the avatar came from the notification's large icon.
		assertEquals(0xFFFF8800, ((GlideBitmapDrawable) avatar.getDrawable()).getBitmap().getPixel(1, 1));
	}

	/** A swipe deletes a conversation from list and database; the ad row cannot be swiped. */
	@Test
	public void swipeDeletes() {
		// Gives the ad row height, so the swipe at row 3 has a vertical centre inside it.
		list.getChildAt(3).setMinimumHeight(100);
		idle(0);
		swipe(3);
		// Swiping the ad row changes nothing.
		assertEquals(4, list.getAdapter().getCount());
		swipe(0);
		// Deleting Bob leaves Cy and Ann, and with only two conversations there is no ad row.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(row(0).startsWith("Cy|"));
		assertNull(database.getConversationById(bob.getConversationId()));
		// Cy, Ann and the empty Dee remain in the database.
		assertEquals(3, database.getAllConversations().size());
	}

	/** Share, rate, about and more apps from the drawer. */
	@Test
	public void drawerItems() {
		Menu m = ((NavigationView) a.findViewById(R.id.activity_main_nav_view)).getMenu();
		// Calls the selection handler directly instead of opening the drawer.
		a.onNavigationItemSelected(m.findItem(R.id.nav_share_app));
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		assertEquals("Install Hidden Chats https://play.google.com/store/apps/details?id=hide.whatsappstatus",
				((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		a.onNavigationItemSelected(m.findItem(R.id.nav_rate));
		assertEquals("market://details?id=hide.whatsappstatus", shadowOf(app).getNextStartedActivity().getDataString());
		a.onNavigationItemSelected(m.findItem(R.id.nav_about));
		// Robolectric records started intents without launching them, so each target screen is
		// built by hand from the recorded intent.
		Activity ab = Robolectric.buildActivity(AboutActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("Hidden Chats", ((TextView) ab.findViewById(R.id.about_app_name)).getText().toString());
		assertEquals("1.0", ((TextView) ab.findViewById(R.id.about_version)).getText().toString());
		a.onNavigationItemSelected(m.findItem(R.id.nav_more_apps));
		MoreAppsActivity ma = Robolectric.buildActivity(MoreAppsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// The list is the second child of the current fragment's root view.
		ListView l = (ListView) ((ViewGroup) ma.getCurrentFragment().getView()).getChildAt(1);
		l.performItemClick(null, 0, 0);
		// The item click is logged under the Answers tag with the app's package name, and it then
		// opens that app's store page.
		assertTrue(ShadowLog.getLogsForTag("Answers").stream().anyMatch(e -> e.msg.contains("com.example.moreapps.notes")));
		assertEquals("market://details?id=com.example.moreapps.notes", shadowOf(app).getNextStartedActivity().getDataString());
	}

	/** The first start shows two hints one after the other, a later start none. */
	@Test
	public void hintsOnce() {
		// Each hint appears after a delay: idling one second lets it show, and clicking it
		// dismisses it so the next one can appear.
		for (int i = 0; i < 2; i++) {
			idle(1000);
			hint(a).performClick();
		}
		idle(1000);
		assertNull(hint(a));
		// A second activity built after the first is destroyed must show no hint, so the shown
		// state outlives one instance; c is replaced so that stop() tears down the new activity.
		c.pause().stop().destroy();
		c = Robolectric.buildActivity(MainActivity.class).setup();
		idle(1000);
		assertNull(hint(c.get()));
	}
}
