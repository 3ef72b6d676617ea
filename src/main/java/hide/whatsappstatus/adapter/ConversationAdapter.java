/*
 * Shows the conversation list: each row gets the other user's name, last message, an HH:mm time,
 * an unread-count badge and an avatar. Avatars come from a process-wide DualCache of Base64
 * strings, created on first use by the constructor or getCache and returned to every later caller.
 * When no entry exists, a default drawable is shown. Item positions pass through
 * getActualCategoryPosition, which is the identity here and is overridden by
 * ConversationAdapterWithAds to skip ad rows.
 */
package hide.whatsappstatus.adapter;

import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vincentbrison.openlibraries.android.dualcache.Builder;
import com.vincentbrison.openlibraries.android.dualcache.DualCache;
import com.vincentbrison.openlibraries.android.dualcache.JsonSerializer;

import de.hdodenhof.circleimageview.CircleImageView;

import hide.whatsappstatus.R;
import hide.whatsappstatus.model.Conversation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ConversationAdapter extends BaseAdapter{

	protected Context mContext;
	protected ArrayList<Conversation> mConversations;
    private static DualCache<String> cache;

	public ConversationAdapter(Context context) {
		mContext = context;
		getCache(context);
	}

	/**
	 * The cache holds up to 1000000 in RAM and 3000000 on disk, in the units DualCache uses, with
	 * version 1. It is built once: WhatsappNotificationListener writes the avatars into this instance.
	 */
	public static DualCache<String> getCache(Context context) {
		if (cache != null) {
			return cache;
		}
        JsonSerializer<String> serializer = new JsonSerializer<String>(String.class);
        final Builder<String> builder = new Builder<String>("hide.whatsappstatus", 1);
        // Add a sample logger to see the steps triggered by DualCache
        cache = builder.enableLog().useSerializerInRam(1000000, serializer).useSerializerInDisk(3000000, true, serializer, context).build();
		return cache;
	}
	
	public void setConversations(ArrayList<Conversation> nuevos){
		mConversations = nuevos;
		notifyDataSetChanged();
	}
	
	public void remove(int position){
		mConversations.remove(position);
	}
	
	@Override
	public int getCount() {
		// Reports 0 rows until setConversations supplies a list, so the list view can be attached
		// before data arrives.
		return mConversations == null ? 0 : mConversations.size();
	}

	@Override
	public Object getItem(int position) {
		return mConversations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return  mConversations.get(position).getConversationId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_conversation_home, parent, false);
		}
		// The holder is read from the tag separately from inflation, so a passed-in row without a
		// holder still gets one.
		ConversationViewHolder holder = (ConversationViewHolder)convertView.getTag();
		if(holder == null){
			holder = new ConversationViewHolder(convertView);
			convertView.setTag(holder);
		}
	
		Conversation item = (Conversation) getItem(position);
		holder.nameText.setText(item.getWithUserName());
		holder.messageText.setText(item.getLastMessage());
		// A time of 0 means none and blanks the field, which must be reset explicitly because the
		// row may be recycled. Otherwise the value is formatted as epoch milliseconds in the
		// device's zone; for example, an instant at 14:05 local time shows "14:05".
		if(item.getWhen()!=0){
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		    holder.timeText.setText(sdf.format(item.getWhen()));
		}else{
			holder.timeText.setText("");
		}

        // Avatars are cached as Base64 strings keyed by the user name's hash
        String imageBase64 = cache.get(String.valueOf(item.getWithUserName().hashCode()));
        // For a user named "Ann" the key is "65985", from String.hashCode. A hit is decoded from
        // Base64 to bytes and handed to Glide. A miss loads the bundled avatar_contact drawable,
        // so a recycled row never keeps another user's picture.
        if (imageBase64 != null) {
            byte[] imageAsBytes = Base64.decode(imageBase64, Base64.DEFAULT);

            Glide.with(mContext).load(imageAsBytes)
                    .dontAnimate()
                    .into(holder.avatar);
        } else {
            Glide.with(mContext).load(R.drawable.avatar_contact)
                    .dontAnimate()
                    .into(holder.avatar);
        }


		// The badge is hidden with GONE when there are no unread messages, which also clears a
		// badge left visible by a recycled row.
		if(item.getNotReadedMessages()>0){
			holder.unreadText.setVisibility(View.VISIBLE);
			holder.unreadText.setText(String.valueOf(item.getNotReadedMessages()));
		}else{
			holder.unreadText.setVisibility(View.GONE);
		}
		return convertView;
	}
	
    class ConversationViewHolder {
    	ViewGroup container;
    	TextView nameText;
    	TextView messageText;
    	TextView timeText;
        TextView unreadText;
    	CircleImageView avatar;
        
        public ConversationViewHolder(View view) {
        	container = (ViewGroup) view.findViewById(R.id.container);
        	nameText = (TextView) view.findViewById(R.id.nombre);
        	messageText = (TextView) view.findViewById(R.id.texto);
        	timeText = (TextView) view.findViewById(R.id.hora);
            unreadText = (TextView) view.findViewById(R.id.tvNotReaded);
        	avatar = (CircleImageView) view.findViewById(R.id.img_list_item_contact_icon);
		}
        
    }
    
    protected int getActualCategoryPosition(int position) {
		return position;
	}

}
