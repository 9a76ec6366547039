package hu.telvilia.cryptosigno.app.common;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Load test of a service: {@link #measure(int, long)} runs the service call on several
 * {@link PerformanceWorker} threads for a time window, with a pause between runs, while a
 * {@link MeterReporter} thread reports the counts every report interval. The service call is
 * handed in as a Runnable, so the meter needs no subclass.
 */
public class AbstractServicePerformanceMeter {

	static Log log = LogFactory.getLog(AbstractServicePerformanceMeter.class);

	private static int workerNumber = 0;

	/** Start and end of the window in milliseconds since the epoch; -1 while not set. */
	long startTime = -1;
	long endTime = -1;
	/** Pause between two runs of a worker, in milliseconds. */
	long delay;

	private final String name;
	private final Runnable task;
	private final long reportInterval;
	private final Object lock = new Object();
	private boolean reporting;
	private final List<PerformanceWorker> workers = new ArrayList<PerformanceWorker>();
	private String lastReport = "";

	public AbstractServicePerformanceMeter(String name, Runnable task, long delay, long reportInterval) {
		this.name = name;
		this.task = task;
		this.delay = delay;
		this.reportInterval = reportInterval;
	}

	static Object getLock(AbstractServicePerformanceMeter meter) {
		return meter.lock;
	}

	static boolean isReporting(AbstractServicePerformanceMeter meter) {
		return meter.reporting;
	}

	static synchronized int nextWorkerNumber() {
		return ++workerNumber;
	}

	public String getName() {
		return name;
	}

	public long getReportInterval() {
		return reportInterval;
	}

	/**
	 * Runs the task on the given number of workers for the window, waits for them and gives the
	 * final report.
	 *
	 * @return the counts of all workers: runs, errors, elapsed milliseconds.
	 */
	public long[] measure(int workerCount, long windowMillis) throws InterruptedException {
		startTime = System.currentTimeMillis();
		endTime = startTime + windowMillis;
		workers.clear();
		for (int i = 0; i < workerCount; i++) {
			workers.add(new PerformanceWorker(this, task));
		}
		synchronized (lock) {
			reporting = true;
		}
		Thread reporter = new Thread(new MeterReporter(this), name + " reporter");
		reporter.start();
		for (PerformanceWorker worker : workers) {
			worker.start();
		}
		Thread.sleep(Math.max(0, endTime - System.currentTimeMillis()));
		for (PerformanceWorker worker : workers) {
			worker.stopAndWait();
		}
		synchronized (lock) {
			reporting = false;
		}
		reporter.join();
		StringBuffer text = new StringBuffer();
		List counts = collectReport(text);
		report(getClass().getName(), text, counts);
		return (long[]) counts.get(counts.size() - 1);
	}

	/**
	 * Appends one line per worker and a total line to the text.
	 *
	 * @return the counts {runs, errors, elapsed ms} per worker, then the totals.
	 */
	List collectReport(StringBuffer text) {
		List<long[]> counts = new ArrayList<long[]>();
		long[] total = new long[3];
		for (int i = 0; i < workers.size(); i++) {
			PerformanceWorker worker = workers.get(i);
			long[] c = {worker.getRunCount(), worker.getErrorCount(), worker.getElapsedTime()};
			counts.add(c);
			for (int j = 0; j < 3; j++) {
				total[j] += c[j];
			}
			text.append(name).append(" worker ").append(i + 1).append(": ").append(c[0]).append(" runs, ")
					.append(c[1]).append(" errors, ").append(c[2]).append(" ms\n");
		}
		counts.add(total);
		text.append(name).append(" total: ").append(total[0]).append(" runs, ").append(total[1]).append(" errors, ")
				.append(total[2]).append(" ms");
		return counts;
	}

	/** Logs the report and keeps it as the last one. */
	void report(String source, StringBuffer text, List counts) {
		lastReport = text.toString();
		log.info(source + ": " + lastReport);
	}

	public String getLastReport() {
		return lastReport;
	}
}
