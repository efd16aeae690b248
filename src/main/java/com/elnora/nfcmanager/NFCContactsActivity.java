/*
 * Lets the user pick a device contact and lists its organization, addresses, phone numbers, emails
 * and websites, each with its own checkbox. The checked entries become a vCard 2.1 text that is
 * handed to NFCFinalContentActivity. onCreate opens the system contact picker. Once a uri is
 * known, onActivityResult (or onCreate after recreation) calls retrieveContactName and
 * retrieveContactNumber; the second fills the per-section data lists and builds one checkable row
 * per entry. When the write menu item is tapped, generateVcard and appendContactData read the
 * checkboxes back, turning each checkbox id into an index in its section's data list, so checkbox
 * lists and data lists must stay in the same order. When the write screen returns OK, the
 * contact's name and first number are saved as a new record or update an existing one through
 * PwdDatabaseHelper, and the activity closes.
 */
package com.elnora.nfcmanager;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.adapters.TitleAndSubtitleAdapter;
import com.elnora.lycoslife.R;
import com.elnora.model.ContactData;
import com.elnora.model.PwdDatabaseHelper;
import com.prilalia.utils.NfcUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * The picked contact's state lives in instance fields. retrieveContactNumber fills them once per
 * chosen contact, and generateVcard reads them back when the write item is tapped.
 */
public class NFCContactsActivity extends ActionBarActivity {
    private static final String TAG = NFCContactsActivity.class.getSimpleName();
    /**
     * Request code for the contact picker; onActivityResult closes the activity when this request
     * returns anything other than RESULT_OK.
     */
    private static final int REQUEST_CODE_PICK_CONTACTS = 1;
    /**
     * Request code of the write screen; onOptionsItemSelected starts that screen with the literal
     * 2, which must stay equal to this value for the save branch in onActivityResult to run.
     */
    private static final int RETURN_CODE = 2;
    private Uri uriContact;
    /**
     * contactID is read from the picked uri by retrieveContactNumber and then filters every Data
     * query; number holds the raw first phone number, or null when the contact has none.
     */
    private String contactID, name, number;

    /**
     * Name and first number joined by a space, passed to the write screen as both its contactData
     * and editContent extras.
     */
    private String contactDataToShow;
    /**
     * Set when any phone, organization, address, email or website row is found; while it is false
     * generateVcard adds nothing, which leads to the empty-vCard toast.
     */
    private Boolean hasInfo = false;
    private String organizationName = null;
    private String jobTitle = null;


    /**
     * A result carrying this code, whatever the request code, makes the activity finish with
     * RESULT_OK without saving anything.
     */
    private static final int ERRORRETURN = 7;
    TitleAndSubtitleAdapter emailsAdapter;
    TitleAndSubtitleAdapter phonesAdapter;
    /**
     * Value of the editContent extra: "new" (any case) saves a new record, and any other value
     * updates the record named by the id extra.
     */
    private String editcontent;
    /**
     * Record id from the id extra, read only when editing; it stays 0 for a new entry.
     */
    private int ids;

    /**
     * Website urls in query order, with no type label; a website checkbox id minus 5000 is its
     * index here.
     */
    private final ArrayList<String> websites = new ArrayList<>();
    /**
     * Checkbox lists run parallel to the data lists: the n-th box has id base + n (2000 addresses,
     * 3000 phones, 4000 mails, 5000 websites), which is how a checked box is mapped back to its
     * entry.
     */
    private final ArrayList<CheckBox> checkBoxAddresses = new ArrayList<>();
    private final ArrayList<CheckBox> checkBoxPhones = new ArrayList<>();
    private final ArrayList<CheckBox> checkBoxMails = new ArrayList<>();
    private final ArrayList<CheckBox> checkBoxWebsites = new ArrayList<>();

    private ArrayList<ContactData> phoneNumbersWithType;
    private ArrayList<ContactData> addressesWithType;
    private ArrayList<ContactData> emailsWithType;

    /**
     * Collects the selected vCard lines; generateVcard only appends, so this is cleared before
     * each build.
     */
    private String vCard = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_contact);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText(R.string.nfc_contact_title);
        CommonUtils.setBoldFont(mTitle, this);

        Bundle extras = getIntent().getExtras();
        // The extras bundle and the editContent string are both dereferenced here, so the caller
        // must supply them.
        editcontent = extras.getString("editContent");
        if (!editcontent.equalsIgnoreCase("new")) {
            ids = extras.getInt("id");
        }
        // The contact picker opens on first creation; the list of fields is built later in
        // onActivityResult once a contact is chosen, or rebuilt here from the saved contact uri.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI), REQUEST_CODE_PICK_CONTACTS);
        } else if (savedInstanceState.getParcelable("uriContact") != null) {
            // After recreation the picker is not reopened; the name, number and all rows are
            // rebuilt by querying the saved uri again. If the state was saved before any contact
            // was chosen, nothing is rebuilt.
            uriContact = savedInstanceState.getParcelable("uriContact");
            name = retrieveContactName();
            number = retrieveContactNumber();
            final TextView txtName = (TextView) findViewById(R.id.contact_name);
            txtName.setText(name);
            contactDataToShow = name + " " + number;
        }

        final TextView title_devices = (TextView) findViewById(R.id.title_devices);
        CommonUtils.setRegularFont(title_devices, this);

        final TextView contact_name = (TextView) findViewById(R.id.contact_name);
        CommonUtils.setRegularFont(contact_name, this);

        final TextView options = (TextView) findViewById(R.id.options);
        CommonUtils.setRegularFont(options, this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The picked contact uri is the only state kept across recreation, since onCreate rebuilds
        // everything else from it. It is null if no contact has been chosen yet.
        outState.putParcelable("uriContact", uriContact);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "activity result" + requestCode);

        // A picked contact arrives as the result's data uri. A cancelled pick, or an OK result
        // without a uri, closes the activity.
        if (requestCode == REQUEST_CODE_PICK_CONTACTS && resultCode == RESULT_OK) {
            Log.i(TAG, "at request code pick contacts");
            uriContact = data.getData();
            if (data.getData() != null) {
                Log.d(TAG, "Response: " + data.getData());
                // retrieveContactNumber also builds every selectable row, so the list appears as
                // soon as the contact is read.
                name = retrieveContactName();
                number = retrieveContactNumber();
                final TextView txtName = (TextView) findViewById(R.id.contact_name);
                CommonUtils.setRegularFont(txtName, this);
                txtName.setText(name);
                contactDataToShow=name+" "+number;

            } else
                finish();

        } else if (requestCode == REQUEST_CODE_PICK_CONTACTS
                && resultCode != RESULT_OK) {
            Log.i(TAG, "at request code pick contacts but result is not ok");
            finish();
        }
        // Result of the write screen, which was started with request code 2: the contact is stored
        // under the "Bussiness Card" type, the caller gets RESULT_OK and this activity closes.
        if (requestCode == RETURN_CODE && resultCode == RESULT_OK) {
            Log.i(TAG,"request code is equal to return code");
            final PwdDatabaseHelper databaseHelper = new PwdDatabaseHelper(this);
            // The stored label is the name alone when the contact has no phone, otherwise name and
            // first number joined by a space, the same text as contactDataToShow.
            if (editcontent.equalsIgnoreCase("new")) {
                if (number == null) {
                    databaseHelper.saveNFCData(name, "Bussiness Card");
                } else {
                    databaseHelper.saveNFCData(name+" "+number, "Bussiness Card");
                }

            } else if (number == null) {
                // Editing updates the record whose id came in the id extra, passed as a decimal
                // string; for example, id 12 becomes "12".
                databaseHelper.updateNFCRecord("" + ids, name, "Bussiness Card");
            } else {
                databaseHelper.updateNFCRecord("" + ids, name+" "+number, "Bussiness Card");
            }
            // The caller gets its own starting intent back as the result data.
            Intent actualIntent = getIntent();
            setResult(RESULT_OK, actualIntent);
            finish();
        } else if (resultCode == ERRORRETURN) {
            System.out.println("result_error");
            Intent actualIntent = getIntent();
            setResult(RESULT_OK, actualIntent);
            finish();
        }
    }

    /**
     * Besides returning the first phone number, this queries every detail of the picked contact.
     * It fills the section lists, organization fields and hasInfo, then inflates section titles
     * and checkable rows into custom_list_view. uriContact must already be set.
     */
    private String retrieveContactNumber() {
        String contactNumber = null;

        // getting contacts ID
        Cursor cursorID = getContentResolver().query(uriContact,
                new String[]{ContactsContract.Contacts._ID},
                null, null, null
                );

        // Only the first row is read; if the uri matches nothing, contactID keeps its previous
        // value, which is null on first use, and the queries below filter on that.
        if (cursorID.moveToFirst()) {

            contactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
        }

        cursorID.close();

        Log.d(TAG, "Contact ID: " + contactID);

        // Getting phone numbers
        Cursor cursorPhone = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,

                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactID,

                null,null
        );

        // The phone cursor stays open through the other queries because its first row is read
        // again at the end for the return value.
        phoneNumbersWithType = new ArrayList<>();

        final HashSet<String> phoneSet = new HashSet<>();
        while (cursorPhone.moveToNext()) {
            String phoneNumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // Formatting characters are stripped both to compare and to show the number: "(12)
            // 34-56" and "12.34.56" both become "123456", so only the first such row and its type
            // label are listed.
            final String uniqueNumber = phoneNumber.replaceAll("[-.^:,() ]","");
            String phoneType = ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(),
                    cursorPhone.getInt(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)), "")
                    .toString();
            ContactData contactData = new ContactData(phoneType, uniqueNumber);
            // HashSet.add returns false for a number already seen, which drops the duplicate row.
            if(phoneSet.add(uniqueNumber)) {
                phoneNumbersWithType.add(contactData);
            }
            // hasInfo is set for every phone row, including dropped duplicates.
            hasInfo = true;
        }
        /** phones end **/

        /** organization start **/
        // Getting organization details
        final Cursor cursorOrganization = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.CONTACT_ID + " = ?" + " AND " + ContactsContract.Data.MIMETYPE + " = ?",
                new String[]{contactID,
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
                }, null);

        // Only the first organization row is used. COMPANY and TITLE may each be null, and a null
        // company means no organization row is shown below.
        if (cursorOrganization.moveToFirst()) {
            hasInfo = true;
            organizationName = cursorOrganization.getString(cursorOrganization.getColumnIndex(
                    ContactsContract.CommonDataKinds.Organization.COMPANY));
            jobTitle = cursorOrganization.getString(cursorOrganization.getColumnIndex(
                    ContactsContract.CommonDataKinds.Organization.TITLE));

        }
        cursorOrganization.close();
        /** organization end **/

        /** addresses start **/
        // Getting addresses
        final Cursor cursorAddresses = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.CONTACT_ID + " = ?" + " AND " + ContactsContract.Data.MIMETYPE + " = ?",
                new String[]{contactID,
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
                }, null);

        addressesWithType = new ArrayList<>();

        final HashSet<String> addressSet = new HashSet<>();
        while (cursorAddresses.moveToNext()) {
            hasInfo = true;
            // Addresses are compared on the exact formatted text with no normalising, so variants
            // that differ only in spacing or case are both listed.
            String address = cursorAddresses.getString(cursorAddresses.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
            String addressType = ContactsContract.CommonDataKinds.StructuredPostal.getTypeLabel(
                    getResources(),
                    cursorAddresses.getInt(cursorAddresses.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE)), "")
                    .toString();
            ContactData contactAddresses = new ContactData(addressType, address);
            if(addressSet.add(address)) {
                addressesWithType.add(contactAddresses);
            }
        }
        cursorAddresses.close();
        /** addresses end **/

        /** emails start **/
        // Getting Email address
        final Cursor cursorEmails = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.CONTACT_ID + " = ?" + " AND " + ContactsContract.Data.MIMETYPE + " = ?",
                new String[]{contactID,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                }, null);

        emailsWithType = new ArrayList<>();

        final HashSet<String> eMailSet = new HashSet<>();
        while (cursorEmails.moveToNext()) {
            hasInfo = true;
            // Emails are also deduplicated on their exact text, so addresses that differ only in
            // letter case count as distinct.
            String email = cursorEmails.getString(cursorEmails.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
            String emailType = ContactsContract.CommonDataKinds.Email.getTypeLabel(
                    getResources(),
                    cursorEmails.getInt(cursorEmails.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE)), "")
                    .toString();
            ContactData contactEmails = new ContactData(emailType, email);
            if(eMailSet.add(email)) {
                emailsWithType.add(contactEmails);
            }
        }
        cursorEmails.close();
        /** emails end **/

        /** websites start **/
        // Getting Websites
        final Cursor cursorWebsites = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.CONTACT_ID + " = ?" + " AND " + ContactsContract.Data.MIMETYPE + " = ?",
                new String[]{contactID,
                        ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE
                }, null);

        final HashSet<String> webSiteSet = new HashSet<>();
        while (cursorWebsites.moveToNext()) {
            hasInfo = true;
            // The URL column is read once for the duplicate check and again to store it; only urls
            // not seen before reach the websites list.
            if(webSiteSet.add(cursorWebsites.getString(cursorWebsites.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL)))) {
                websites.add(cursorWebsites.getString(cursorWebsites.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL)));
            }
        }
        cursorWebsites.close();
        /** websites end **/


        if (cursorPhone.moveToFirst()) {
            // Get first phone number
            contactNumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        }

        // The raw, unstripped NUMBER of the first phone row, read just above, is the return value;
        // it stays null when the contact has no phone rows.
        cursorPhone.close();

        new TitleAndSubtitleAdapter(this,addressesWithType);
        // Every section is added to this one LinearLayout in a fixed order: organization,
        // addresses, phones, emails, websites.
        final LinearLayout addressesListView = (LinearLayout) findViewById(R.id.custom_list_view);

        final LayoutInflater inflater = LayoutInflater.from(this);

        // The organization row appears only when a company name exists. Its checkbox gets the
        // fixed resource id nfc_contacts_id, which generateVcard looks up to decide whether ORG
        // and TITLE lines are written.
        if(organizationName != null) {
            addTitle(inflater,addressesListView,getString(R.string.nfc_contact_org),100);

            final View view = inflater.inflate(R.layout.title_subtitle_list_item, addressesListView, false);

            final TextView title = (TextView) view.findViewById(R.id.data_title);
            CommonUtils.setRegularFont(title, this);
            final TextView subtitle = (TextView) view.findViewById(R.id.data_subtitle);
            CommonUtils.setRegularFont(subtitle, this);
            title.setText(organizationName);
            if(jobTitle != null) {
                subtitle.setText(jobTitle);
            } else {
                // With no job title the subtitle is removed from layout, so the row shows the
                // company alone.
                subtitle.setVisibility(View.GONE);
            }
            CheckBox checkbox = new CheckBox(this);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relative_layout_list);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            checkbox.setLayoutParams(lp);
            checkbox.setId(R.id.nfc_contacts_id);
            checkbox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    handleCheckboxClicks(v);
                }
            });
            relativeLayout.addView(checkbox);
            addressesListView.addView(view);
        }

        if(!addressesWithType.isEmpty() ) {
            //Add title to addresses
            addTitle(inflater,addressesListView,getString(R.string.nfc_contact_address),200);

            // i counts entries so the n-th address checkbox gets id 2000 + n; for example, the
            // third address gets 2002, and appendContactData subtracts 2000 to get index 2 back.
            int i = 0;
            for(ContactData item : addressesWithType) {
                addContent(inflater,addressesListView,item,i+2000, checkBoxAddresses);
                i++;
            }
        }
        if(!phoneNumbersWithType.isEmpty()) {
            // Phone boxes take ids 3000 + n, in the same order as phoneNumbersWithType.
            addTitle(inflater,addressesListView,getString(R.string.nfc_contact_phone),300);

            int i = 0;
            for(ContactData item : phoneNumbersWithType) {
                addContent(inflater,addressesListView,item,i+3000,checkBoxPhones);
                i++;
            }
        }
        if(!emailsWithType.isEmpty()) {
            // Email boxes take ids 4000 + n, in the same order as emailsWithType.
            addTitle(inflater,addressesListView,getString(R.string.nfc_contact_mail),400);

            int i = 0;
            for(ContactData item : emailsWithType) {
                addContent(inflater,addressesListView,item,i+4000,checkBoxMails);
                i++;
            }
        }
        // Websites are plain strings with no type label, so their rows are built inline rather
        // than through addContent: the url is the title and the subtitle is hidden.
        if(!websites.isEmpty()) {
            addTitle(inflater,addressesListView,getString(R.string.nfc_contact_web),500);

            int i = 0;
            for(String item : websites) {
                final View view = inflater.inflate(R.layout.title_subtitle_list_item, addressesListView, false);

                final TextView title = (TextView) view.findViewById(R.id.data_title);
                CommonUtils.setRegularFont(title, this);
                final TextView subtitle = (TextView) view.findViewById(R.id.data_subtitle);
                CommonUtils.setRegularFont(subtitle, this);
                title.setText(item);
                subtitle.setVisibility(View.GONE);
                addressesListView.addView(view);
                CheckBox checkbox = new CheckBox(this);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relative_layout_list);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                checkbox.setLayoutParams(lp);
                // Id 5000 + n; generateVcard subtracts 5000 to index into websites.
                checkbox.setId(i+5000);
                checkbox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        handleCheckboxClicks(v);
                    }
                });
                relativeLayout.addView(checkbox);
                checkBoxWebsites.add(checkbox);
                i++;
            }
        }

        return contactNumber;
    }

    /**
     * Runs for every row checkbox with the clicked view. For section ids 200 to 500, every box in
     * that section takes the clicked state; id 100 applies the state to the organization checkbox.
     */
    private void handleCheckboxClicks(View view) {
        int id = view.getId();
        boolean checked = ((CheckBox) view).isChecked();
        ArrayList<CheckBox> selected = new ArrayList<>();
        int titleId = 0;
        switch (id) {
            case 100:
                CheckBox enterpriseCheckbox = (CheckBox)findViewById(R.id.nfc_contacts_id);
                enterpriseCheckbox.setChecked(checked);
                break;
            case 200:
                selected = checkBoxAddresses;
                break;
            case 300:
                selected = checkBoxPhones;
                break;
            case 400:
                selected = checkBoxMails;
                break;
            case 500:
                selected = checkBoxWebsites;
                break;
        }

        // For any id not listed in the switch, selected is still the empty list, so this loop
        // changes nothing.
        for(int i = 0; i < selected.size();i++) {
            selected.get(i).setChecked(checked);
        }
        Log.i("id",Integer.toString(id));
        // Entry ids are mapped back to their section by range: id 3002 falls in 3000 to 3999 and
        // gives titleId 300 with the phone boxes. The 501 to 1004 range gives titleId 100 and
        // keeps the list chosen by the switch.
        if(id > 500 && id < 1005) {
            titleId =100;
        }
        if(id > 1999 && id < 3000) {
            titleId =200;
            selected = checkBoxAddresses;
        }
        if(id > 2999 && id < 4000) {
            titleId =300;
            selected = checkBoxPhones;
        }
        if(id > 3999 && id < 5000) {
            titleId =400;
            selected = checkBoxMails;
        }
        if(id > 4999 && id < 6000) {
            titleId = 500;
            selected = checkBoxWebsites;
        }
        // Only unchecking a box in a known section goes on to count how many boxes in that section
        // are now unchecked.
        if(titleId != 0 && checked == false) {
            int falseCount = 0;
            for(int i = 0;i < selected.size();i++) {
                boolean itemChecked = selected.get(i).isChecked();
                if (itemChecked == false) {
                    falseCount++;
                }
            }
            if (falseCount == selected.size()) {
            }
        }
    }

    /**
     * Uses the entry row layout as a section header: black title, no subtitle and no checkbox. A
     * 30 px left and 10 px top margin is set on the inner RelativeLayout through LinearLayout
     * params.
     */
    private void addTitle(LayoutInflater inflater,LinearLayout containerElement, String title,int id) {
        final View viewTitle = inflater.inflate(R.layout.title_subtitle_list_item, containerElement, false);
        final TextView sectionTitle = (TextView) viewTitle.findViewById(R.id.data_title);
        CommonUtils.setRegularFont(sectionTitle, this);
        final TextView sectionSubtitle = (TextView) viewTitle.findViewById(R.id.data_subtitle);
        CommonUtils.setRegularFont(sectionSubtitle, this);
        RelativeLayout relativeLayout = (RelativeLayout) viewTitle.findViewById(R.id.relative_layout_list);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(30, 10, 0, 0);
        relativeLayout.setLayoutParams(params);
        sectionTitle.setText(title);
        sectionTitle.setTextColor(Color.BLACK);
        sectionSubtitle.setVisibility(View.GONE);
        containerElement.addView(viewTitle);
    }

    /**
     * Builds one entry row with the type label as title and the value as subtitle, plus a
     * right-aligned checkbox with the given id. The box is appended to checkBoxArray in row order,
     * which keeps list position equal to id minus the section base.
     */
    private void addContent(LayoutInflater inflater,LinearLayout containerElement, ContactData item, int id, ArrayList<CheckBox> checkBoxArray) {
        final View view = inflater.inflate(R.layout.title_subtitle_list_item, containerElement, false);

        final TextView title = (TextView) view.findViewById(R.id.data_title);
        CommonUtils.setRegularFont(title, this);
        final TextView subtitle = (TextView) view.findViewById(R.id.data_subtitle);
        CommonUtils.setRegularFont(subtitle, this);
        title.setText(item.phone_type);
        title.setTextSize(18f);
        subtitle.setText(item.number);
        subtitle.setTextSize(14f);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relative_layout_list);
        CheckBox checkbox = new CheckBox(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        checkbox.setLayoutParams(lp);
        checkbox.setId(id);
        checkbox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handleCheckboxClicks(v);
            }
        });
        checkBoxArray.add(checkbox);
        relativeLayout.addView(checkbox);
        containerElement.addView(view);


    }

    /**
     * Reads DISPLAY_NAME from the first row of the contact uri, and returns null when the uri
     * matches no row.
     */
    private String retrieveContactName() {

        String contactName = null;

        // querying contact data store
        Cursor cursor = getContentResolver().query(uriContact, null, null, null, null);

        if (cursor.moveToFirst()) {

            // DISPLAY_NAME = The display name for the contact.

            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

        }

        cursor.close();

        Log.d(TAG, "Contact Name: " + contactName);

        return contactName;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.write_nfc_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.write_option_menu) {
            // The vCard is built only when NfcUtils.checkStatusNFC returns true for this activity.
            if(NfcUtils.checkStatusNFC(this)) {
                // Cleared first because generateVcard appends with +=; without this, a second tap
                // would repeat the previous lines.
                vCard = "";
                generateVcard();

                // The result is empty when hasInfo is false or no entry is checked.
                if(vCard.isEmpty()) {
                    Toast.makeText(this, getResources().getString(R.string.vcard_empty), Toast.LENGTH_LONG).show();

                } else {
                    // The name sits in the given-name part of N, after the first semicolon, and
                    // the selected lines come next. For example, one checked mobile gives
                    // BEGIN:VCARD, VERSION:2.1, N:;name, TEL;MOBILE:123456, END:VCARD on separate
                    // lines.
                    String nameVcard = "BEGIN:VCARD\nVERSION:2.1\nN:;" + name + "\n"
                            + vCard
                            + "END:VCARD";
                    byte[] uriField = null;
                    try {
                        uriField = nameVcard.getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The UTF-8 text is copied in from index 1, so byte 0 keeps the default value
                    // of a new array.
                    byte[] payload = new byte[uriField.length + 1]; //add one leading byte
                    System.arraycopy(uriField, 0, payload, 1, uriField.length);
                    // The write screen gets the payload and the display text; its result comes
                    // back to onActivityResult under request code 2.
                    Intent intent = new Intent(this, NFCFinalContentActivity.class);
                    intent.putExtra("nameVcard", payload);
                    intent.putExtra("contactData", contactDataToShow);
                    intent.putExtra("id",ids);
                    intent.putExtra("type","Bussiness Card");
                    intent.putExtra("editContent", contactDataToShow);
                    intent.putExtra("actionType", 1);

                    startActivityForResult(intent, 2);
                }
            }
        }

        // The up button closes the screen without setting a result.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Appends one vCard line per checked entry, section by section in on-screen order, and adds
     * nothing when hasInfo is false.
     */
    private void generateVcard() {
        if(hasInfo) {
            // The organization checkbox exists only when organizationName was set, so the null
            // check must come before the lookup by its fixed id.
            if(organizationName != null && ((CheckBox) findViewById(R.id.nfc_contacts_id)).isChecked()) {
                // The title line is written only when the contact has a job title.
                vCard += "ORG:" + organizationName + "\n";
                if(jobTitle != null) {
                    vCard += "TITLE: " + jobTitle + "\n";
                }
            }
            if(!addressesWithType.isEmpty()) {
                appendContactData(checkBoxAddresses,2000,addressesWithType,"address");
            }
            if(!phoneNumbersWithType.isEmpty()) {
                appendContactData(checkBoxPhones,3000,phoneNumbersWithType,"phone");
            }
            if(!emailsWithType.isEmpty()) {
                appendContactData(checkBoxMails,4000,emailsWithType,"emails");
            }
            if(!websites.isEmpty()) {
                ArrayList<Integer> ids = new ArrayList<Integer>();
                // Each checked website box is mapped back by id minus 5000; for example, box 5001
                // writes websites.get(1) as a URL line.
                for(int i = 0;i < checkBoxWebsites.size();i++) {
                    if(checkBoxWebsites.get(i).isChecked()) {
                        int id = checkBoxWebsites.get(i).getId();
                        id -= 5000;
                        ids.add(id);
                        Log.i("vcard",Integer.toString(id));
                        vCard += "URL: " + websites.get(id) + "\n";
                    }
                }
            }
            Log.i("vcard", vCard);

        }
    }

    /**
     * Shared by addresses, phones and emails. Each checked box gives index id minus sectionId into
     * selectedData, so the box list and data list must share one order, and sectionId must be the
     * base used when the boxes were built.
     */
    private void appendContactData(ArrayList<CheckBox> contentCheckBoxes,int sectionId,ArrayList<ContactData> selectedData,String type) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for(int i = 0;i < contentCheckBoxes.size();i++) {
            if(contentCheckBoxes.get(i).isChecked()) {
                int id = contentCheckBoxes.get(i).getId();
                id -= sectionId;
                ids.add(id);
                Log.i("vcard",Integer.toString(id));
                // type is compared by reference; generateVcard passes string literals, which Java
                // interns, so they are the same objects as the literals here.
                if(type == "address") {
                    // The type label is upper-cased into the vCard parameter, e.g. label "Home"
                    // gives "ADR;HOME:" followed by the formatted address joined onto one line.
                    vCard += "ADR;" + selectedData.get(id).phone_type.toUpperCase(Locale.getDefault()) + ":" + String.valueOf(selectedData.get(id).number).replaceAll("[\\r\\n]+", ", ") + "\n";
                }
                // Example: label "Mobile" and value "123456" give "TEL;MOBILE:123456", with the
                // label upper-cased in the default locale.
                if(type == "phone") {
                    vCard += "TEL;" + selectedData.get(id).phone_type.toUpperCase(Locale.getDefault()) + ":" + selectedData.get(id).number + "\n";
                }
                // Emails follow the same form, with the upper-cased type label after EMAIL; and
                // the address itself after the colon.
                if(type == "emails") {
                    vCard += "EMAIL;" + selectedData.get(id).phone_type.toUpperCase(Locale.getDefault()) + ":" + selectedData.get(id).number + "\n";
                }
            }
        }
    }
}
