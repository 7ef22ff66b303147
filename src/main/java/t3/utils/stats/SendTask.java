package t3.utils.stats;

import java.util.TimerTask;

/**
 * Runs on the telemetry timer and hands the queued events on to be sent.
 */
class SendTask extends TimerTask {
	
	private final Telemetry telemetry;
	
	SendTask(Telemetry telemetry) {
		this.telemetry = telemetry;
	}
	
	@Override
	public void run() {
		// Runs on the Timer's thread, not the UI thread.
		telemetry.send();
	}
}
