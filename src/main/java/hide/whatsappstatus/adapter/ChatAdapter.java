/*
 * Renders a list of chat messages as bubbles, one inflated item_chat row per message, with view
 * lookups cached in a MessageViewHolder on the row's tag. getView picks the bubble side from the
 * sender id, then sets the text and the time. setMessages and addMessage change the backing list
 * and trigger a redraw. The list is held by reference, so the caller's list and the adapter's are
 * the same object.
 */
package hide.whatsappstatus.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hide.whatsappstatus.R;
import hide.whatsappstatus.model.Contact;
import hide.whatsappstatus.model.Message;

import java.util.ArrayList;

public class ChatAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Message> messages;

    public ChatAdapter(Context context, ArrayList<Message> array) {
        this.context = context;
        messages = array;
    }
    
    /**
     * Moves the bubble, its text and its time to the right with the outgoing background when out
     * is true, and otherwise to the left with the incoming background. The RelativeLayout rule for
     * the opposite side is cleared with addRule(..., 0) before the new one is added, because rows
     * are recycled. A row last used for the other side still carries that rule, and with both
     * ALIGN_PARENT_LEFT and ALIGN_PARENT_RIGHT set the content would be pinned to both edges.
     */
    private void setMessageAlignment(MessageViewHolder holder, boolean out) {
        
        if(out) {
            holder.contentWithBackground.setBackgroundResource(R.drawable.out_message_bg);
            
            // These casts require contentWithBackground, messageText and infoText to sit in
            // LinearLayouts and contentLayout in a RelativeLayout; any other parent type throws
            // ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentWithBackground.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.contentWithBackground.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.contentLayout.setLayoutParams(lp);

            layoutParams = (LinearLayout.LayoutParams) holder.messageText.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.messageText.setLayoutParams(layoutParams);
            
            layoutParams = (LinearLayout.LayoutParams) holder.infoText.getLayoutParams();
            layoutParams.gravity = Gravity.RIGHT;
            holder.infoText.setLayoutParams(layoutParams);
        }else{
            holder.contentWithBackground.setBackgroundResource(R.drawable.in_message_bg);
            
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentWithBackground.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            holder.contentWithBackground.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.contentLayout.setLayoutParams(lp);

            layoutParams = (LinearLayout.LayoutParams) holder.messageText.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            holder.messageText.setLayoutParams(layoutParams);
            
            layoutParams = (LinearLayout.LayoutParams) holder.infoText.getLayoutParams();
            layoutParams.gravity = Gravity.LEFT;
            holder.infoText.setLayoutParams(layoutParams);
        }
    }
    
    public void setMessages(ArrayList<Message> array){
    	messages=array;
    	notifyDataSetChanged();
    }
    
    public void addMessage(Message mess){
    	// Appends to the same list the caller handed in, so that list grows too; if the list is
    	// null this throws NullPointerException.
    	messages.add(mess);
    	notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null message list makes size() throw, which is caught, so the adapter reports 0 rows
        // instead of failing.
        int result=0;
        try {
            result=messages.size();
        }catch(Exception ignore){
        }
        return result;
    }

    @Override
    public Contact getItem(int position) {
        try {
            messages.get(position);
        }catch(Exception ignore){
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	Message message=messages.get(position);
        MessageViewHolder holder=null;
        // Views are looked up only when a row is first inflated; a recycled row reuses its tagged
        // holder.
        if(convertView==null){
            convertView= View.inflate(context, R.layout.item_chat, null);
            holder = new MessageViewHolder();
            holder.messageText = (TextView)convertView.findViewById(R.id.txtMessage);
            holder.contentLayout = (LinearLayout)convertView.findViewById(R.id.content);
            holder.contentWithBackground = (LinearLayout)convertView.findViewById(R.id.contentWithBackground);
            holder.infoText = (TextView)convertView.findViewById(R.id.txtInfo);
            convertView.setTag(holder);
        }else{
            holder = (MessageViewHolder)convertView.getTag();
        }
        // Messages sent from contact id 1 are shown as outgoing
        setMessageAlignment(holder, message.getFromContactId()==1L);
        holder.messageText.setText(message.getText());
        holder.infoText.setText(message.getHour());
        return convertView;
    }
    
    static class MessageViewHolder {
        public TextView messageText;
        public LinearLayout contentWithBackground;
        public LinearLayout contentLayout;
        public TextView infoText;
    }
}
