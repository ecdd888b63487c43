/*
 * Keeps Player's order of states, from UNREALIZED through STARTED to CLOSED, and measures media
 * time by the wall clock between start and halt, so listeners get their events when a playing
 * handset would send them.
 */
package javax.microedition.media;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Stand-in for the handset's player of one in-memory clip (see Manager). Its play time comes from
 * the clip's own frames: AMR-NB at 20 ms a frame, MP3 from its frame headers. Started, it tells its
 * listeners STARTED, and END_OF_MEDIA once that time has run; stop pauses it (STOPPED), and
 * deallocate and close end it early. The player started last is kept in {@link #playing}.
 */
public final class ClipPlayer implements Player {
    /** The clip the handset is playing or played last. */
    public static volatile ClipPlayer playing;

    private static final Timer clock = new Timer(true);
    private static final int[] AMR_FRAME_BYTES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};
    private static final int[][] MP3_KBPS = {
        {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0},
        {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0}};
    private static final int[][] MP3_RATE = {{44100, 48000, 32000}, {22050, 24000, 16000}, {11025, 12000, 8000}};

    public final byte[] data;
    private final String type;
    private final long duration;
    private final Vector listeners = new Vector();
    private int state = UNREALIZED;
    private int loops = 1;
    private long played;
    private long startedAt;
    private TimerTask end;

    ClipPlayer(byte[] data, String type) throws MediaException {
        this.data = data;
        this.type = type;
        if (type.equals("audio/amr")) {
            duration = amrMicros(data);
        } else if (type.equals("audio/mpeg") || type.equals("audio/mp3")) {
            duration = mp3Micros(data);
        } else {
            throw new MediaException("unsupported content type " + type);
        }
    }

    private static long amrMicros(byte[] d) {
        long frames = 0;
        for (int p = 6; p < d.length; p += AMR_FRAME_BYTES[(d[p] >> 3) & 15]) {
            frames++;
        }
        return frames * 20000;
    }

    private static long mp3Micros(byte[] d) {
        int p = 0;
        if (d.length > 10 && d[0] == 'I' && d[1] == 'D' && d[2] == '3') {
            p = 10 + ((d[6] & 127) << 21 | (d[7] & 127) << 14 | (d[8] & 127) << 7 | d[9] & 127);
        }
        long micros = 0;
        while (p + 4 <= d.length) {
            int h = (d[p] & 255) << 24 | (d[p + 1] & 255) << 16 | (d[p + 2] & 255) << 8 | d[p + 3] & 255;
            int version = (h >> 19) & 3;   // 3 = MPEG 1, 2 = MPEG 2, 0 = MPEG 2.5
            int kbps = MP3_KBPS[version == 3 ? 0 : 1][(h >> 12) & 15];
            int rateIndex = (h >> 10) & 3;
            if ((h >>> 21) != 0x7ff || version == 1 || ((h >> 17) & 3) != 1 || kbps == 0 || rateIndex == 3) {
                p++;
                continue;
            }
            int rate = MP3_RATE[version == 3 ? 0 : version == 2 ? 1 : 2][rateIndex];
            int samples = version == 3 ? 1152 : 576;
            p += samples / 8 * kbps * 1000 / rate + ((h >> 9) & 1);
            micros += samples * 1000000L / rate;
        }
        return micros;
    }

    private synchronized void send(String event, Object data) {
        for (int i = 0; i < listeners.size(); i++) {
            ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
        }
    }

    public void realize() throws MediaException {
        if (state == CLOSED) {
            throw new IllegalStateException("closed");
        }
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public synchronized void start() throws MediaException {
        prefetch();
        if (state == STARTED) {
            return;
        }
        state = STARTED;
        playing = this;
        startedAt = System.currentTimeMillis();
        final long rest = (duration * loops - played) / 1000;
        send(PlayerListener.STARTED, new Long(played));
        end = new TimerTask() {
            public void run() {
                synchronized (ClipPlayer.this) {
                    if (end != this) {
                        return;
                    }
                    end = null;
                    state = PREFETCHED;
                    played = 0;
                    send(PlayerListener.END_OF_MEDIA, new Long(duration));
                }
            }
        };
        clock.schedule(end, Math.max(rest, 0));
    }

    /** Stops the clock where the clip is; a later start plays on from there. */
    private boolean halt() {
        if (state != STARTED) {
            return false;
        }
        end.cancel();
        end = null;
        played += (System.currentTimeMillis() - startedAt) * 1000;
        state = PREFETCHED;
        return true;
    }

    public synchronized void stop() throws MediaException {
        if (state == CLOSED) {
            throw new IllegalStateException("closed");
        }
        if (halt()) {
            send(PlayerListener.STOPPED, new Long(played));
        }
    }

    public synchronized void deallocate() {
        halt();
        played = 0;
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public synchronized void close() {
        if (state != CLOSED) {
            deallocate();
            state = CLOSED;
            send(PlayerListener.CLOSED, null);
            listeners.removeAllElements();
        }
    }

    public long setMediaTime(long now) throws MediaException {
        throw new MediaException("not supported");
    }

    public synchronized long getMediaTime() {
        return state == STARTED ? played + (System.currentTimeMillis() - startedAt) * 1000 : played;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return duration;
    }

    public String getContentType() {
        return type;
    }

    /**
     * A count below 1 is taken here as a single play. In MMAPI, -1 loops without end, 0 throws
     * IllegalArgumentException, and a started player throws IllegalStateException.
     */
    public void setLoopCount(int count) {
        loops = count < 1 ? 1 : count;
    }

    public void addPlayerListener(PlayerListener listener) {
        if (listener != null) {
            listeners.addElement(listener);
        }
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    public Control[] getControls() {
        return new Control[0];
    }

    /**
     * A null name gives null here, whereas MMAPI's getControl throws IllegalArgumentException for
     * a null name.
     */
    public Control getControl(String name) {
        return null;
    }
}
