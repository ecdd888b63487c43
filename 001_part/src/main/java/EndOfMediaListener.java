import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class EndOfMediaListener implements PlayerListener {

        private boolean ended = false;

        /**
         * Store any END_OF_MEDIA event occurring in the ended field.
         */
        public final void playerUpdate(Player player, String event, Object eventData) {
            if ((event == PlayerListener.END_OF_MEDIA)) {
                ended = true;
        } else
                ended = false;
        }

        /**
         * Indicate if the end of the audio stream has being reached by the player (depends if a END_OF_MEDIA event has been caught).
         *
         * @return true is the audio stream has ended
         */
        public final boolean isEnded() {
        return ended;
    }
}
