// Stand-in for MATLAB's installer utilities: compares dotted version numbers.
package com.mathworks.instutil;

import org.jetbrains.annotations.NotNull;

public final class VersionUtils
{
    private VersionUtils()
    {
    }

    /**
     * Compares two dotted version numbers part by part as numbers; a missing part counts as 0.
     *
     * @return -1, 0 or 1 as version1 is older than, equal to or newer than version2
     */
    public static int compareVersionNumbers(@NotNull final String version1, @NotNull final String version2)
    {
        final String[] parts1 = version1.split("\\.");
        final String[] parts2 = version2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            final long part1 = i < parts1.length ? Long.parseLong(parts1[i]) : 0;
            final long part2 = i < parts2.length ? Long.parseLong(parts2[i]) : 0;
            if (part1 != part2) {
                return part1 < part2 ? -1 : 1;
            }
        }
        return 0;
    }
}
