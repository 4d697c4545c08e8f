package com.mathworks.addon_updates;

import org.jetbrains.annotations.NotNull;

/**
 * Release range taken from the "releases" key of a notification message. Either bound may be "*"
 * to leave that side open.
 */
public final class CompatibleReleases
{
    private static final String ANY_MATLAB_RELEASE = "*";

    String start;
    String end;

    public boolean isCompatible(@NotNull final String release)
    {
        // Keeps the first six characters, e.g. "R2016b_u1" becomes "R2016b". A release shorter
        // than six characters throws StringIndexOutOfBoundsException.
        final String majorRelease = release.substring(0, 6); // trims any suffix after the release name (eg. _u1)
        if (start.equals(majorRelease)
            || end.equalsIgnoreCase(majorRelease)
            || start.equalsIgnoreCase(ANY_MATLAB_RELEASE) && end.equalsIgnoreCase(ANY_MATLAB_RELEASE)) {
            return true;
        }
        else if (start.equals(ANY_MATLAB_RELEASE) && !end.equals(ANY_MATLAB_RELEASE)) {
            return ReleaseUtils.compareTo(majorRelease, end) <= 0; // any release less than or equal to the provided upper limit is compatible with *
        }
        else if (!start.equals(ANY_MATLAB_RELEASE) && end.equals(ANY_MATLAB_RELEASE)) {
            return ReleaseUtils.compareTo(start, majorRelease) < 0; // provided release is greater than the lower limit compared with *
        }
        else {
            // Both bounds are concrete, so the release must lie between them, inclusive at both
            // ends.
            return ReleaseUtils.isCompatibeWithRelease(start, end, majorRelease);
        }
    }

    String getStart() {
        return start;
    }

    String getEnd() {
        return end;
    }
}
