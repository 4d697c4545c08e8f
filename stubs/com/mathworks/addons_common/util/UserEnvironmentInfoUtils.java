// Stand-in for the Add-On Manager (host program): this computer's platform, from os.name.
package com.mathworks.addons_common.util;

public final class UserEnvironmentInfoUtils
{
    private UserEnvironmentInfoUtils()
    {
    }

    public static String getPlatformInfo()
    {
        final String osName = System.getProperty("os.name");
        if (osName.startsWith("Windows")) {
            return "win64";
        }
        return osName.startsWith("Mac") ? "maci64" : "lnx64";
    }
}
