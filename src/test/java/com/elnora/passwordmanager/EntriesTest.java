/*
 * Exercises every password-manager entry type under Robolectric. Each form is opened, every
 * EditText is filled with its id name plus an entry number, and the entry is saved through the
 * change_pwd_gen_settings menu item. TYPES records, for each form, the stored type label, the
 * detail table, the column expected to hold encrypted text with the field whose typed text it must
 * decrypt to, and the view that opens the entry. Tests check the database through
 * PwdDatabaseHelper, open entries from the home-screen list fragment and PasswordsListActivity,
 * and edit, copy and delete entries from their views. Each test starts with registered("1234")
 * from the Pwm base class.
 */
package com.elnora.passwordmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnora.homescreen.SecurityManagerListFragment;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.utils.LogInHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EntriesTest extends Pwm {

    /** form, stored type, detail table, encrypted column, field typed into it, view */
    static final Object[][] TYPES = {
            {PasswordType.class, "Web Login", "passwords", "password", R.id.password, PasswordTypeView.class},
            {AppType.class, "Login", "passwords", "password", R.id.password, PasswordTypeView.class},
            {CreditCardType.class, "Credit Card", "pw_manager_credit_card", "pin", R.id.password, CreditCardTypeView.class},
            {DatabaseType.class, "Database", "pw_manager_database", "password", R.id.password, DatabaseTypeView.class},
            {BankDetailsType.class, "Bank Account", "pw_manager_bank_ac", "pan", R.id.pin, BankDetailsTypeView.class},
            {PwdType.class, "Password", "pw_manager_password", "password", R.id.password, PwdTypeView.class},
            {EmailType.class, "Email Account", "pw_manager_email", "password", R.id.password, EmailTypeView.class},
            {PassportType.class, "Passport", "pw_manager_passport", null, 0, PassportTypeView.class},
            {RouterType.class, "Router", "pw_manager_router", "base_station_password", R.id.password, RouterTypeView.class},
            {SafenoteType.class, "Safenote", "pw_manager_safenote", null, 0, SafenoteTypeView.class},
            {ServerType.class, "Server", "pw_manager_server", "password", R.id.password, ServerTypeView.class},
            {LicenceType.class, "Licence", "pw_manager_licence", null, 0, LicenceTypeView.class},
            {MemberType.class, "Member", "pw_manager_member", "password", R.id.password, MemberTypeView.class},
            {SoftwareLicenceType.class, "Software Licence", "pw_manager_software_licence", null, 0, SoftwareLicenceTypeView.class},
            {SSAType.class, "SSA Number", "pw_manager_ssa", "number", R.id.password, SSATypeView.class},
            {IdentityType.class, "Identity", "pw_manager_identity", null, 0, IdentityTypeView.class},
    };

    /** Types into every field of a form its id's name followed by the entry number. */
    static void fill(View view, int n) {
        // Only EditTexts that have an id get text, so R.id.password in entry 3 becomes
        // "password3".
        if (view instanceof EditText && view.getId() != View.NO_ID) {
            ((EditText) view).setText(view.getResources().getResourceEntryName(view.getId()) + n);
        } else if (view instanceof ViewGroup) {
            // Recurses through every child, so fields nested at any depth are filled.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fill(((ViewGroup) view).getChildAt(i), n);
            }
        }
    }

    /** Whether a TextView under view shows text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            // The match must be exact. EditTexts count as well, since they extend TextView.
            return text.equals(((TextView) view).getText().toString());
        }
        // The loop condition doubles as the ViewGroup check, so any other view falls through to
        // false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static Activity save(Class<? extends Activity> form, int n) {
        Activity screen = Robolectric.buildActivity(form).setup().get();
        // The app login form needs an app chosen first. A package is installed, the picker started
        // by the choose button is built, its first row is clicked, and the picker's result is
        // handed back to the form.
        if (form == AppType.class) {
            PackageInfo shop = new PackageInfo();
            shop.packageName = "com.example.shop";
            shadowOf(screen.getPackageManager()).installPackage(shop);
            screen.findViewById(R.id.originalChooseApp).performClick();
            Intent pick = shadowOf(screen).getNextStartedActivity();
            Activity apps = Robolectric.buildActivity(appsList.class, pick).setup().get();
            ((ListView) apps.findViewById(R.id.listview)).performItemClick(null, 0, 0);
            shadowOf(screen).receiveResult(pick, shadowOf(apps).getResultCode(), shadowOf(apps).getResultIntent());
        }
        fill(screen.getWindow().getDecorView(), n);
        // This menu item saves the entry. A finishing form means the save went through, and the
        // form's name serves as the failure message.
        shadowOf(screen).clickMenuItem(R.id.change_pwd_gen_settings);
        assertTrue(form.getSimpleName(), screen.isFinishing());
        return screen;
    }

    @Test
    public void savesEveryTypeEncryptedAndOpensItFromBothLists() {
        registered("1234");
        PwdDatabaseHelper db = new PwdDatabaseHelper(RuntimeEnvironment.getApplication());
        String[] titles = new String[TYPES.length];
        for (int n = 0; n < TYPES.length; n++) {
            // Entry n is filled with name plus n, so its title field ends in "title" plus n.
            Activity form = save((Class<? extends Activity>) TYPES[n][0], n);
            Cursor item = db.getLastSecurityRecord();
            item.moveToFirst();
            // Column 2 of the item is its stored type label and column 1 is its title.
            assertEquals(TYPES[n][1], item.getString(2));
            titles[n] = item.getString(1);
            assertTrue(titles[n], titles[n].toLowerCase().endsWith("title" + n));
            // The item id in column 0 keys the detail row in the type's own table.
            Cursor detail = db.selectRow(item.getInt(0), (String) TYPES[n][2]);
            assertTrue(TYPES[n][1] + " detail row", detail.moveToFirst());
            if (TYPES[n][3] != null) {
                String plain = ((TextView) form.findViewById((Integer) TYPES[n][4])).getText().toString();
                String stored = detail.getString(detail.getColumnIndex((String) TYPES[n][3]));
                // The stored value must differ from the typed one and decrypt back to it, with the
                // form as context.
                assertNotEquals(plain, stored);
                assertEquals(plain, new LogInHelper().decryptData(stored, form));
            }
        }

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the list fragment before its RecyclerView is looked up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SecurityManagerListFragment()).commitNow();
        RecyclerView list = (RecyclerView) host.findViewById(R.id.pwd_list);
        Activity pwds = Robolectric.buildActivity(PasswordsListActivity.class).setup().get();
        ListView items = (ListView) pwds.findViewById(R.id.pwd_list);
        for (int n = 0; n < TYPES.length; n++) {
            int position = TYPES.length - n; // newest first, after the header row
            // The RecyclerView is measured and laid out by hand, tall enough for every row.
            // findViewHolderForAdapterPosition finds only rows that have been laid out.
            list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 800, 40000);
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            assertEquals(titles[n], ((TextView) row.findViewById(R.id.url_view)).getText().toString());
            // The ListView has no header row, so its index is one less. getView is called directly
            // to read that row's title.
            assertEquals(titles[n], ((TextView) items.getAdapter().getView(position - 1, null, items).findViewById(R.id.url_view)).getText().toString());
            items.performItemClick(null, position - 1, items.getItemIdAtPosition(position - 1));
            // An item click in the list activity must start the view class listed for that type.
            assertEquals(TYPES[n][1].toString(), ((Class<?>) TYPES[n][5]).getName(), shadowOf(pwds).getNextStartedActivity().getComponent().getClassName());
            row.performClick();
            Intent open = shadowOf(host).getNextStartedActivity();
            assertEquals(TYPES[n][1].toString(), ((Class<?>) TYPES[n][5]).getName(), open.getComponent().getClassName());
            Activity view = Robolectric.buildActivity((Class<? extends Activity>) TYPES[n][5], open).setup().get();
            // The opened view must show the title somewhere in its view tree.
            assertTrue(TYPES[n][1] + " view", shows(view.getWindow().getDecorView(), titles[n]));
        }
    }

    /** Taps Delete in a view's menu and confirms. */
    static void delete(Activity view) {
        shadowOf(view).clickMenuItem(R.id.remove_item);
        // Delete asks for confirmation first, and the positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static int count(PwdDatabaseHelper db, String table) {
        // Counts every row of a table and closes the cursor afterwards.
        Cursor c = db.selectEverything(table);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void viewsCopiesEditsAndDeletesAnEntry() {
        registered("1234");
        PwdDatabaseHelper db = new PwdDatabaseHelper(RuntimeEnvironment.getApplication());
        Activity empty = Robolectric.buildActivity(RouterType.class).setup().get();
        shadowOf(empty).clickMenuItem(R.id.change_pwd_gen_settings); // base station fields left empty
        // A dialog appears instead of saving, and no item row exists.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, count(db, "pw_manager_items"));
        // Entries are saved in this order, so item ids follow it: the Password entry is item 1 and
        // the router is item 2.
        save(PwdType.class, 0); // item 1, so that the router's item id (2) and row id (1) differ
        save(RouterType.class, 1);
        // rowId names the item, 2 here, not the router's row in its own table.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RouterTypeView.class).putExtra("rowId", 2);
        Activity view = Robolectric.buildActivity(RouterTypeView.class, open).setup().get();
        assertEquals("password1", ((TextView) view.findViewById(R.id.password)).getText().toString());
        view.findViewById(R.id.pwd_manager_settings1).performClick();
        ClipboardManager clipboard = (ClipboardManager) view.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts "password11" on the clipboard. That is the text fill typed for
        // entry 1 into a field whose id name is password1.
        assertEquals("password11", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        shadowOf(view).clickMenuItem(R.id.edit_item);
        Activity edit = Robolectric.buildActivity(RouterType.class, shadowOf(view).getNextStartedActivity()).setup().get();
        EditText name = (EditText) edit.findViewById(R.id.base_station_name);
        // The edit form opens filled with the stored values.
        assertEquals("base_station_name1", name.getText().toString());
        name.setText("garage");
        shadowOf(edit).clickMenuItem(R.id.change_pwd_gen_settings);
        Cursor row = db.selectRow(2, "pw_manager_router");
        row.moveToFirst();
        // Saving the edit updates the router row, keeps the encrypted password decryptable, and
        // renames the item's account.
        assertEquals("garage", row.getString(row.getColumnIndex("base_station_name")));
        assertEquals("password1", new LogInHelper().decryptData(row.getString(row.getColumnIndex("base_station_password")), edit));
        Cursor item = db.selectItem(2, "pw_manager_items");
        item.moveToFirst();
        assertEquals("garage", item.getString(item.getColumnIndex("account")));

        delete(view);
        // Deleting removes the router row and its item, leaving only the Password entry's item.
        assertEquals(0, count(db, "pw_manager_router"));
        assertEquals(1, count(db, "pw_manager_items"));
    }

    @Test
    public void webAndAppLoginsAreDeletedFromTheirView() {
        registered("1234");
        PwdDatabaseHelper db = new PwdDatabaseHelper(RuntimeEnvironment.getApplication());
        save(PasswordType.class, 0);
        save(AppType.class, 1);
        Activity pwds = Robolectric.buildActivity(PasswordsListActivity.class).setup().get();
        ListView items = (ListView) pwds.findViewById(R.id.pwd_list);
        // Both logins live in the passwords table and open in PasswordTypeView. The list is read
        // once, so both positions refer to the entries as first loaded.
        for (int position = 0; position < 2; position++) {
            items.performItemClick(null, position, items.getItemIdAtPosition(position));
            delete(Robolectric.buildActivity(PasswordTypeView.class, shadowOf(pwds).getNextStartedActivity()).setup().get());
        }
        assertEquals(0, count(db, "passwords"));
        assertEquals(0, count(db, "pw_manager_items"));
    }

    @Test
    public void databaseAndSsaViewsDeleteTheirOwnRow() {
        registered("1234");
        PwdDatabaseHelper db = new PwdDatabaseHelper(RuntimeEnvironment.getApplication());
        save(PwdType.class, 0);
        save(DatabaseType.class, 1); // item 2, database row 1
        save(SSAType.class, 2);      // item 3, ssa row 1
        // Each entry gives the view class, the item id to open and the table that must end up
        // empty.
        Object[][] views = {{DatabaseTypeView.class, 2, "pw_manager_database"}, {SSATypeView.class, 3, "pw_manager_ssa"}};
        for (Object[] v : views) {
            Intent open = new Intent(RuntimeEnvironment.getApplication(), (Class<?>) v[0]).putExtra("rowId", (Integer) v[1]);
            Activity view = Robolectric.buildActivity((Class<? extends Activity>) v[0], open).setup().get();
            delete(view);
            assertEquals(v[2].toString(), 0, count(db, (String) v[2]));
        }
        // Only the Password entry remains, in the items table and in its own table.
        assertEquals(1, count(db, "pw_manager_items"));
        assertEquals(1, count(db, "pw_manager_password"));
    }
}
