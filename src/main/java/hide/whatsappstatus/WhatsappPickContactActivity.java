/*
 * Lists phone contacts of one account type, filtered by a live name search, and turns a tap into a
 * chat. A CursorLoader queries the contacts provider using the text held in searchQuery, each text
 * change restarts it, and the adapter swaps in each new cursor. ContactCursorAdapter binds the
 * name, the number and a colored first-letter badge, and returns rows as Contact objects. On a
 * tap, the contact is looked up by name in WhatsDatabase and created along with a conversation if
 * absent. The conversation id is then passed to ChatActivity and this screen finishes. The search
 * text survives recreation through the saved instance state.
 */
package hide.whatsappstatus;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.plusedroid.ads.AdManager;

import hide.whatsappstatus.helper.WhatsDatabase;
import hide.whatsappstatus.model.Contact;
import hide.whatsappstatus.model.Conversation;

import timber.log.Timber;

public class WhatsappPickContactActivity extends AppCompatActivity implements LoaderManager
        .LoaderCallbacks<Cursor>, SearchView.OnCloseListener, SearchView.OnQueryTextListener,
        AdapterView.OnItemClickListener {

    /**
     * Column order matters: bindView and getContact read the name at index 1 and the number at
     * index 2.
     */
    private final static String[] CONTACT_PROJECTION = {
            BaseColumns._ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            "account_type"};

    /**
     * Paired index by index with TO_VIEW_IDS; the display name appears twice because it feeds both
     * the letter badge and the name view.
     */
    private final static String[] FROM_COLUMNS = {
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
    };

    private final static int[] TO_VIEW_IDS = {
            R.id.tvContactFirstLetter,
            R.id.tvName,
            R.id.tvPhoneNumber,
    };

    /**
     * Current filter, null or empty for none; onCreateLoader reads this field, not the loader
     * args.
     */
    private String searchQuery;
    private SearchView searchView;
    private ListView contactsListView;
    private WhatsDatabase database;
    private SimpleCursorAdapter contactsAdapter;
    private AdManager adManager;

    private void setupSearchView(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.searchAction);
        searchView = (SearchView) menuItem.getActionView();
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        searchView.setSubmitButtonEnabled(false);
        searchView.setIconifiedByDefault(true);
        // A query restored from saved state reopens the search box; setting the text fires
        // onQueryTextChange, which restarts the loader with that filter.
        if (searchQuery != null) {
            searchView.setIconified(false);
            menuItem.expandActionView();
            searchView.setQuery(searchQuery, true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity__pick__contact, menu);
        setupSearchView(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so recreation keeps the filter; onRestoreInstanceState reads it back under the
        // same key.
        outState.putString("key_initial_query", searchQuery);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Read back here so that setupSearchView can reapply it when the menu is built.
        searchQuery = savedInstanceState.getString("key_initial_query");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ChatActivity.class);
        // The cast relies on onCreate creating a ContactCursorAdapter; getContact reads the tapped
        // row from the current cursor.
        Contact currentContact = ((ContactCursorAdapter) contactsAdapter).getContact(position);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Conversation conversation;
        String name = currentContact.getName();
        // Lookup is by name only, so device contacts with the same name share one stored contact
        // and conversation; a new contact is saved with an empty phone.
        Contact contact = database
                .getContactByName(name);
        if (contact == null) {
            contact = new Contact(name, "");
            // The id returned by saveContact is needed for the conversation lookup that follows.
            contact.setId(database.saveContact(contact));
        }
        conversation = database.getConversationByUserId(contact.getId());
        if (conversation == null) {
            conversation = new Conversation(contact.getId(), 0);
            // A missing conversation is created, and its id is taken from saveConversation before
            // it goes into the intent.
            conversation.setConversationId(database
                    .saveConversation(conversation));
        }
        intent.putExtra("conversation_id", conversation.getConversationId());
        startActivity(intent);
        Timber.d("Starting ChatActivity from PickContacts.");
        // Finishing removes the picker, so pressing back from the chat does not return here.
        finish();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection;
        String[] selectionArgs;
        // For example, the query "an" gives the account type plus "%an%", matching any display
        // name that contains "an".
        if (TextUtils.isEmpty(searchQuery)) {
            selection = "account_type" + "=?";
            selectionArgs = new String[]{"com.whatsapp"};
        } else {
            selection = ("account_type" + "=?" + " AND "
                    + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " " +
                    "LIKE ?");
            selectionArgs = new String[]{"com.whatsapp", "%" + searchQuery +
                    "%"};
        }
        // Sorting on lower(name) orders names without regard to case, so "bob" sits next to "Bob".
        return new CursorLoader(this,
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                CONTACT_PROJECTION, selection,
                selectionArgs,
                "lower(" + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + ") " + "ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor leaves the old cursor open, since the loader owns and closes the cursors it
        // delivers.
        contactsAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes its cursor.
        contactsAdapter.swapCursor(null);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling, since filtering
        // already happens on each change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every keystroke reloads; clearing the text goes back to the unfiltered account-type
        // query.
        searchQuery = newText;
        getSupportLoaderManager().restartLoader(0, null, this);
        return true;
    }

    @Override
    public boolean onClose() {
        // false lets the SearchView clear and collapse itself as usual.
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_pick_contact);
        Timber.tag(this.getClass().getName());

        adManager = new AdManager.AdManagerBuilder(this)
                .enableNativeOnView(R.id.ads, R.string.NATIVE_SMALL_UNIT_ID)
                .build();
        adManager.initializeAds();

        contactsListView = (ListView) findViewById(R.id.lvContacts);
        database = WhatsDatabase.getInstance(this);

        if (contactsListView != null) {
            contactsListView.setOnItemClickListener(this);
        }
        // Starts without a cursor; onLoadFinished supplies one once the first load completes.
        contactsAdapter = new ContactCursorAdapter(this, R.layout.item_new_contact, null, FROM_COLUMNS, TO_VIEW_IDS, 0);

        contactsListView.setAdapter(contactsAdapter);
        // Loader id 0 is the one that onQueryTextChange restarts.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adManager.resumeAds();
    }

    @Override
    protected void onPause() {
        // Ads are paused before the base class pauses, the reverse of the order in onResume.
        adManager.pauseAds();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        adManager.destroyAds();
        super.onDestroy();
    }

    static class ContactCursorAdapter extends SimpleCursorAdapter {
        public ContactCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
            super(context, layout, c, from, to, flags);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The holder was attached in newView, so binding needs no view lookups.
            ContactViewHolder holder = (ContactViewHolder) view.getTag();
            String name = cursor.getString(1);
            String phone = cursor.getString(2);
            // The letter's char code selects a color, which requires the rainbow array to hold at
            // least 12 entries. For example, 'A' is 65, 65 % 12 = 5, so rainbow[5] is used. A
            // contact without a name shows a blank letter.
            char firstLetter = TextUtils.isEmpty(name) ? ' ' : name.toUpperCase().charAt(0);
            int[] rainbow = context.getResources().getIntArray(R.array.rainbow);
            // The badge background is mutated before it is recolored on the next line, so rows
            // sharing the same drawable state keep their own colors.
            int color = rainbow[(firstLetter % 12)];
            ((GradientDrawable) holder.imageContainer.getBackground().mutate()).setColor(color);
            holder.nameView.setText(name);
            holder.phoneView.setText(phone);
            holder.firstLetterView.setText(String.valueOf(firstLetter));
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Inflates the row and attaches its holder once, so recycled rows reuse both.
            View v = LayoutInflater.from(context).inflate(R.layout.item_new_contact, parent, false);
            ContactViewHolder holder = new ContactViewHolder(v);
            v.setTag(holder);
            return v;
        }

        @Override
        public Object getItem(int position) {
            // Returns a Contact instead of the cursor, so getItemAtPosition yields model objects.
            return getContact(position);
        }

        public Contact getContact(int position) {
            Contact contact = null;
            // Moves the adapter's shared cursor; the result stays null when the position cannot be
            // reached.
            if (mCursor.moveToPosition(position)) {
                // A missing name is read as empty, since the name is looked up as a query argument.
                String name = mCursor.isNull(1) ? "" : mCursor.getString(1);
                String phone = mCursor.getString(2);
                contact = new Contact(name, phone);
            }
            return contact;
        }

        /**
         * Caches the four row views, looked up once for each inflated row.
         */
        static class ContactViewHolder {
            TextView nameView;
            TextView phoneView;
            TextView firstLetterView;
            RelativeLayout imageContainer;

            public ContactViewHolder(View view) {
                imageContainer = (RelativeLayout) view.findViewById(R.id.relativeImage);
                firstLetterView = (TextView) view.findViewById(R.id.tvContactFirstLetter);
                nameView = (TextView) view.findViewById(R.id.tvName);
                phoneView = (TextView) view.findViewById(R.id.tvPhoneNumber);
            }
        }
    }
}
