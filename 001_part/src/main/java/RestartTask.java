/**
 * Ends one polling cycle and starts the next. It cancels the given monitor's timers, repaints the
 * list and reloads audio through the model. It then builds a new LookupMonitor, which schedules
 * itself, and registers that monitor with the screen.
 */
final class RestartTask extends java.util.TimerTask {
    
    private LookupMonitor poller = null;
    private DictionaryReader model = null;
    private ListScreen target = null;
    private mainScreen screen = null;

    public RestartTask(LookupMonitor poller_, DictionaryReader model_, ListScreen target_, mainScreen s) {
        screen = s;
        poller = poller_;
        model = model_;
        target = target_;
    }

    public final void run() {
        poller.cancelTimers();
        poller = null;
        target.repaint();
        model.loadAudio();
        poller = new LookupMonitor(model,target, screen);
        screen.setMonitor(poller);
    }
}
