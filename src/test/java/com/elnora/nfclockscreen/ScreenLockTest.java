/*
 * Checks the lock screen. ScreenLockService starts DrawOverLockScreen on screen-off as the
 * settings say; the PIN is typed on the lock view; a saved NFC tag unlocks; and only the app's own
 * call notice sends the lock screen back. setUp stores the settings row, a key derived from "1234"
 * and a masterPassword file with "1234" encrypted under it. DrawOverLockScreen adds its view to
 * the window manager, where lockView finds it.
 */
package com.elnora.nfclockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.nfc.NfcAdapter;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.notifications.NotificationsService;
import com.elnora.stubs.NfcTagStandIn;
import com.prilalia.utils.EncryptionTools;
import com.prilalia.utils.FileOperations;
import com.prilalia.utils.Globals;
import com.prilalia.utils.SecretKeyGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class ScreenLockTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PwdDatabaseHelper db = new PwdDatabaseHelper(app);

    @Before
    public void setUp() throws Exception {
        // Globals are static, so values from another test would otherwise change the outcome.
        Globals.isOnTop = false;
        Globals.isInACall = false;
        // lock_phone, security_chip, lock_automatically, time, lock_instantly_pk, unlock_nfc, proximity
        db.savePhoneLockingSettings("1", "0", "0", "30", "0", "1", "0");
        // The key is stored in Base64; the password file holds the AES ciphertext of the PIN,
        // Base64 encoded.
        String key = SecretKeyGenerator.generateKey("1234", "salt");
        FileOperations files = new FileOperations(app);
        files.createAndSave("key", key);
        SecretKeySpec spec = new SecretKeySpec(Base64.decode(key, Base64.DEFAULT), "AES");
        files.createAndSave("masterPassword",
                Base64.encodeToString(new EncryptionTools().encryptData(spec, "1234"), Base64.DEFAULT));
    }

    private String screenOffStarts() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity consumes the start it returns, so each call sees only starts made
        // after the previous one.
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void screenOffShowsLockScreenAsTheSettingsSay() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5);
        // The proximity sensor has a maximum range of 5; the reading of 0 sent later is below it.
        shadowOf(sensors).addSensor(proximity);
        Robolectric.buildService(ScreenLockService.class).create().startCommand(0, 1);
        // Starting the service is expected to set this flag on creation.
        assertTrue(Globals.unlockServiceActivated);
        assertEquals(DrawOverLockScreen.class.getName(), screenOffStarts());

        // Automatic lock after 30 s: not at once, after the time, and not if the screen came back on.
        db.updateSettingsPhoneLocking("lock_automatically", "1");
        assertNull(screenOffStarts());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(DrawOverLockScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A second screen-off starts the delay again, and the screen coming back on must cancel
        // it, so the next 30 s start nothing.
        assertNull(screenOffStarts());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());

        // The power key locks instantly whatever the delay; nothing during a call or with lock phone off.
        db.updateSettingsPhoneLocking("lock_instantly_pk", "1");
        assertEquals(DrawOverLockScreen.class.getName(), screenOffStarts());
        Globals.isInACall = true;
        assertNull(screenOffStarts());
        Globals.isInACall = false;
        db.updateSettingsPhoneLocking("lock_phone", "0");
        assertNull(screenOffStarts());

        // With proximity on, covering the sensor locks.
        db.updateSettingsPhoneLocking("lock_phone", "1");
        db.updateSettingsPhoneLocking("proximity", "1");
        // Delivered only after proximity is set to "1", so the setting is read when the event
        // comes in.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[]{0}).build());
        assertEquals(DrawOverLockScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private View lockView(DrawOverLockScreen lock) {
        // Picks the window-manager view that contains digit key ic_1.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(lock.getWindowManager())).getViews()) {
            if (view.findViewById(R.id.ic_1) != null) return view;
        }
        return null;
    }

    @Test
    public void rightPinUnlocksWrongPinDoesNot() {
        DrawOverLockScreen lock = Robolectric.buildActivity(DrawOverLockScreen.class).setup().get();
        View view = lockView(lock);
        int[] keys = {R.id.ic_1, R.id.ic_2, R.id.ic_3, R.id.ic_5};
        // 1 2 3 5 is a wrong PIN, so the screen stays and the typed digits are cleared.
        for (int key : keys) view.findViewById(key).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(lock.isFinishing());
        assertEquals("", ((TextView) view.findViewById(R.id.password_container)).getText().toString());
        // An earlier failed key-file read must not let a wrong PIN in.
        Globals.exceptionOnCheckPwd = true;
        for (int key : keys) view.findViewById(key).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(lock.isFinishing());
        // Changing the last key to 4 gives 1234, the PIN stored in setUp.
        keys[3] = R.id.ic_4;
        for (int key : keys) view.findViewById(key).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(lock.isFinishing());
    }

    /** The key of the lock view that shows text, if the whole key is on the screen. */
    private static View key(View lock, String text) {
        ArrayList<View> found = new ArrayList<>();
        lock.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            Rect r = new Rect();
            if (v instanceof Button && text.equals(((Button) v).getText().toString()) && v.isShown()
                    && v.getGlobalVisibleRect(r) && r.width() == v.getWidth() && r.height() == v.getHeight()) return v;
        }
        return null;
    }

    @Test
    public void pinTypedOnTheDigitKeysUnlocks() {
        DrawOverLockScreen lock = Robolectric.buildActivity(DrawOverLockScreen.class).setup().get();
        View view = lockView(lock);
        // A touch on the content area brings up the digit keys checked on the next line.
        view.findViewById(R.id.content_lock_screen).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        for (String text : "0 1 2 3 4 5 6 7 8 9 Delete".split(" ")) assertNotNull(text, key(view, text));
        // Delete removes the 5, leaving 1 2 3 4.
        for (String text : "1 5 Delete 2 3 4".split(" ")) key(view, text).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(lock.isFinishing());
    }

    @Test
    public void unlockingNfcKeyOpensUnknownTagDoesNot() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        // The saved id "0x0102" matches a tag with bytes {1, 2}; {9, 9} has no match.
        db.saveNFCDevice("0x0102", 1, "1", "Key", 0);
        ActivityController<DrawOverLockScreen> controller = Robolectric.buildActivity(DrawOverLockScreen.class).setup();
        // A discovery intent with no tag must not show a toast or unlock.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED));
        assertNull(ShadowToast.getLatestToast());
        controller.newIntent(new NfcTagStandIn(new byte[]{9, 9}).discovered(NfcAdapter.ACTION_TAG_DISCOVERED));
        assertFalse(controller.get().isFinishing());
        assertEquals(app.getString(R.string.bad_nfc_tag_lock),
                ((TextView) lockView(controller.get()).findViewById(R.id.generalMessage)).getText().toString());
        controller.newIntent(new NfcTagStandIn(new byte[]{1, 2}).discovered(NfcAdapter.ACTION_TAG_DISCOVERED));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void onlyTheAppsOwnCallNoticeMovesTheLockScreenBack() throws Exception {
        DrawOverLockScreen lock = Robolectric.buildActivity(DrawOverLockScreen.class).setup().get();
        // any other installed app can send the action
        PackageInfo other = new PackageInfo();
        other.packageName = "org.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        // The broadcast is sent from another package's context and carries the same action the app
        // uses.
        app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent("com.elnora.WHATSAPP_INCOMING_CALL"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(shadowOf(lock).isTaskMovedToBack());
        // A WhatsApp notification reading "Incoming voice call", posted through the app's own
        // NotificationsService, must move the lock task to the back within 1 s.
        Notification call = new Notification.Builder(app, "c").setContentTitle("Bob").setContentText("Incoming voice call").build();
        Robolectric.setupService(NotificationsService.class).onNotificationPosted(
                new StatusBarNotification("com.whatsapp", "com.whatsapp", 1, null, 0, 0, call, Process.myUserHandle(), null, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shadowOf(lock).isTaskMovedToBack());
    }
}
