package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the handset's media Manager (no machine here has a sound device, and the emulator's
 * own player takes no audio/amr). It reads the whole clip and hands back a ClipPlayer, which plays
 * it silently for the clip's own length. Only the member the program calls is here.
 */
public final class Manager {
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) {
            throw new IllegalArgumentException("stream is null");
        }
        ByteArrayOutputStream clip = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = stream.read(chunk)) > 0; ) {
            clip.write(chunk, 0, n);
        }
        return new ClipPlayer(clip.toByteArray(), type);
    }
}
