/*
 * Shows the live state of an export session as a status line built from an ExportProgress supplier
 * and a text view of the session's log. startMonitoring cancels any earlier timer and reloads the
 * whole log. If a session is set, it then starts a daemon timer that calls refresh every 500 ms.
 * Each refresh updates the status text and appends newly logged messages. Once the session is null
 * or DONE, refresh cancels the timer and queues a last refresh on the UI thread. The view holds at
 * most maxLogLines messages, and shownFirstIndex and shownLastIndex track the shown range by
 * absolute message index.
 */
package t3.dataman.sqlexport.gui;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.utils.TextUtils;
import t3.utils.sqlexport.ExportProgress;
import t3.utils.sqlexport.ExportStatistics;
import t3.utils.sqlexport.mongomappings.SqlRecordSession;
import t3.utils.editor.CodeEditor;
import t3.utils.ui.GridDataBuilder;
import t3.utils.ui.LayoutBuilder;
import t3.utils.ui.SwtUtils;

public class SqlExportMonitor extends Composite {
	/**
	 * Cap on log messages kept in the view; earlier ones are summarized by a single note line at
	 * the top.
	 */
	public final int maxLogLines = 4000;
	
	private SqlRecordSession session;
	private Supplier<ExportProgress> sessionSupplier;
	/**
	 * Absolute indices over the session's whole log, not line numbers; after reloading an empty
	 * log the first is 0 and the last is -1.
	 */
	private long shownFirstIndex = 0;
	private long shownLastIndex = 0;
	private final CodeEditor logViewer;
	private final Label statusLabel;
	private Timer timer;
	/**
	 * Receives the log's total message count on every reload and on every update that finds new
	 * messages.
	 */
	private Consumer<Long> progressListener;

	public SqlExportMonitor(Composite parent, int style) {
		super(parent, style);
		setLayout(
			LayoutBuilder
				.fillDefaults()
				.spacing(0, 0).margins(0, 0).
				create());

		Composite statusComposite = new Composite(this, SWT.NONE);
		statusComposite.setLayout(
			LayoutBuilder
				.fillDefaults()
				.numColumns(1)
				.spacing(3, 3).margins(5, 0)
				.extendedMargins(0, 0, 0, 0).
				create());
		statusComposite.setLayoutData(
			GridDataBuilder
			.swtDefaults()
			.align(SWT.FILL, SWT.CENTER).grab(true, false)
			.create());

		statusLabel = new Label(statusComposite, SWT.NONE);
		statusLabel.setLayoutData(
			GridDataBuilder
			.swtDefaults()
			.align(SWT.FILL, SWT.CENTER).grab(true, false)
			.create());

		logViewer = new CodeEditor(this, SWT.NONE, 40);
		logViewer.setLayout(
			LayoutBuilder
				.fillDefaults()
				.spacing(0, 0).margins(0, 0).
				create());
		logViewer.setLayoutData(
			GridDataBuilder
				.swtDefaults()
				.align(SWT.FILL, SWT.FILL).grab(true, true).
				create());
	}

	public void setSession(SqlRecordSession session) {
		// No progress supplier is given, so the status label is left unchanged for this session.
		startMonitoring(session, null);
	}

	public void startMonitoring(SqlRecordSession session, Supplier<ExportProgress> progressSupp) {
		// Cancelling first stops an old timer from refreshing the view while it shows a different
		// session.
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
		
		this.session = session;
		this.sessionSupplier = progressSupp;
		
		reloadLog(true);

		if(this.session != null) {
			RefreshTask task = new RefreshTask(this);
			// A daemon thread does not keep the JVM running; the first run is after 500 ms, then
			// every 500 ms.
			timer = new Timer("SQL Export Monitor Timer Thread", true);
			timer.schedule(task, 500L, 500L);
		}
	}
	
	final void refresh() {
		updateStatusText();
		updateLogText();
		
		// After completion, one more refresh runs on the UI thread to pick up messages logged
		// since the last tick; there the timer is already null, so it is not queued again.
		if(session == null || session.getState() == SqlRecordSession.State.DONE) {
			if(timer != null) {
				timer.cancel();
				timer = null;
				
				SwtUtils.asyncExecIfAlive(this, () -> refresh());
			}
		}
	}

	private void updateLogText() {
		SwtUtils.runOnceFor(logViewer, () -> {
			if(logViewer.isDisposed()) {
				return;
			} else if(session == null) {
				return;
			}
			
			// nextIndex is the first message not yet shown; shownCount is kept for the
			// offset-error path below.
			long nextIndex = shownLastIndex + 1;
			long shownCount = shownLastIndex - shownFirstIndex + 1;
			long logFirstIndex;
			long logLastIndex;
			ArrayList<SqlRecordSession.Log.Message> newMessages;
			long totalMessages;
			SqlRecordSession.Log log = session.getLog();
			
			// Count and entries are read under the log's lock so both describe the same state, as
			// reloadLog also does.
			synchronized(log) {
				totalMessages = log.getTotalCount();
				
				// Nothing new: with shownLastIndex 9, nextIndex is 10, and a total of 10 means
				// messages 0 to 9 are already shown.
				if(totalMessages <= nextIndex) {
					return;
				}
				
				List<SqlRecordSession.Log.Message> sessionMessages = log.getEntries();
				// The log keeps only recent entries in memory; for example, a total of 10000 with
				// 3000 entries puts the first kept entry at absolute index 7000.
				long sessionFirstIndex = totalMessages - sessionMessages.size();

				// Later of the first in-memory entry and the start of the last maxLogLines
				// messages: with totals as above, max(7000, 6000) is 7000.
				logFirstIndex = Math.max(sessionFirstIndex, totalMessages - maxLogLines);
				logLastIndex = totalMessages - 1;
				
				// Copies the messages after the last shown one, clamped to logFirstIndex and
				// turned into a list position; shownLastIndex 8500 gives position 8501 - 7000 =
				// 1501 onward.
				newMessages = new ArrayList<>(sessionMessages.subList((int)(Math.max(shownLastIndex + 1, logFirstIndex) - sessionFirstIndex), sessionMessages.size()));
			}

			if(progressListener != null) {
				progressListener.accept(totalMessages);
			}

			// lines that fell out of the kept range, plus the old "not showing" note line
			int firstLineToDelete = (shownFirstIndex > 0 ? 1 : 0) + (int)Math.min(shownLastIndex - shownFirstIndex + 1, logFirstIndex - shownFirstIndex);
			IDocument doc = logViewer.getDocument();

			logViewer.setRedraw(false);
			
			int lastLine = doc.getNumberOfLines() - 1;
			// True when the last line is visible; it later serves as the reveal flag, so the view
			// only scrolls along if it was already at the bottom.
			boolean deleteAll = logViewer.getViewer().getBottomIndex() >= lastLine;
			boolean updateCursorAtEnd = false;
			
			ISelection sels = logViewer.getViewer().getSelection();
			if(sels instanceof TextSelection) {
				// The cursor follows new text only if the selection ended on the last line;
				// otherwise it stays where the user put it.
				updateCursorAtEnd = lastLine == ((TextSelection)sels).getEndLine();
			}
			
			try {
				if(firstLineToDelete > 0) {
					int lineStart = doc.getLineOffset(firstLineToDelete);
					// Deletes from offset 0 up to the start of the first line being kept.
					doc.replace(0, lineStart, "");
				}

				if(logFirstIndex > 0) {
					// A fresh note goes back on top, counting every message before logFirstIndex.
					doc.replace(0, 0, notShownNote(logFirstIndex));
				}

				String text = formatMessages(newMessages);
				doc.replace(doc.getLength(), 0, text);
				
				if(updateCursorAtEnd) {
					SourceViewer viewer = logViewer.getViewer();
					int newLength = doc.getLength();
					viewer.setSelection(new TextSelection(newLength, newLength), deleteAll);
				}

				// The indices advance only after every document edit has succeeded.
				this.shownFirstIndex = logFirstIndex;
				this.shownLastIndex = logLastIndex;
			} catch(BadLocationException ex) {
				// If an offset is out of range, the whole view is replaced by the note and the
				// newly copied messages.
				String oldText = "";

				if(logFirstIndex > 0) {
					oldText = notShownNote(logFirstIndex);
				}
				
				String text = formatMessages(newMessages);
				logViewer.setText(oldText + text);
				this.shownFirstIndex = logLastIndex - shownCount;
				this.shownLastIndex = logLastIndex;
			} finally {
				// Redraw is turned back on on every path, including a failed edit.
				logViewer.setRedraw(true);
			}
		});
	}

	private void updateStatusText() {
		// With no supplier, for example after setSession, the label keeps its current text.
		if(sessionSupplier == null) {
			return;
		}

		ExportProgress progress = sessionSupplier.get();
		if(progress == null) {
			return;
		}

		Duration sessionDuration = progress.getInterval();
		long total = progress.getTotalBytes();
		long current = progress.getRowsProcessed();

		ExportStatistics stats = progress.getStats();
		long execTime = 0;
		long execCount = 0;
		long writtenBytes = 0;

		if(stats != null) {
			execTime = stats.getElapsed().toMillis();
			execCount = stats.getStatementCount();
			writtenBytes = stats.getRowsAffected();
		}

		// Statement execution time in seconds, used both in the text and as the divisor for
		// throughput.
		double totalSeconds = execTime / 1000.0;
		StringBuilder builder = new StringBuilder();

		builder.append(session.getState().name());
		long sessionDurationSeconds = sessionDuration.getSeconds();
		String sessionDurationString = formatDuration(sessionDurationSeconds, false, true);
		int batchProgress = progress.getBatchSize();
		// The batch size value is printed as the percent figure.
		builder.append(String.format(" - %d%% in %s", batchProgress, sessionDurationString));
		builder.append(String.format(" - %d/%d documents", current, total));
		// Only added once a statement has run, which also keeps the throughput division from
		// running with zero statements.
		if(execCount > 0) {
			builder.append(String.format(" written via %d statements with an execution time of %s (%s/s)",
				execCount,
				formatDuration(Math.round(totalSeconds), false, false),
				TextUtils.formatBytes(writtenBytes / totalSeconds))
			);

			long leftTime = 0;
			if(session.getState() != SqlRecordSession.State.DONE) {
				// Averages two ratios: 250 of 1000 documents (0.25) and 35% (0.35) give 0.30;
				// after 60 s the projected total is round(60 / 0.30) = 200 s, so 140 s are left.
				double execRatio = ((double)current) / total;
				double sessionRatio = batchProgress / 100.0;
				double medianRatio = (execRatio + sessionRatio) / 2;
				double totalEstimatingSeconds = Math.round((sessionDuration.toMillis() / 1000.0) / medianRatio);
				leftTime = Math.round(totalEstimatingSeconds - sessionDurationSeconds);
			}

			builder.append(String.format(" - about %s left",
				formatDuration(leftTime, false, true)
			));
		}

		// refresh runs on the timer thread, so the label text is handed over through
		// SwtUtils.asyncExecIfAlive.
		SwtUtils.asyncExecIfAlive(statusLabel, () -> statusLabel.setText(builder.toString()));
	}

	private static String notShownNote(long count) {
		return "(not showing " + count + " previous log messages)\n";
	}

	/**
	 * Splits seconds into hours, minutes and seconds, dropping leading zero parts unless forced:
	 * 3725 gives "1:02:05s", 125 gives "2:05s", 45 gives "45s", or "0:45s" with forceMin.
	 */
	private static String formatDuration(long seconds, boolean forceHours, boolean forceMin) {
		int totalHours = (int)(seconds / 3600);
		int totalMin = (int)(seconds % 3600 / 60);
		int totalSec = (int)(seconds % 60);

		String result;

		if(totalHours > 0 || forceHours) {
			result = String.format("%d:%02d:%02ds", totalHours, totalMin, totalSec);
		} else if(totalMin > 0 || forceMin) {
			result = String.format("%d:%02ds", totalMin, totalSec);
		} else {
			result = String.format("%ds", totalSec);
		}

		return result;
	}

	public void reload(boolean clear) {
		reloadLog(clear);
	}

	/**
	 * Rebuilds the whole view: copies the log's entries and total under its lock, keeps the last
	 * maxLogLines, and notes how many earlier ones are hidden.
	 */
	private void reloadLog(boolean clear) {
		long totalMessages;
		
		if(clear) {
			// Shown before the log is read and replaced by displayLog's text afterwards.
			logViewer.setText("LOADING ...");
		}

		List<SqlRecordSession.Log.Message> fileMessages = Collections.emptyList();
		
		if(session != null) {
			SqlRecordSession.Log log = session.getLog();
			synchronized(log) {
				fileMessages = new ArrayList<>(log.getEntries());
				totalMessages = log.getTotalCount();
			}
		} else {
			totalMessages = 0;
		}

		if(progressListener != null) {
			progressListener.accept(totalMessages);
		}

		int fileMessagesCount = fileMessages.size();
		// With 5000 entries and a cap of 4000, this keeps entries 1000 to 4999; with fewer than
		// 4000 it keeps all.
		fileMessages = fileMessages.subList(Math.max(0, fileMessagesCount - maxLogLines), fileMessagesCount);

		// The first visible index counts messages dropped by the log and by the cap alike: a total
		// of 10000 with 3000 kept gives 7000.
		displayLog(fileMessages, totalMessages - fileMessages.size(), totalMessages - 1);
	}

	private void displayLog(List<SqlRecordSession.Log.Message> fileMessages, long firstVisibleIndex, long lastVisibleIndex) {
		StringBuilder result = new StringBuilder();
		
		// The note appears only when earlier messages exist, so its line is present exactly when
		// the first shown index is above 0.
		if(firstVisibleIndex > 0) {
			result.append(notShownNote(firstVisibleIndex));
		}

		result.append(formatMessages(fileMessages));

		logViewer.setText(result.toString());
		shownFirstIndex = firstVisibleIndex;
		shownLastIndex = lastVisibleIndex;
	}

	/**
	 * Puts each message's toString on its own line, ending with a newline so appended text always
	 * starts on a fresh line.
	 */
	private String formatMessages(List<SqlRecordSession.Log.Message> messages) {
		StringBuilder result = new StringBuilder();

		for(SqlRecordSession.Log.Message msg : messages) {
			result.append(msg.toString());
			result.append("\n");
		}

		return result.toString();
	}

	public void setProgressListener(Consumer<Long> listener) {
		this.progressListener = listener;
	}
}
