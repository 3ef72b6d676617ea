/*
 * Serves a fixed HTML page from a local HttpServer and sends the app's HTTP traffic to it through
 * the http.proxyHost and http.proxyPort properties, so the FAQ activity's request reaches this
 * handler, which records each query string. open() builds the activity, lets it load, clicks the
 * second row if there are rows, tears the activity down and returns the list for later reads. The
 * tests cover which links are kept, caching across opens, the language query, and the error toast
 * followed by pull-to-refresh.
 */
package hide.whatsappstatus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import hide.whatsappstatus.helper.Constants;
import hide.whatsappstatus.model.FaqItem;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** FAQ and its language preference against a page served on 127.0.0.1. */
public class WhatsAppFaqActivityTest extends AppTest {
	/**
	 * The two links the activity should keep; the page also carries an unrelated link that must be
	 * dropped.
	 */
	static final String L1 = "http://www.whatsapp.com/faq/en/android/123", L2 = "http://www.whatsapp.com/faq/en/android/456";
	HttpServer server;
	final List<String> queries = new ArrayList<>();
	/**
	 * Not final: emptyPageThenRefresh replaces the page, and the handler reads the current value
	 * on each request.
	 */
	String page = "<a href='" + L1 + "'>How to back up</a><a href='http://example.com/x'>Other</a><a href='" + L2 + "'>How to restore</a>";

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system pick a free port, which is then read back for the proxy setting.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			// Records the query so tests can check the language sent and count the fetches.
			queries.add(x.getRequestURI().getQuery());
			byte[] b = page.getBytes("UTF-8");
			x.getResponseHeaders().add("Content-Type", "text/html");
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			// Closing the exchange ends the response.
			x.close();
		});
		server.start();
		// Plain HTTP connections in this JVM go through the proxy, so requests for the real host
		// reach this server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		// AsyncTasks run inline, so the fetch completes within the looper idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stop() {
		// Cleared so that later tests in the same JVM connect directly again.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	ListView open() {
		ActivityController<WhatsAppFaqActivity> c = Robolectric.buildActivity(WhatsAppFaqActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = c.get().findViewById(R.id.listView);
		// Clicks the second row only when the list is non-empty, so open() also works on a page
		// with no matches.
		if (lv.getAdapter() != null && lv.getCount() > 0) lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		c.pause().stop().destroy();
		return lv;
	}

	/** Lists the matching links, a tap opens one, a reopen uses the cache, the chosen language is fetched. */
	@Test
	public void faq() {
		ListView lv = open();
		// The unrelated link is filtered out, leaving the two matching ones in page order.
		assertEquals(2, lv.getCount());
		assertEquals("How to back up", ((FaqItem) lv.getItemAtPosition(0)).getTitle());
		assertEquals("How to restore", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.txt_list_item_faq_title)).getText().toString());
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		// The click on position 1 opened the second link.
		assertEquals(L2, i.getDataString());
		// The first fetch asks for English by default.
		assertEquals("forum=android&l=en", queries.get(0));

		assertEquals(2, open().getCount());
		// The second open loaded from the cache, since no new request arrived.
		assertEquals(1, queries.size());

		// The language is set through the preferences screen, where the next open reads it.
		ActivityController<EditPreferences> p = Robolectric.buildActivity(EditPreferences.class).setup();
		((ListPreference) p.get().getPreferenceScreen().findPreference(Constants.USER_PREF_KEY_FAQ_LANGUAGE)).setValue("es");
		p.pause().stop().destroy();
		assertEquals(2, open().getCount());
		// The changed language forces a fresh fetch, this time with l=es.
		assertEquals("forum=android&l=es", queries.get(1));
	}

	/** A page without FAQ links shows the network-error toast; a pull-to-refresh then shows the links. */
	@Test
	public void emptyPageThenRefresh() {
		page = "<a href='http://example.com/x'>Other</a>";
		ActivityController<WhatsAppFaqActivity> c = Robolectric.buildActivity(WhatsAppFaqActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = c.get().findViewById(R.id.listView);
		assertEquals(0, lv.getCount());
		assertEquals(app.getString(R.string.network_error_please_check_your_connection), ShadowToast.getTextOfLatestToast());
		page = "<a href='" + L1 + "'>How to back up</a>";
		// onRefresh is called directly, as the pull gesture would call it.
		c.get().onRefresh();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, lv.getCount());
		c.pause().stop().destroy();
	}
}
