package stubs.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.RegisterHandlers;

/**
 * Stands in for the phone's own parts that Robolectric lacks, as a device file describes them
 * (stubs/device-1.txt): the SIM (IMEI, IMSI, line number), the address book, the SD card, whose
 * space is that of this machine's disk, the camera and the microphone, whose recordings and
 * pictures are small files, the media player and reader, which take an AMR recording's length from
 * its frames, and the phone network, which hands each SMS the app sends to {@link #network}. The
 * start installs it; a test can too, with the shadows {@link Microphone} and {@link Retriever} in
 * its @Config ({@link Sms} is in robolectric.properties).
 */
public class Device {
    /** Takes an SMS the app sends: by default the server side's phone network. */
    public interface SmsNetwork {
        void send(String from, String to, String text);
    }

    public static SmsNetwork network = RegisterHandlers::sms;

    /** The start of an AMR file; each frame after it is 20 ms of sound. */
    static final byte[] AMR = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
    /** An AMR frame's bytes, its header included, by the frame type in bits 3 to 6 of the header (RFC 4867). */
    static final int[] AMR_FRAME = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};

    static Device current;

    final Application app;
    String imei = "";
    String imsi = "";
    String line = "";
    int color = Color.GRAY;
    int recordSeconds = 3;
    final List<String[]> contacts = new ArrayList<>();
    final List<String> media = new ArrayList<>();

    Device(Application app) {
        this.app = app;
    }

    /** Reads the device file and gives the app its SIM, address book, camera, microphone and permissions. */
    public static Device install(Application app, String file) throws Exception {
        Device device = new Device(app);
        for (String text : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            String[] words = text.trim().split("\\s+", 2);
            String value = words.length > 1 ? words[1] : "";
            switch (words[0]) {
                case "imei": device.imei = value; break;
                case "imsi": device.imsi = value; break;
                case "line": device.line = value; break;
                case "camera": device.color = Color.parseColor(value); break;
                case "microphone": device.recordSeconds = Integer.parseInt(value); break;
                case "contact": {
                    int space = value.lastIndexOf(' ');
                    device.contacts.add(new String[] {value.substring(0, space), value.substring(space + 1)});
                    break;
                }
                case "location": device.location = Network.place(app, value); break;
                default: // comments and blank lines
            }
        }
        current = device;
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (permissions != null) {
            shadowOf(app).grantPermissions(permissions);
        }
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setDeviceId(device.imei);
        shadowOf(telephony).setSubscriberId(device.imsi);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File sd = Environment.getExternalStorageDirectory();
        sd.mkdirs();
        ShadowStatFs.registerStats(sd, blocks(sd.getTotalSpace()), blocks(sd.getFreeSpace()), blocks(sd.getUsableSpace()));
        Robolectric.buildContentProvider(Store.class).create(android.provider.ContactsContract.AUTHORITY);
        Robolectric.buildContentProvider(Store.class).create(MediaStore.AUTHORITY);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            int length = length(ReflectionHelpers.getField(source, "dataSource"));
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(length >= 0 ? length : device.recordSeconds * 1000, 0);
            // At the end Robolectric starts a looping player again, which schedules its next event,
            // and then schedules that event once more: each loop would double the player's events on
            // the main looper. This second end event drops the first of the two.
            info.scheduleEventAtOffset(info.duration, (player, shadow) -> {
                if (player.isLooping()) {
                    shadow.getHandler().removeMessages(ShadowMediaPlayer.MEDIA_EVENT);
                }
            });
            return info;
        });
        return device;
    }

    /**
     * Puts the SD card (its root, its public folders such as Pictures, Music and Movies, and the
     * app's external files) in that folder, which stays from one start to the next as a phone's
     * card does. Called before the app starts, which takes the card's place as it loads.
     */
    public static void keepSdCard(String folder) throws IOException {
        Path card = Files.createDirectories(Paths.get(folder)).toAbsolutePath();
        ShadowEnvironment.setExternalStorageDirectory(card);
        ShadowEnvironment.setExternalStoragePublicDirectory(card);
    }

    private static int blocks(long bytes) {
        return (int) Math.min(Integer.MAX_VALUE, bytes / ShadowStatFs.BLOCK_SIZE);
    }

    /** The milliseconds of the AMR recording at path, from its frames; -1 for any other source. */
    static int length(String path) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(Paths.get(path));
        } catch (IOException | InvalidPathException e) {
            return -1;
        }
        if (!Arrays.equals(AMR, Arrays.copyOf(bytes, Math.min(bytes.length, AMR.length)))) {
            return -1;
        }
        int frames = 0;
        for (int i = AMR.length; i < bytes.length; i += AMR_FRAME[(bytes[i] >> 3) & 15]) {
            frames++;
        }
        return frames * 20;
    }

    /** What the camera or the gallery gives back for an intent meant for them; null for other system screens. */
    public Intent answer(Intent intent) {
        String action = String.valueOf(intent.getAction());
        try {
            if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
                return new Intent().putExtra("data", picture());
            } else if (action.equals(MediaStore.ACTION_VIDEO_CAPTURE)) {
                File file = newFile(Environment.DIRECTORY_MOVIES, ".3gp");
                writeRecording(file.getPath());
                return new Intent().setData(addMedia("video", file));
            } else if (action.equals(Intent.ACTION_GET_CONTENT) && String.valueOf(intent.getType()).startsWith("image/")) {
                File file = newFile(Environment.DIRECTORY_PICTURES, ".png");
                try (OutputStream out = new FileOutputStream(file)) {
                    picture().compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                return new Intent().setData(addMedia("images", file));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    /** A picture from the camera: one solid colour, the device's own. */
    Bitmap picture() {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private File newFile(String folder, String suffix) {
        File dir = Environment.getExternalStoragePublicDirectory(folder);
        dir.mkdirs();
        return new File(dir, "device_" + System.currentTimeMillis() + suffix);
    }

    private Uri addMedia(String kind, File file) {
        media.add(file.getPath());
        return Uri.parse("content://" + MediaStore.AUTHORITY + "/external/" + kind + "/media/" + media.size());
    }

    /** A recording from the microphone: silent AMR frames (no data, one byte each) for the device's recording length. */
    void writeRecording(String path) throws IOException {
        byte[] frames = new byte[recordSeconds * 50];
        Arrays.fill(frames, (byte) 0x7C);
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(AMR);
            out.write(frames);
        }
    }

    /** Hands an SMS to the network and reports it sent and delivered to the app's pending intents. */
    void sent(String to, String text, PendingIntent sent, PendingIntent delivered) {
        network.send(line, to, text);
        for (PendingIntent intent : Arrays.asList(sent, delivered)) {
            if (intent != null) {
                try {
                    intent.send(app, Activity.RESULT_OK, null);
                } catch (PendingIntent.CanceledException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** The address book (com.android.contacts) and the media store's files (media), one row each. */
    public static class Store extends ContentProvider {
        /** A phone entry's name and number, the columns the app reads. */
        static final String[] CONTACT_COLUMNS = {"display_name", "data1"};

        @Override
        public boolean onCreate() {
            return true;
        }

        /** A media file's id and path. */
        static final String[] MEDIA_COLUMNS = {"_id", MediaStore.MediaColumns.DATA};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            Device device = current;
            if (MediaStore.AUTHORITY.equals(uri.getAuthority())) {
                int id = Integer.parseInt(uri.getLastPathSegment());
                return cursor(projection, MEDIA_COLUMNS, Arrays.<Object[]>asList(new Object[] {id, device.media.get(id - 1)}));
            }
            return cursor(projection, CONTACT_COLUMNS, device.contacts);
        }

        /** The rows in the columns asked for, in their order (all columns when none are); null in a column the store lacks. */
        private static Cursor cursor(String[] projection, String[] columns, List<? extends Object[]> rows) {
            String[] names = projection != null ? projection : columns;
            MatrixCursor cursor = new MatrixCursor(names);
            for (Object[] values : rows) {
                Object[] row = new Object[names.length];
                for (int c = 0; c < names.length; c++) {
                    int index = Arrays.asList(columns).indexOf(names[c]);
                    row[c] = index >= 0 ? values[index] : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The phone network's side of SmsManager: each text the app sends goes to the device. */
    @Implements(SmsManager.class)
    public static class Sms extends ShadowSmsManager {
        @Implementation
        @Override
        protected void sendTextMessage(String to, String center, String text, PendingIntent sent, PendingIntent delivered) {
            super.sendTextMessage(to, center, text, sent, delivered);
            if (current != null) {
                current.sent(to, text, sent, delivered);
            }
        }
    }

    /** The media reader: the length of an AMR recording is read from its frames. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            int length = length(path);
            if (length >= 0) {
                addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(length));
            }
            super.setDataSource(path);
        }
    }

    /**
     * The microphone: a stopped recording leaves the device's recording in the output file. As on a
     * phone, a recording stopped before its first 20 ms frame holds no audio, and its stop fails.
     */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        private long started;

        @Implementation
        @Override
        protected void start() {
            super.start();
            started = SystemClock.uptimeMillis();
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            if (SystemClock.uptimeMillis() - started < 20) {
                throw new RuntimeException("stop failed.");
            }
            try {
                current.writeRecording(getOutputPath());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Where the phone is, from the device file's location line; null when it has none. */
    Location location;

    /**
     * The network location provider: a request for its updates gets the device's location at once,
     * on the main looper, as the first fix would arrive on a phone.
     */
    @Implements(LocationManager.class)
    public static class Network extends ShadowLocationManager {
        /** The place "latitude longitude" in degrees; a phone with a place has its network provider on. */
        static Location place(Application app, String value) {
            String[] degrees = value.split("\\s+");
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(Double.parseDouble(degrees[0]));
            fix.setLongitude(Double.parseDouble(degrees[1]));
            shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            return fix;
        }

        @Implementation
        @Override
        protected void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
            super.requestLocationUpdates(provider, minTime, minDistance, listener);
            Device device = current;
            if (device != null && device.location != null && LocationManager.NETWORK_PROVIDER.equals(provider)) {
                Location fix = new Location(device.location);
                new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(fix));
            }
        }
    }
}
