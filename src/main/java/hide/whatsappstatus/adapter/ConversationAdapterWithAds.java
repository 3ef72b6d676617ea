package hide.whatsappstatus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter that places a native ad row after every nElementsBetweenAds conversations, so with 4 the
 * ads sit at positions 4, 9, 14.
 */
public class ConversationAdapterWithAds extends ConversationAdapter{

	private NativeExpressAdapterManager adManager;
	 
	/**
	 * Conversation adapter with native ads placed between the items.
	 * @param context the current context
	 * @param maxNumAdsToCreate the maximum number of ad holders created
	 * @param nElementsBetweenAds the number of elements shown between ad units
	 */
	public ConversationAdapterWithAds(Context context,int maxNumAdsToCreate, int nElementsBetweenAds) {
		super(context);
		// One large ad at most, placed only in the first cycle, index 0, and only on Wi-Fi.
		adManager=new NativeExpressAdapterManager(context, maxNumAdsToCreate, nElementsBetweenAds, 1, new int[]{0}, true);

	}
	
	
	public void pauseNativeAds(){
	      adManager.pauseNativeAds();
	}
	public void resumeNativeAds(){
	      adManager.resumeNativeAds();
	}
	public void destroyNativeAds(){
	      adManager.destroyNativeAds();
	}
	
	@Override
	public void remove(int position) {
		mConversations.remove(getActualCategoryPosition(position));
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		int objCount = mConversations != null ? mConversations.size() : 0;
		return adManager.getActualCount(objCount);
	}

	@Override
	public Object getItem(int position) {
		// Ad rows return the stored ad holder, which is null until an ad row of that slot has been shown.
		if(adManager.getActualViewType(position)==NativeExpressAdapterManager.ViewTypes.NATIVE_AD_VIEW.mValue){
			return adManager.getNativeSnapshot(position);
		}else{
			return mConversations.get(getActualCategoryPosition(position));
		}
	}

	@Override
	public long getItemId(int position) {
		// Positions are used as ids because ad rows have no conversation id.
		return  position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
		return type==NativeExpressAdapterManager.ViewTypes.NATIVE_AD_VIEW.mValue ? adManager.getNativeAdView(position, convertView, parent):super.getView(position, convertView, parent);
	}
	

	@Override
	protected int getActualCategoryPosition(int position) {
		return adManager.getActualCategoryPosition(position);
	}
	
	@Override
	public int getItemViewType(int position) {
		return adManager.getActualViewType(position);
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the two values returned by getItemViewType, 0 for ads and 1 for rows.
		return 2;
	}
	
	
}
