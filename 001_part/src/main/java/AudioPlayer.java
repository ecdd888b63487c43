import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class AudioPlayer {

    /**
     * The audio player to use to play to the user.
     */
    private Player player = null;

    private String vendor;

    private String[] mimeTypes = {"audio/x-wav", "audio/midi",
        "audio/mpeg", "audio/amr", "audio/mp3"};
    private EndOfMediaListener listener = null;
    
    /**
     * Create a new AudioPlayer instance.
     */
    public AudioPlayer(String theVendor) {
        vendor = theVendor;
        listener = new EndOfMediaListener();        
    }

    public static InputStream toStream(byte[] data) {
        InputStream stream = null;
        try {
            stream = new ByteArrayInputStream(data);
        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }
        return stream;
    }
    
    /**
     * Create a media player from a pre-loaded input stream.
     *
     * @param stream  the input stream that contains the audio data
     */
    public final Player createPlayer(InputStream stream, String type, int len) {
        if (stream == null) {
            return null;
        }
        try {
            if (type.equals("x-wav")) {
                this.player = Manager.createPlayer(stream, this.mimeTypes[0]);
            } else if (type.equals("midi")) {
                this.player = Manager.createPlayer(stream, this.mimeTypes[1]);
            } else if (type.equals("mpeg")) {
                this.player = Manager.createPlayer(stream, this.mimeTypes[2]);
            } else if (type.equals("amr")) {
                this.player = Manager.createPlayer(stream, this.mimeTypes[3]);
            } else if (type.equals("mp3")) {
                this.player = Manager.createPlayer(stream, this.mimeTypes[4]);
            } else {
                return null;
            }
            this.player.realize();
            this.player.prefetch();
        } catch (Exception e) {
            System.out.println(e.toString());
            if (this.player != null) {
                this.player.close();
            }
            return null;
        }
        
        this.player.setLoopCount(1);
        
        this.player.addPlayerListener(this.listener);
        
        return this.player;
    }

    /**
     * Play the audio stream contained within this AudioPlayer instance.
     */
    public final void start() {
        try {
            if (this.player.getState() == Player.STARTED) {
                return;
            }
            
            this.player.start();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }
    
    public final boolean hasEnded() {
        return this.listener.isEnded();
    }
    
    /**
     * Stop the audio stream being played by this AudioPlayer instance.
     */
    public final void stop() {
        try {
            if (this.player.getState() != Player.STARTED) {
                return;
            }
            
            this.player.stop();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Release the resources that are allocated to the audio player.
     */
    public final void release() {
        try {
            // if it's a running audio stream
            if (this.player.getState() == Player.STARTED) {
                // stop it first
                this.player.stop();
            }
            if (this.vendor.equals("NOKIA")) {
                return;
                } else {
               // return the underlying resources to the system.
                this.player.deallocate();  
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Close and clear completely all fields and resources taken by the audio player.
     */
    public final void close() {
        try {
            release();
            this.player.close();
            this.player = null;
            this.listener = null;
            this.mimeTypes = null;
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }
}
