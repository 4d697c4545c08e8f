/*
 * Keeps an add-on's installed versions in a set ordered by version number, together with the
 * metadata of its latest available update. Callers add and remove versions as installs change,
 * then ask whether the newest installed version already reaches the update's version.
 */
package com.mathworks.addon_updates;

import com.mathworks.addons_common.UpdateMetadata;
import com.mathworks.instutil.VersionUtils;

import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

final class InstalledVersionsAndLatestAvailableUpdateMetadata
{
    /**
     * Ordering by VersionUtils instead of string order lets last() give the highest version; two
     * versions the comparator ranks equal are stored once.
     */
    private TreeSet<String> installedVersions = new TreeSet<>(new Comparator<String>() {
        @Override
        public int compare(final String version1, final String version2) {
            return VersionUtils.compareVersionNumbers(version1, version2);
        }
    });

    private UpdateMetadata updateMetadata;

    InstalledVersionsAndLatestAvailableUpdateMetadata(@NotNull final Set<String> versions, @NotNull final UpdateMetadata updateMetadata)
    {
        installedVersions.addAll(versions);
        this.updateMetadata = updateMetadata;
    }

    void addVersion(@NotNull final String version) {
        installedVersions.add(version);
    }

    void removeVersion(@NotNull final String version) {
        installedVersions.remove(version);
    }

    boolean hasInstalledVersions() {
        return !installedVersions.isEmpty();
    }

    @NotNull
    public UpdateMetadata getUpdateMetadata()
    {
        return updateMetadata;
    }

    @NotNull
    public boolean isLatestUpdateInstalled()
    {
        // TreeSet.last throws when the set is empty, so callers should check hasInstalledVersions
        // first.
        final String latestInstalledVersion = installedVersions.last();
        // True when the update's version is not above the newest installed one, e.g. update 1.2.0
        // against installed 1.2.0 or 1.3.0.
        return VersionUtils.compareVersionNumbers(updateMetadata.getVersion(), latestInstalledVersion) <= 0;
    }

}
