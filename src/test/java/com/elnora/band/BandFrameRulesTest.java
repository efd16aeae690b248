/*
 * Checks the frame rules of TransmitData and ResolveData with no band connected. Command frames
 * are 16 bytes with a checksum in byte 15; replies with a wrong checksum are ignored; a history
 * day is stored only once both halves of its reply have been resolved. frame() builds expected
 * frames with the same checksum, and handler copies every message the resolver posts into
 * messages, which the tests read after draining the main looper.
 */
package com.elnora.band;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.VelveVan.b005.j_style_Pro.b005.entity.PedoMeter;
import com.VelveVan.b005.j_style_Pro.b005.tool.MyApplication;
import com.VelveVan.b005.j_style_Pro.b005.tool.ResolveData;
import com.VelveVan.b005.j_style_Pro.b005.tool.SaveDataBase;
import com.VelveVan.b005.j_style_Pro.b005.tool.TransmitData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BandFrameRulesTest {

    private final List<Message> messages = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A copy is kept because the looper recycles the original Message once handleMessage
            // returns.
            messages.add(Message.obtain(msg));
        }
    };

    /**
     * Unlisted bytes stay 0, and values above 127 wrap through the byte cast, so 0xC2 becomes -62.
     */
    private static byte[] frame(int... bytes) {
        byte[] f = new byte[16];
        for (int i = 0; i < bytes.length; i++) {
            f[i] = (byte) bytes[i];
        }
        f[15] = TransmitData.checksum(f);
        return f;
    }

    @Test
    public void commandFramesCarryBcdTimesBigEndianGoalAndChecksum() {
        Calendar now = Calendar.getInstance();
        byte[] time = TransmitData.getFrame(0x01);
        // Byte 1 is the two-digit year in BCD and byte 2 the BCD month. Calendar months start at
        // 0, hence the + 1.
        assertEquals(now.get(Calendar.YEAR) % 100, TransmitData.fromBcd(time[1]));
        assertEquals(TransmitData.toBcd(now.get(Calendar.MONTH) + 1), time[2]);
        assertEquals((byte) 0x23, TransmitData.toBcd(23));

        TransmitData.setDataGoald = 12345;
        // 12345 is 0x3039, sent high byte first in bytes 2 and 3.
        assertArrayEquals(frame(0x0B, 0x00, 0x30, 0x39), TransmitData.getFrame(0x0B));

        TransmitData.userInfo.clear();
        TransmitData.userInfo.addAll(Arrays.asList("180", "82.5", "75", "40", "1"));
        // The weight "82.5" arrives as 82, so the fraction is dropped.
        assertArrayEquals(frame(0x02, 180, 82, 75, 40, 1), TransmitData.getFrame(0x02));

        // Bytes above 127 are negative in Java; the checksum keeps the low byte of the sum.
        assertEquals((byte) 0x96, TransmitData.getFrame(150)[15]);
        assertEquals((byte) 0x49, TransmitData.getFrame((byte) 0x43, (byte) 6)[15]);
    }

    @Test
    public void repliesWithBadChecksumAreDroppedAndHistoryDaysNeedBothHalves() {
        ResolveData resolve = new ResolveData(MyApplication.getInstance());
        byte[] battery = frame(0x13, 60);
        // Raising the checksum by one makes the frame invalid, so no battery message may reach
        // messages.
        battery[15]++;
        resolve.resolve(battery, handler);

        MyApplication.saveDataTimes = 0;
        // Zeroes the shared counter and starts the 0x43 history read that the next two replies are
        // resolved against.
        ResolveData.syncDataThread1((byte) 0x43, MyApplication.getInstance());
        // First half, index byte 0. The BCD date 24 03 09 is 2024-03-09, 0x1F40 = 8000 and 0x012C
        // = 300, which match the steps and distance expected after the second half.
        resolve.resolve(frame(0x43, 0, 0, 0x24, 0x03, 0x09, 0, 0x1F, 0x40, 0, 0x10, 0, 0, 0x01, 0x2C), handler);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(messages.isEmpty());
        // One half alone must store nothing for that day.
        assertNull(SaveDataBase.getPeodeterInfo(MyApplication.getInstance(), 2024, 3, 9));

        // Second half, index 1. 0x01C2 = 450 minutes of sleep, and BCD 0x22 0x45 is 22:45, giving
        // slept "22:45,450,90".
        resolve.resolve(frame(0x43, 1, 0, 0x24, 0x03, 0x09, 0, 80, 0x01, 0xC2, 0, 90, 0x22, 0x45, 80), handler);
        shadowOf(Looper.getMainLooper()).idle();
        PedoMeter day = SaveDataBase.getPeodeterInfo(MyApplication.getInstance(), 2024, 3, 9);
        assertEquals(8000, day.steps);
        assertEquals(300, day.distance);
        assertEquals(450, day.sleepTime);
        assertEquals("22:45,450,90", day.slept);
        // Resolving the day posts two messages, with HOME_GOALD 201 first and then 101.
        assertEquals(2, messages.size());
        assertEquals(201, messages.get(0).getData().getInt("HOME_GOALD"));
        assertEquals(101, messages.get(1).getData().getInt("HOME_GOALD"));

        // In an alarm reply, each byte after the command comes back as a two-digit string, 11 in
        // all.
        resolve.resolve(frame(0x24, 1, 2, 0x07, 0x05, 1, 0, 0, 0, 0, 0, 1), handler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("01", "02", "07", "05", "01", "00", "00", "00", "00", "00", "01"),
                messages.get(2).getData().getStringArrayList("ALARM"));
    }
}
