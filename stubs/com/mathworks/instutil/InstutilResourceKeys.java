// Stand-in for MATLAB (host program): the running release is the system property matlab.release, R2017b when unset.
package com.mathworks.instutil;

public enum InstutilResourceKeys
{
    RELEASE;

    public String getBundleString()
    {
        return System.getProperty("matlab.release", "R2017b");
    }
}
