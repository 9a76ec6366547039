package hu.telvilia.cryptosigno.api;

import hu.telvilia.cryptosigno.api.core.OperationStats;

import java.io.Serializable;

/**
 * A statistic record of signing operations.
 */
public abstract class SignatureRecord implements Serializable
{
    /**
     * Creates an empty statistic record.
     * @return the created statistic record
     */
    public static SignatureRecord create()
    {
        return new OperationStats();
    }

    /**
     * Creates a copy of the statistic object.
     * @param record an object to copy
     * @return the created copy
     */
    public static SignatureRecord copyOf(SignatureRecord record)
    {
        return new OperationStats(record);
    }

    public abstract String getName();

    public abstract void setName(String n);

    public abstract String getLabel();

    public abstract void setLabel(String n);

    public abstract String getDescription();

    public abstract void setDescription(String n);

    public abstract long getTotal();

    public abstract void setTotal(long n);

    public abstract long getSuccessCount();

    public abstract void setSuccessCount(int n);

    public abstract long getFailureCount();

    public abstract void setFailureCount(long n);

    public abstract long getRetryCount();

    public abstract void setRetryCount(int n);

    public abstract long getStartTime();

    public abstract void setStartTime(long n);

    public abstract long getEndTime();

    public abstract void setEndTime(int n);

    public abstract long getSize();

    public abstract void setSize(long n);

    public abstract void setSizeValue(int n);

    public abstract void reset();

    public abstract void finish();

    public abstract long getRemaining();

    public abstract long getUsed();

    public abstract long getLimit();
}
