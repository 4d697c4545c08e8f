/*
 * Holds one offered version of an add-on with the platforms and the release range it supports.
 * NotificationMessage sorts these by version and picks the first one whose platform and release
 * both match.
 */
package com.mathworks.addon_updates;

import com.mathworks.instutil.VersionUtils;

import org.jetbrains.annotations.NotNull;

public final class UpdateInformation implements Comparable<UpdateInformation>
{
    private String version;
    String[] platforms;
    private CompatibleReleases releases;

    public String getVersion()
    {
        return version;
    }

    public boolean isSupportedInPlatform(@NotNull final String platform)
    {
        for (final String platformString : platforms) {
            // Platform names match ignoring case, so "MACI64" matches "maci64".
            if (platformString.equalsIgnoreCase(platform)) {
                return true;
            }
        }

        return false;
    }

    public boolean isSupportedInMatlabRelease(@NotNull final String matlabRelease)
    {
        return releases.isCompatible(matlabRelease);
    }

    @Override
    public int compareTo(final UpdateInformation updateInformation)
    {
        // Orders by VersionUtils version comparison, so a reverse sort puts the highest version
        // first.
        return VersionUtils.compareVersionNumbers(version, updateInformation.version);
    }

    public String[] getPlatforms()
    {
        return platforms;
    }

    public CompatibleReleases getReleases()
    {
        return releases;
    }
}
