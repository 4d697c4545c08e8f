package com.mathworks.addon_updates;

import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.addons_common.UpdateMetadata;
import com.mathworks.addons_common.UpdateType;
import com.mathworks.addons_common.exceptions.IdentifierNotFoundException;
import com.mathworks.addons_common.exceptions.MultipleVersionsFoundException;
import com.mathworks.addons_common.notificationframework.InstalledAddOnsCache;

import org.jetbrains.annotations.NotNull;

/**
 * Support package update details as returned by MATLAB. toUpdateMetadata converts them to the
 * common UpdateMetadata.
 */
public final class SupportPackageUpdateMetadata
{
    /**
     * Add-on type reported for every support package update.
     */
    private static final String ADD_ON_TYPE_SUPPORT_PACKAGE = "support_package";

    private String identifier;
    private String installedVersion;
    private String latestVersion;
    private String name;
    private UpdateType updateType;

    public SupportPackageUpdateMetadata(@NotNull final String identifier, @NotNull final String installedVersion, @NotNull final String latestVersion,
        @NotNull final String name, @NotNull final UpdateType updateType)
    {
        this.identifier = identifier;
        this.installedVersion = installedVersion;
        this.latestVersion = latestVersion;
        this.name = name;
        this.updateType = updateType;
    }

    public String getName()
    {
        return name;
    }

    public String getIdentifier()
    {
        return identifier;
    }

    /**
     * This API returns the latest installed version.
     *
     * @return The version string representing installed version
     */
    public String getInstalledVersion()
    {
        return installedVersion;
    }

    /**
     * This API returns the latest available version
     *
     * @return Returns the version string representing latest available version
     */
    public String getLatestVersion()
    {
        return latestVersion;
    }

    /**
     * This API returns the type of update.
     *
     * @return Returns the UpdateType of this update
     */
    public UpdateType getUpdateType()
    {
        return updateType;
    }

    /**
     * This API builds and returns a UpdateMetadata object with the available details from SupportPackageUpdateMetadata
     *
     * @return UpdateMetadata object representing the update for add-on and support package
     */
    public UpdateMetadata toUpdateMetadata()
        throws IdentifierNotFoundException, MultipleVersionsFoundException
    {
        final InstalledAddOnsCache installedAddOnsCache = InstalledAddOnsCache.getInstance();
        // Both checked exceptions from the cache lookup propagate unchanged to the caller.
        final InstalledAddon installedAddon = installedAddOnsCache.retrieveAddOnWithIdentifier(identifier);
        // Identifier, name and image come from the installed add-on rather than from this object.
        // Only latestVersion and updateType are taken from here, installedVersion is not used, and
        // whatsNew is always empty.
        return UpdateMetadata
            .getBuilder(installedAddon.getIdentifier(), latestVersion, installedAddon.getName(), ADD_ON_TYPE_SUPPORT_PACKAGE, installedAddon.getImage(),
                updateType)
            .whatsNew("")
            .createUpdateMetadata();
    }
}
