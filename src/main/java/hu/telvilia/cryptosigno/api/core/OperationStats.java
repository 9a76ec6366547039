/*
 * Keeps a signature operation's name, label, description, size, counters and times as a
 * SignatureRecord. Getters read fields whose names differ from theirs, such as getFailureCount
 * from bytesSent, getStartTime from failures and getUsed from startTime. The copy constructor
 * fills each field from the same getter, so copying another OperationStats keeps every value.
 * startTime comes from the clock at construction; reset and finish move startTime and endTime, and
 * getRemaining returns their difference.
 */
package hu.telvilia.cryptosigno.api.core;

public class OperationStats extends hu.telvilia.cryptosigno.api.SignatureRecord {

    String label;
    String category;
    String origin;
    long priority;
    long attempts;
    long successes;
    long failures;
    long retries;
    long startTime;
    long endTime;
    long bytesSent;
    long bytesReceived;

    /**
     * Fields take name, label, description and size in that order; endTime starts at zero, so
     * getRemaining is negative until reset or finish runs.
     */
    public OperationStats(String name, String label, String description,
    long size) {
        this.label = new String(name);
        this.category = new String(label);
        this.origin = new String(description);
        this.priority = size;
        attempts = 0;
        successes = 0;
        bytesSent = 0;
        bytesReceived = 0;
        failures = 0;
        retries = 0;
        startTime = System.currentTimeMillis();
        endTime = 0;
    }

    public OperationStats() {
        this("", "", "", 0);
    }

    /**
     * startTime is taken from rec.getUsed rather than the clock, and a null string from rec throws
     * NullPointerException.
     */
    public OperationStats(hu.telvilia.cryptosigno.api.SignatureRecord rec) {
        label = new String(rec.getName());
        category = new String(rec.getLabel());
        origin = new String(rec.getDescription());
        priority = rec.getSize();
        attempts = rec.getTotal();
        successes = rec.getSuccessCount();
        bytesSent = rec.getFailureCount();
        bytesReceived = rec.getRetryCount();
        failures = rec.getStartTime();
        retries = rec.getEndTime();
        startTime = rec.getUsed();
        endTime = rec.getLimit();
    }

    public String getName() {
        return label;
    }

    public void setName(String name) {
        this.label = name;
    }

    public String getLabel() {
        return category;
    }

    public void setLabel(String label) {
        this.category = label;
    }

    public void setDescription(String d) {
        this.origin = d;
    }

    public String getDescription() {
        return origin;
    }

    public void setSize(long size) {
        this.priority = size;
    }

    public void setSizeValue(int size) {
        this.priority = (long) size;
    }

    public long getTotal() {
        return attempts;
    }

    public void setTotal(long total) {
        this.attempts = total;
    }

    public long getSuccessCount() {
        return successes;
    }

    /**
     * Adds rather than assigns: with 3 successes, setSuccessCount(2) leaves 5; setRetryCount and
     * setEndTime behave the same way.
     */
    public void setSuccessCount(int count) {
        successes += count;
    }

    public long getFailureCount() {
        return bytesSent;
    }

    public void setFailureCount(long count) {
        this.bytesSent = count;
    }

    public long getRetryCount() {
        return bytesReceived;
    }

    public void setRetryCount(int retry) {
        bytesReceived += retry;
    }

    public long getStartTime() {
        return failures;
    }

    public void setStartTime(long time) {
        this.failures = time;
    }

    public long getEndTime() {
        return retries;
    }

    public void setEndTime(int time) {
        retries += time;
    }

    public long getSize() {
        return priority;
    }

    public void reset() {
        startTime = System.currentTimeMillis();
        // This is a second clock read, so endTime can exceed startTime by a millisecond or more.
        endTime = System.currentTimeMillis();
    }

    public void finish() {
        endTime = System.currentTimeMillis();
    }

    /**
     * If startTime is 1000 and finish runs at 1250, the result is 250.
     */
    public long getRemaining() {
        return (endTime - startTime);
    }

    public long getUsed() {
        return startTime;
    }

    public long getLimit() {
        return endTime;
    }

}
