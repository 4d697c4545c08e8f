// Stand-in for the Add-On Manager's model (host program): an update that the UI offers.
package com.mathworks.addons_common;

import java.awt.image.BufferedImage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UpdateMetadata
{
    private final String identifier;
    private final String version;
    private final String name;
    private final String type;
    private final BufferedImage image;
    private final UpdateType updateType;
    private String downloadUrl;
    private String licenseAgreementUrl;
    private String whatsNew;

    private UpdateMetadata(final String identifier, final String version, final String name, final String type,
        final BufferedImage image, final UpdateType updateType)
    {
        this.identifier = identifier;
        this.version = version;
        this.name = name;
        this.type = type;
        this.image = image;
        this.updateType = updateType;
    }

    @NotNull
    public static Builder getBuilder(@NotNull final String identifier, @NotNull final String version, @NotNull final String name,
        @NotNull final String type, @Nullable final BufferedImage image, @NotNull final UpdateType updateType)
    {
        return new Builder(new UpdateMetadata(identifier, version, name, type, image, updateType));
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public String getVersion()
    {
        return version;
    }

    @Override
    public String toString()
    {
        return identifier + " " + version + " \"" + name + "\" (" + type + ", " + updateType + ") download: " + downloadUrl
            + " licence: " + licenseAgreementUrl;
    }

    public static final class Builder
    {
        private final UpdateMetadata updateMetadata;

        private Builder(final UpdateMetadata updateMetadata)
        {
            this.updateMetadata = updateMetadata;
        }

        public Builder downloadUrl(final String downloadUrl)
        {
            updateMetadata.downloadUrl = downloadUrl;
            return this;
        }

        public Builder licenseAgreementUrl(final String licenseAgreementUrl)
        {
            updateMetadata.licenseAgreementUrl = licenseAgreementUrl;
            return this;
        }

        public Builder whatsNew(final String whatsNew)
        {
            updateMetadata.whatsNew = whatsNew;
            return this;
        }

        public UpdateMetadata createUpdateMetadata()
        {
            return updateMetadata;
        }
    }
}
