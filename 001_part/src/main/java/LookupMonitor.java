/*
 * Alternates a polling phase with a restart phase. This task polls on its own timer. When the
 * audio has ended, it stops polling and releases the model; if another page loads, it shows that
 * page's buffers in the list and schedules RestartTask, which builds the next LookupMonitor. When
 * no page remains, every timer is cancelled and the cycle ends.
 */
import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls model every 100 ms until hasAudioEnded is true, then loads the next page into target and
 * schedules restartTask.
 */
public final class LookupMonitor extends TimerTask {

    private DictionaryReader model = null;
    private ListScreen target = null;
    private Timer pollTimer = null;
    private Timer restartTimer = null;
    private int initialDelay = 0;
    private int period = 100;   // milliseconds
    private RestartTask restartTask = null;

    public LookupMonitor(DictionaryReader model, ListScreen target, mainScreen s) {
        this.target = target;
        this.model = model;
        restartTask = new RestartTask(this,this.model,this.target, s);
        pollTimer = new Timer();
        SettingsForm settingsForm = SettingsForm.getInstance();
        // Delay before RestartTask first runs; polling itself always starts after period.
        initialDelay = settingsForm.getIntervalMillis();
        pollTimer.schedule(this, period, period);
    }

    public final void run() {
        if (model.hasAudioEnded()) {
            // Stop this polling timer:
            pollTimer.cancel();
            pollTimer = null;
            model.release();

            // Prime list
            if(model.nextPage()) {
                StringBuffer[] buffers = model.getBuffers();
                target.setItems(buffers);
                restartTimer = new Timer();
                restartTimer.schedule(restartTask, initialDelay, period);
            }
            else {
            cancelTimers();
            model.release();
            }
        }
    }

    public final void cancelTimers() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }

        if (restartTimer != null) {
            restartTimer.cancel();
            restartTimer = null;
        }
        // With restartTask dropped, this monitor cannot schedule it again; a TimerTask can be
        // scheduled only once.
        restartTask = null;
    }
}
