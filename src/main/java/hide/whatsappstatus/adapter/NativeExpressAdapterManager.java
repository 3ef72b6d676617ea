package hide.whatsappstatus.adapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

import hide.whatsappstatus.R;

import java.util.HashMap;
import java.util.Iterator;

import timber.log.Timber;

public class NativeExpressAdapterManager {

    public enum ViewTypes {
        /**
         * NATIVE_AD_VIEW must stay 0 and NORMAL_VIEW 1 because getViewTypeCount returns 2, so
         * types must fall in 0..1.
         */
        NORMAL_VIEW(1), NATIVE_AD_VIEW(0);

        public int mValue = 0;

        ViewTypes(int value) {
            this.mValue = value;
        }
    }

    private Context context;

    private int adInterval;
    private int cycleLength;
    private int maxAds;

    private HashMap<Integer, NativeAdHolder> adHolders;

    private int largeAdViewCount;

    private int[] largeAdPositions;

    private int loadedLargeAds;

    private boolean respectNetwork;



    static class NativeAdViewHolder {
        FrameLayout adContainer;

        NativeAdViewHolder(View view) {
            adContainer = (FrameLayout) view.findViewById(R.id.adViewContainer);
        }

    }

    /**
     * Holder for displayed ad with indication of it's loaded status
     *
     */
    static class NativeAdHolder {
        private NativeExpressAdView adView;
        private boolean loaded;

        public NativeAdHolder(NativeExpressAdView adView, boolean loaded) {
            super();
            this.adView = adView;
            this.loaded = loaded;
        }

        public NativeExpressAdView getAdView() {
            return adView;
        }

        public boolean isLoaded() {
            return loaded;
        }

        public void setLoaded(boolean loaded) {
            this.loaded = loaded;
        }


    }

    /**
     * Add controllable native ads to the lists feed.
     *
     * @param context the context to be used
     * @param maxNumAdsToCreate the maximum number of ad views to create
     * @param elementsByAdUnit the number of elements to be present between ad units
     * @param numLargeAdViews the maximum number of large ad views
     * @param largeAdsPosition the positions of big ad views, indexed by position among the ad views
     * @param networkRespectfully only use large ad views while on Wi-Fi
     */
    public NativeExpressAdapterManager(Context context,int maxNumAdsToCreate, int elementsByAdUnit, int numLargeAdViews, int[] largeAdsPosition, boolean networkRespectfully) {
        super();
        this.context = context;
        maxAds = maxNumAdsToCreate;
        this.adHolders = new HashMap<Integer, NativeAdHolder>();
        adInterval = elementsByAdUnit;
        // A cycle is the items plus one ad slot; with 4 items per ad the cycle length is 5.
        this.cycleLength = elementsByAdUnit+1;
        largeAdViewCount = numLargeAdViews;
        largeAdPositions = largeAdsPosition;
        respectNetwork = networkRespectfully;
    }

    private int getCycleIndex(int position) {
        return position / (cycleLength);
    }

    /**
     * Whether the ad view at the given position should use the large ad size.
     * @param position the position of the ad view
     * @return use large ads view or not
     */
    private boolean isLargeAdPosition(int position) {
    
        boolean needs_large_view = false;
        // The loop stops at the first match, so any listed cycle index selects the large size.
        for(int k: largeAdPositions){
            needs_large_view = (getCycleIndex(position) == k);
            if(needs_large_view){
                break;
            }
        }
        // Counts the large ads created so far, so at most numLargeAdViews large ads are made.
        needs_large_view = needs_large_view && loadedLargeAds<largeAdViewCount;
        needs_large_view = !respectNetwork ? needs_large_view : needs_large_view && isOnWifi();
        return needs_large_view;
    }

    private boolean isOnWifi() {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getActiveNetworkInfo();
        return mWifi != null && mWifi.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean connected = true;
        if (networkInfo != null) {
            Timber.d("It is connected!");
            connected = networkInfo.isConnected();
        } else {
            Timber.d("It is not connected!!");
            connected = false;
        }
        return connected;
    }

    /**
     * simply give the number of views that will be present in the adapter
     *
     * @param numCategories the number of categories in the feed
     * @return total number of views needed
     */
    public int getActualCount(int numCategories ) {
        return (numCategories /adInterval )+numCategories;
    }

    /**
     * give the viewtype expected at a position
     */
    public int getActualViewType(int position){
        // The last slot of each cycle is the ad; with cycle length 5, positions 4, 9, 14 are ads.
        return ((position+1)%cycleLength )==0 ? ViewTypes.NATIVE_AD_VIEW.mValue : ViewTypes.NORMAL_VIEW.mValue;

    }


    /**
     * We return the holder stored at the position.
     */
    public NativeAdHolder getNativeSnapshot(int position) {

        return adHolders.get(position % (cycleLength * maxAds));

    }

    /**
     * get the item position for an adapter position, skipping the ad views.
     */
    public int getActualCategoryPosition(int position) {
        // Subtracts the ads placed before this position; position 7 with cycle length 5 maps to
        // item 6.
        return position - getCycleIndex(position);
    }

    /**
     * Pause, resume and destroy the stored ad views.
     */
    public void pauseNativeAds(){
        Iterator<Integer> it  = adHolders.keySet().iterator();
        while(it.hasNext()){
            int key = it.next();
            adHolders.get(key).getAdView().pause();
        }
    }
    public void resumeNativeAds(){
        Iterator<Integer> it  = adHolders.keySet().iterator();
        while(it.hasNext()){
            int key = it.next();
            adHolders.get(key).getAdView().resume();
        }
    }
    public void destroyNativeAds(){
        Iterator<Integer> it  = adHolders.keySet().iterator();
        while(it.hasNext()){
            int key = it.next();
            adHolders.get(key).getAdView().destroy();
        }
    }

    /**
     * We display the ad view at the given position.
     * @param position the position of the ad unit
     * @param convertView the ad view container
     * @param parent this is the parent to the view
     * @return the view holding the ad
     */
    public View getNativeAdView(final int position, View convertView, final ViewGroup parent) {
        View resultView = convertView;
        final NativeAdViewHolder holder;
        if (convertView == null) {
            resultView = LayoutInflater.from(context).inflate(R.layout.item__list__native__adview, null);
            holder = new NativeAdViewHolder(resultView);
            resultView.setTag(holder);
        } else {
            holder =  (NativeAdViewHolder)resultView.getTag();
        }

        NativeExpressAdView adView;
        //We populate this only when there is no snapshot already
        if(!adHolders.containsKey(position % (cycleLength * maxAds))) {
            adView = new NativeExpressAdView(context);
            if(isLargeAdPosition(position)){
                // Counted when requested, not when loaded, so a failed large ad still uses up the
                // large quota.
                loadedLargeAds++;
                adView.setAdUnitId(context.getString(R.string.AD_UNIT_NATIVE_LARGE));
                adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 300));
            }else{
                adView.setAdUnitId(context.getString(R.string.NATIVE_SMALL_UNIT_ID));
                adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 100));
            }
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdFailedToLoad(int errorCode) {
                	// The wrapped position is the key used in put below. The ad view may since
                	// have moved to another row, so the container that holds it now is changed.
                	adHolders.get(position % (cycleLength * maxAds)).setLoaded(false);
                    if (adView.getParent() != null) ((View) adView.getParent()).setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    if (adView.getParent() != null) ((View) adView.getParent()).setVisibility(View.VISIBLE);
                    adHolders.get(position % (cycleLength * maxAds)).setLoaded(true);
                }
            });

            //Store the adview
            adHolders.put(position % (cycleLength * maxAds), new NativeAdHolder(adView, true));

            //load the ad
            AdRequest.Builder adRBuilder = new AdRequest.Builder();
            AdRequest adR = adRBuilder.build();
            adView.loadAd(adR);
        } else{
            //Restore the stored adview
            NativeAdHolder adHolder = adHolders.get(position % (cycleLength * maxAds));
            adView = adHolder.getAdView();
            holder.adContainer.setVisibility(adHolder.isLoaded() ? View.VISIBLE : View.GONE);
            // load content into the ad view if we failed in the past and are connected
            if(!adHolder.isLoaded() && isNetworkConnected()){
                AdRequest.Builder adRBuilder = new AdRequest.Builder();
                AdRequest adR= adRBuilder.build();
                adView.loadAd(adR);
            }

        }

        // This is for iterated reuse of the view. The ad's parent layout remains and cannot be added, therefore we remove the ad view as solution
        ViewGroup parent1 = (ViewGroup) adView.getParent();
        if(parent1!=null){
            parent1.removeView(adView);
        }
        // This is for iterated reuse of the view. We remove any old childviews.
        if(holder.adContainer.getChildCount()>0){
            holder.adContainer.removeAllViews();
        }
        holder.adContainer.addView(adView);

        return resultView;
    }
  
}
