/*
 * Runs the GTX printer SDK against a simulated printer. Each print test connects through the SDK's
 * connect task and queues one element. It then reads the frame the SDK writes, checks it byte for
 * byte, feeds back a checksummed reply and waits for the print callback's code. Callbacks report
 * through a one-slot array, and every wait polls with a ten-second limit. The other tests need no
 * connection: they cover guard codes, bad input and packing.
 */
package cn.quavero.gtx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import cn.quavero.gtx.data.BaseData;
import cn.quavero.gtx.data.ScripContent;
import cn.quavero.gtx.data.ImageData;
import cn.quavero.gtx.data.ScripPacket;
import cn.quavero.gtx.task.TaskControl;
import cn.quavero.gtx.util.Base64Util;
import cn.quavero.gtx.util.BitmapUtils;
import cn.quavero.gtx.util.ByteUtils;
import cn.quavero.gtx.util.DataDispatcher;
import cn.quavero.gtx.util.GtxCommands;
import cn.quavero.gtx.util.ScripPacketFormatter;

/**
 * The printer is Robolectric's Bluetooth device: the test reads what the SDK writes to its socket
 * and answers as the printer would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GtxTest {

    /**
     * Set by connectPrinter, which must run before read or the reply helpers use it.
     */
    private BluetoothSocket socket;
    /**
     * JUnit makes a new instance for each test, so this starts at 0 every time.
     */
    private final int[] result = {0};

    @Test
    public void guardedCallsAnswerNotInitialisedThenLicenceRefused() {
        // GTX's state outlives a single test, and connectPrinter may have set it, so it is reset
        // first. The callback has already run by the time printImage returns.
        GTX.exitApp();
        GTX.printImage(code -> result[0] = code, "", null);
        assertEquals(-1002, result[0]);
        GTX.init(RuntimeEnvironment.getApplication(), "YOUR_GTX_APP_KEY");
        GTX.printImage(code -> result[0] = code, "", null);
        assertEquals(-1001, result[0]);
    }

    @Test
    public void textPrintTaskFramesItsCommandWithTheChecksum() throws Exception {
        connectPrinter();
        GTXScripElement text = new GTXScripElement(1, "Hi");
        text.setBold(1);
        TaskControl.getTaskControl().inputPrintTask(text, code -> result[0] = code);

        // 2048 zero bytes come before the frame, and reading them off leaves readFrame starting at
        // 0xAA.
        assertArrayEquals(new byte[2048], read(2048));
        byte[] frame = readFrame();
        // The length 0x1D, low byte first, counts the 29 bytes from 0x04 to the newline, and one
        // checksum byte makes 33 in all. Each field is a tag, a two-byte length and a value; for
        // example, 0x07 with length 3 holds Hi and a newline.
        byte[] expected = {(byte) 0xAA, 0x1D, 0x00, 0x04, 0x0B, 2, 0, 1, 0, 0x0C, 2, 0, 1, 0,
                0x0D, 1, 0, 0, 0x11, 1, 0, 1, 0x10, 1, 0, 0, 0x07, 3, 0, 'H', 'i', '\n', 0x21};
        assertArrayEquals(expected, frame);
        // The last byte is the first byte computeChecksum gives for the header pieces and the body
        // before it.
        assertEquals(GtxCommands.computeChecksum(new byte[]{(byte) 0xAA}, new byte[]{0x1D, 0},
                new byte[]{0x04}, Arrays.copyOfRange(frame, 4, frame.length - 1))[0], frame[frame.length - 1]);

        confirmLastPacket(1);
    }

    @Test
    public void imageGoesThroughFilterDitherAndDataToThePrintersBytes() throws Exception {
        Bitmap image = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        for (int y = 0; y < 48; y++) {
            for (int x = 30; x < 34; x++) {
                image.setPixel(x, y, Color.BLACK);
            }
        }
        ImageData filtered = GTX.doImageFilter(image, 2, null);
        ImageData dithered = GTX.doImageToDither(filtered.bitmap, null, 64, false);
        assertEquals(1, dithered.code);

        connectPrinter();
        TaskControl.getTaskControl().inputPrintTask(new GTXScripElement(5, dithered.data), code -> result[0] = code);
        assertArrayEquals(new byte[2048], read(2048));
        byte[] frame = readFrame();
        byte[] bmp = Base64.decode(dithered.data, Base64.NO_WRAP);
        // The length is 204 + 256 = 460. That is 0x04, two five-byte fields, the 0x08 tag with its
        // two length bytes (3 bytes), and 446 picture bytes. The 446, written 190, 1, is a 62-byte
        // BMP header plus 48 rows of 8 bytes.
        byte[] head = {(byte) 0xAA, (byte) 204, 1, 0x04, 0x0B, 2, 0, 1, 0, 0x0C, 2, 0, 1, 0, 0x08, (byte) 190, 1};
        assertArrayEquals(head, Arrays.copyOf(frame, head.length));
        // The frame carries the decoded bytes, not the Base64 text.
        assertArrayEquals(bmp, Arrays.copyOfRange(frame, head.length, frame.length - 1));

        // 1-bit BMP, 64 x 48, rows bottom up, 8 bytes a row; 1 is white. Row of y = 24:
        assertEquals("424d", ByteUtils.bytesToHexString(Arrays.copyOf(bmp, 2)));
        assertEquals(64, bmp[18]);
        assertEquals(48, bmp[22]);
        // Rows run bottom up, so y = 24 starts at 62 + 23 * 8 = 246. Byte 3 covers x 24..31, and
        // 0xf8 leaves x 29..31 at 0; byte 4, 0x1f, leaves x 32..34 at 0.
        int row = 62 + (47 - 24) * 8;
        // the binarizer's 3x3 blur before its threshold widens the line x=30..33 by a dot each side
        assertEquals("fffffff81fffffff",
                ByteUtils.bytesToHexString(Arrays.copyOfRange(bmp, row, row + 8)));

        confirmLastPacket(1);
    }

    @Test
    public void convertersRejectBadInput() {
        assertNull(Base64Util.decodeToString("not base64!", "GBK"));
        assertArrayEquals(new int[]{-1, -1}, BitmapUtils.getImageSize(new File("missing.png")));
        assertNull(GtxCommands.hexToBytes(""));
        assertEquals(0, DataDispatcher.assemblePackets(new byte[]{(byte) 0xAA, 4, 0, 0x04, 0x0C, 1, 0, 1}).length);
        assertNull(BaseData.jsonStrToObject("{\"pkgNo\":", ScripPacket.class));
        assertEquals(-1004, GTX.doImageToDither(null, null, 384, false).code);
    }

    /** A packet the printer refuses (status 0) fails the print at once with -1004, not with the 60 s timeout. */
    @Test
    public void refusedPacketFailsThePrintAtOnce() throws Exception {
        connectPrinter();
        TaskControl.getTaskControl().inputPrintTask(new GTXScripElement(1, "Hi"), code -> result[0] = code);
        assertArrayEquals(new byte[2048], read(2048));
        readFrame();

        // This is confirmLastPacket's reply for packet 1 of 1, except that 0x0E carries 0.
        byte[] reply = GtxCommands.buildChecksummedFrame(new byte[]{0x04}, ByteUtils.concat(
                new byte[]{0x0B, 2, 0, 1, 0}, new byte[]{0x0C, 2, 0, 1, 0}, new byte[]{0x0E, 1, 0, 0}));
        shadowOf(socket).getInputStreamFeeder().write(reply);
        // await gives up at 10 s, so only a failure well before the 60 s timeout passes.
        await(() -> result[0] == -1004);
    }

    /** A picture whose data is exactly the 5120-character packet size goes out as one packet. */
    @Test
    public void elementOfExactlyPacketSizeMakesOnePacket() throws Exception {
        char[] text = new char[5120];
        Arrays.fill(text, 'A');
        ScripContent content = new ScripContent();
        content.addGTXScripElement(new GTXScripElement(5, new String(text)));
        // The content goes straight into the formatter's shared instance, so no printer is
        // involved.
        ScripPacketFormatter.getInstance().printData = content;
        // Robolectric's @Test(timeout) only interrupts, which the packing loop never checks.
        Future<List<ScripPacket>> packets = Executors.newSingleThreadExecutor()
                .submit(() -> ScripPacketFormatter.getInstance().buildPacketsFromElements());
        // A loop that never ends fails here with a TimeoutException, and a split into two packets
        // fails the count.
        assertEquals(1, packets.get(10, TimeUnit.SECONDS).size());
    }

    /** Connects through the SDK's connect task, as GTX.connectBluetoothDevice hands it on. */
    private void connectPrinter() throws Exception {
        if (GTX.mContext == null) {
            GTX.init(RuntimeEnvironment.getApplication(), "YOUR_GTX_APP_KEY");
        }
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("QUAVERO GT1");
        TaskControl.getTaskControl().inputConnectTask(device, code -> result[0] = code);
        await(() -> result[0] == 1);
        socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // Cleared so that a later wait for 1 cannot pass on the connect's result.
        result[0] = 0;
    }

    /** Answers as the printer: packet n of n taken; the print task then reports 1. */
    private void confirmLastPacket(int n) throws Exception {
        // Fields 0x0B and 0x0C carry n in their first byte, and 0x0E carries 1, where the
        // refused-packet test sends 0.
        byte[] reply = GtxCommands.buildChecksummedFrame(new byte[]{0x04}, ByteUtils.concat(
                new byte[]{0x0B, 2, 0, (byte) n, 0}, new byte[]{0x0C, 2, 0, (byte) n, 0}, new byte[]{0x0E, 1, 0, 1}));
        shadowOf(socket).getInputStreamFeeder().write(reply);
        await(() -> result[0] == 1);
    }

    private byte[] readFrame() throws Exception {
        byte[] head = read(3);
        // The length in head leaves out the checksum, hence the + 1.
        byte[] rest = read(ByteUtils.bytesToShort(new byte[]{head[1], head[2]}) + 1);
        return ByteUtils.concat(head, rest);
    }

    private byte[] read(int n) throws Exception {
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] bytes = new byte[n];
        long end = System.currentTimeMillis() + 10000;
        for (int got = 0; got < n; ) {
            // Each call has its own ten-second limit, and a failure reports how many bytes
            // arrived.
            assertTrue("the printer got " + got + " of " + n + " bytes", System.currentTimeMillis() < end);
            if (sink.available() > 0) {
                // read may return fewer bytes than asked, and got adds them up.
                got += sink.read(bytes, got, n - got);
            } else {
                Thread.sleep(10);
            }
        }
        return bytes;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Robolectric's paused main looper runs posted work only when idled, so callbacks
            // posted there get their turn here.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
