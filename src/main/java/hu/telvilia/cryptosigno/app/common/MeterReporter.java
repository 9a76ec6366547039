/*
 * Background loop that, while the meter reports, checks the time after each UTIL_.LittleSleep(100)
 * call. Once more than getReportInterval() ms have passed since the last report, it has the meter
 * collect a report into a new buffer and publish it.
 */
package hu.telvilia.cryptosigno.app.common;

import java.util.List;

import telvilia.util.UTIL_;

class MeterReporter implements Runnable {

	final AbstractServicePerformanceMeter meter;

	MeterReporter(AbstractServicePerformanceMeter meter) {
		this.meter = meter;
	}

	public void run() {
		long n, lastn=System.currentTimeMillis();
		boolean hunt = true;
		StringBuffer step;
		List lLast;
		lLast = null;
		while (hunt) {
			UTIL_.LittleSleep(100);
			synchronized (AbstractServicePerformanceMeter.getLock(meter)) {
				hunt = AbstractServicePerformanceMeter.isReporting(meter);
			}
			if (!hunt) continue;
			n = System.currentTimeMillis();
			if ((n-lastn)>meter.getReportInterval()) {
				lastn = n;
				step = new StringBuffer();
				lLast = meter.collectReport(step);
				meter.report(getClass().getName(),step,lLast);
			}
		}
	}

}
