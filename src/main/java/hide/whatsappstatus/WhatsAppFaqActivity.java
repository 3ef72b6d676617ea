/*
 * Shows a list of FAQ entries and, on a tap, opens the entry's URL with a view intent after an
 * interstitial ad step. The list is loaded by a background task on every resume and on each
 * pull-to-refresh. FaqLoadTask takes the FAQ language from preferences, falling back to the device
 * language. It serves a JSON list cached in default shared preferences while that list is under 15
 * days old and was stored for the same language. Otherwise it downloads the list and caches any
 * non-empty result, and it keeps the stale cache when offline or when the download throws. Each
 * result replaces faqItems, gets a fresh adapter, stops the refresh spinner and shows a connection
 * toast when empty.
 */
package hide.whatsappstatus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.plusedroid.ads.AdManager;

import hide.whatsappstatus.adapter.FaqAdapter;
import hide.whatsappstatus.helper.Constants;
import hide.whatsappstatus.model.FaqItem;
import hide.whatsappstatus.utils.BaseCustomLoaderTask;
import hide.whatsappstatus.utils.FAQDataLoader;
import hide.whatsappstatus.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class WhatsAppFaqActivity extends AppCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener {
    /**
     * Holds the most recently started load, the one onDestroy cancels.
     */
    private FaqLoadTask faqLoader;
    /**
     * Replaced as a whole by each finished load; onItemClick indexes it by list position, so it
     * has to match what the adapter shows.
     */
    private ArrayList<FaqItem> faqItems;
    private FaqAdapter faqAdapter;
    /**
     * Maps adapter keys to view ids in the row layout; onCreate fills it with the title entry.
     */
    private HashMap<String, Integer> viewIdMap;
    private ListView faqListView;
    private SwipeRefreshLayout swipeContainer;
    private SharedPreferences preferences;
    private FirebaseRemoteConfig remoteConfig;
    private AdManager adManager;

    // Return the selected Faq Language.
    private static String getFaqLanguage(Context context) {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // An unset preference yields "default", which loadFaqs replaces with the device language.
        return preferences.getString(Constants.USER_PREF_KEY_FAQ_LANGUAGE, "default");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Home is the toolbar up arrow enabled in onCreate; it acts as the back button and the
        // event is consumed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else result = super.onOptionsItemSelected(item);
        return result;
    }

    @Override
    public void onRefresh() {
        // Each pull starts a new load; displayFaqs switches the spinner off once the result
        // arrives.
        faqLoader = new FaqLoadTask(this);
        faqLoader.execute(new String[]{Locale.getDefault().getLanguage()});
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The click goes through the ad manager with a threshold read from remote config, and the
        // URL is opened only inside the callback run after the interstitial step.
        adManager.displayInterstitial(remoteConfig.getDouble("ads_primary_action_points"),
                new AdManager.InterstitialAction() {
                    @Override
                    public void doAfterInterstitialAction() {
                        // position is captured as final and read when the callback runs, so it
                        // indexes whatever list faqItems holds at that moment.
                        FaqItem faqItem = faqItems.get(position);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(faqItem.getUrl()));
                        startActivity(intent);
                    }
                });
    }

    /**
     * Each load replaces faqItems, so each call gives the list an adapter over the current list.
     */
    public void loadFAQ() {
        faqAdapter = new FaqAdapter(this, R.layout.list_item_faq, faqItems, viewIdMap);
        faqListView.setAdapter(faqAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_app_faq);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.txt_faq_title));
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Used later by onItemClick to read the ad threshold.
        remoteConfig = FirebaseRemoteConfig.getInstance();

        // Interstitials serve item clicks and a native ad fills the view with id ads; onResume,
        // onPause and onDestroy forward the lifecycle to this manager.
        adManager = new AdManager.AdManagerBuilder(this)
                .enableInterstitialsWithUnitId(R.string.INTERSTITIAL_UNIT_ID)
                .enableNativeOnView(R.id.ads, R.string.NATIVE_SMALL_UNIT_ID)
                .build();

        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeResources(R.color.colorPrimaryDark,
                R.color.colorAccent,
                R.color.colorPrimary);
        faqListView = (ListView) findViewById(R.id.listView);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Pull-to-refresh is enabled only while the list sits at its very top, so swiping down
        // inside a scrolled list scrolls it instead of reloading.
        faqListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // An empty list counts as being at the top. For example, firstVisibleItem 0 with
                // the first row's top at -20 px means the row is partly scrolled off, so refresh
                // stays disabled until that top reaches 0.
                int topRowVerticalPosition =
                        (faqListView == null || faqListView.getChildCount() == 0) ?
                                0 : faqListView.getChildAt(0).getTop();
                swipeContainer.setEnabled((firstVisibleItem == 0) && (topRowVerticalPosition >= 0));
            }
        });
        faqListView.setOnItemClickListener(this);
        // Built here, before onResume starts the first load, because loadFAQ hands this map to
        // every new adapter.
        viewIdMap = new HashMap<>();
        viewIdMap.put(FaqAdapter.KEY_TITLE, R.id.txt_list_item_faq_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first, so coming back to the screen picks up a
        // changed language preference.
        faqLoader = new FaqLoadTask(this);
        faqLoader.execute(new String[]{Locale.getDefault().getLanguage()});
        adManager.resumeAds();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adManager.pauseAds();
    }

    @Override
    protected void onDestroy() {
        // Cancels the most recent load, passing true to allow interruption, before the ads are
        // torn down.
        if (faqLoader != null) {
            faqLoader.cancel(true);
        }
        adManager.destroyAds();
        super.onDestroy();
    }

    /**
     * Splits the work from the delivery: doInBackgroundCustom returns the list from loadFaqs, and
     * onPostExecute passes it to displayFaqs.
     */
    class FaqLoadTask extends BaseCustomLoaderTask {
        public FaqLoadTask(Context context) {
            super(context);
        }

        @Override
        protected Object doInBackgroundCustom(Object[] params) throws Exception {
            return loadFaqs((String[]) params);
        }

        @Override
        protected void onPostExecute(Object s) {
            // The unchecked cast holds because loadFaqs produces every result of this task.
            displayFaqs((ArrayList<FaqItem>) s);
        }

        protected void displayFaqs(ArrayList<FaqItem> faqs) {
            super.onPostExecute(faqs);
            Timber.d("FaqData Items : %d", faqs.size());
            // Assigned before loadFAQ, which builds the adapter from this field.
            faqItems = faqs;
            loadFAQ();
            swipeContainer.setRefreshing(false);
            // loadFaqs returns an empty list when it has no cache and gets no data, so an empty
            // result is reported as a connection problem.
            if (faqItems.size() == 0) {
                Toast.makeText(context, R.string.network_error_please_check_your_connection, Toast
                        .LENGTH_SHORT).show();
            }
        }

        protected ArrayList<FaqItem> loadFaqs(String... params) throws Exception {
            String language = getFaqLanguage(context);
            if (language.equals("default")) language = Locale.getDefault().getLanguage();
            // A time of 0 means nothing was ever cached; the cache only counts when it was stored
            // for the same language as the current one.
            long cachedTime = preferences.getLong("beta.updates.whatsapp.FAQ_CACHE_TIME", 0);
            String cachedLanguage = preferences.getString("beta.updates.whatsapp.FAQ_CACHE_LANGUAGE", "");
            boolean isCacheValid = (cachedTime != 0) && cachedLanguage.equals(language);
            String cachedResult = "";
            if (isCacheValid) {
                cachedResult = preferences.getString("beta.updates.whatsapp.FAQ_CACHE_RESULT", "");
            }
            // A stored empty string counts as no cache.
            boolean hasCache = isCacheValid && (!TextUtils.isEmpty(cachedResult));
            ArrayList<FaqItem> faqItemArrayList = null;
            if (hasCache) {
                faqItemArrayList = new Gson().fromJson(cachedResult, new TypeToken<ArrayList<FaqItem>>() {
                }.getType());
            }

            boolean onlineAvailable = Utils.isNetworkAvailable(context);

            // With no cache, cachedTime is 0, so the elapsed days run into the thousands and count
            // as expired. For example, a cache stored 16 days ago gives 16 >= 15 and a download is
            // tried, while at 14 days the cached list is returned.
            long elapsedDays = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - cachedTime);
            boolean cacheExpired = elapsedDays >= 15;
            if (faqItemArrayList != null && !cacheExpired) {
                Timber.d("Returning faqs from cache");
            } else {
                // An expired cached list is kept as it is when offline or when the download
                // throws, so old data is shown instead of an empty screen.
                if (onlineAvailable) {
                    try {
                        faqItemArrayList = FAQDataLoader.getInstance().readData(language);
                        Timber.d("Getting faqs from internet.");
                        // Only non-empty downloads are cached, along with the fetch time and the
                        // language that the next validity check compares.
                        if (faqItemArrayList != null && faqItemArrayList.size() > 0) {
                            Gson gson = new Gson();
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("beta.updates.whatsapp.FAQ_CACHE_RESULT", gson.toJson(faqItemArrayList));
                            editor.putLong("beta.updates.whatsapp.FAQ_CACHE_TIME", System.currentTimeMillis());
                            editor.putString("beta.updates.whatsapp.FAQ_CACHE_LANGUAGE", language);
                            editor.apply();
                            Timber.d("Caching faqs for the language %s", language);
                        }
                    } catch (Exception er) {
                        Timber.e(er.toString());
                        // Falls back to an empty list only when there was no cached list to keep.
                        if (faqItemArrayList == null) faqItemArrayList = new ArrayList<>();
                    }
                } else if (faqItemArrayList == null) faqItemArrayList = new ArrayList<>();
            }
            return faqItemArrayList;
        }
    }
}
