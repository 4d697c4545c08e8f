// Stand-in for MATLAB (host program): MATLAB Online when the system property matlab.online is "true".
package com.mathworks.addons_common.util;

public final class MatlabPlatformUtil
{
    private MatlabPlatformUtil()
    {
    }

    public static boolean isMatlabOnline()
    {
        return Boolean.getBoolean("matlab.online");
    }
}
