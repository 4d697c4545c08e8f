// Stand-in for MATLAB's log: writes exceptions to standard error.
package com.mathworks.util;

public final class Log
{
    private Log()
    {
    }

    public static void logException(final Exception exception)
    {
        exception.printStackTrace();
    }
}
