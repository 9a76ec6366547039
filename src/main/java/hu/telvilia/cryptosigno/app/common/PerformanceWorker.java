/*
 * Runs a task repeatedly on its own thread for a performance meter, counting runs, errors and the
 * time spent inside the task. The loop ends once stopRequested is set or the thread field no
 * longer names the running thread, and run then clears that field. stopAndWait relies on this by
 * polling isRunning until it sees null. start resets the counters, which can be read once the
 * worker has ended.
 */
package hu.telvilia.cryptosigno.app.common;

import telvilia.util.UTIL_;

class PerformanceWorker implements Runnable {

	private volatile Thread thread;

	protected boolean  stopRequested;
	protected long     elapsedTime;
	protected long     runCount;
	protected long     errorCount;

	protected Runnable task;
	protected Object   lock;

	final AbstractServicePerformanceMeter meter;

	public PerformanceWorker(AbstractServicePerformanceMeter meter,Runnable task) {
		this.meter = meter;
		lock = new Object();
		this.task = task;
	}

	public void start() {
		elapsedTime = 0;
		runCount = 0;
		errorCount = 0;
		stopRequested = false;
		StringBuffer step = new StringBuffer();
		step.append(meter.getName()).append("").append(AbstractServicePerformanceMeter.nextWorkerNumber());
		thread = new Thread(this,step.toString());
		thread.start();
	}

	public void stop() {
		thread = null;
	}

	public synchronized void stopAndWait() {
		stopRequested = true;
		do {
			try {
				Thread.sleep(1);
			} catch (InterruptedException ie) { }
		} while (isRunning());
	}

	public synchronized boolean isRunning() {
		boolean ret=false;
		if (thread != null) ret=true;
		return ret;
	}

	public void run() {
		Thread thisThread = Thread.currentThread();
		while ((!stopRequested) && (thisThread == thread)) {
			try {
				long n = System.currentTimeMillis();
				boolean exec = true;
				// The meter's end time applies only when startTime and endTime are both above -1;
				// past the end time, the task is skipped and the loop idles without counting.
				if ((meter.startTime>-1)&&(meter.endTime>-1)) {
					if (n>meter.endTime) exec = false;
				}
				long k;
				if (exec) {
					task.run();
				} else {
					UTIL_.LittleSleep(100);
					continue;
				}
				k = System.currentTimeMillis();
				synchronized (lock) {
					runCount++;
				}
				// elapsedTime covers only task.run, not the delay, and is updated outside the
				// lock.
				elapsedTime += (k-n);
				if (stopRequested) break;
				if (thisThread != thread) break;
				if (meter.delay>0) try {
					Thread.sleep(meter.delay);
				} catch (InterruptedException ie) { }
			} catch (RuntimeException rex) {
				// Runtime exceptions are counted as errors, while other Throwables are only
				// logged; in both cases the loop goes on.
				AbstractServicePerformanceMeter.log.error(messages[0], rex);
				synchronized (lock) {
					errorCount++;
				}
			} catch (Throwable t) {
				AbstractServicePerformanceMeter.log.error(messages[1], t);
			}
		}
		stop();
	}

	public long getRunCount() {
		long ret;
		// Once the worker has ended, the value is read without the lock.
		if (thread==null) ret = runCount;
		else {
			synchronized (lock) {
				ret = runCount;
			}
		}
		return ret;
	}
	public long getErrorCount() {
		long ret;
		if (thread==null) ret = errorCount;
		else {
			synchronized (lock) {
				ret = errorCount;
			}
		}
		return ret;
	}
	public long getElapsedTime() {
		long ret;
		if (thread==null) ret = elapsedTime;
		else {
			synchronized (lock) {
				ret = elapsedTime;
			}
		}
		return ret;
	}

	private static final String[] messages={decode(""),decode("")};

	// decodes a scrambled string constant
	private static String decode(String s) {
		char[] cs=s.toCharArray();
		for (int i=0; i<cs.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:		mask = 124;		break;
				case 1:		mask = 20;		break;
				case 2:		mask = 27;		break;
				case 3:		mask = 62;		break;
				default:	mask = 86;		break;
			}
			cs[i] = (char) (cs[i] ^ mask);
		}
		return (new String(cs)).intern();
	}
}
