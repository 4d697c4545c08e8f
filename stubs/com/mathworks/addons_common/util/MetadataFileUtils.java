// Replacement for File Exchange (a server that can't be had): add-on metadata files under the URL that the
// system property addons.fileexchange.url names, laid out as <identifier>/<version>/metadata.json.
package com.mathworks.addons_common.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MetadataFileUtils
{
    private MetadataFileUtils()
    {
    }

    @NotNull
    public static String getMetadataUrlAsStringForAddOn(@NotNull final String identifier, @NotNull final String version)
    {
        return System.getProperty("addons.fileexchange.url") + "/" + identifier + "/" + version + "/metadata.json";
    }

    @Nullable
    public static String getName(@NotNull final Path metadataFile)
        throws IOException
    {
        return getValue(metadataFile, "name");
    }

    @Nullable
    public static String getDownloadUrl(@NotNull final Path metadataFile)
        throws IOException
    {
        return getValue(metadataFile, "downloadUrl");
    }

    @Nullable
    public static String getLicenseAgreementUrl(@NotNull final Path metadataFile)
        throws IOException
    {
        return getValue(metadataFile, "licenseAgreementUrl");
    }

    /**
     * @return the value of the key in the metadata file, or null when the key is absent
     */
    @Nullable
    static String getValue(@NotNull final Path metadataFile, @NotNull final String key)
        throws IOException
    {
        try (Reader reader = Files.newBufferedReader(metadataFile, StandardCharsets.UTF_8)) {
            final JsonObject metadata = JsonParser.parseReader(reader).getAsJsonObject();
            final JsonElement value = metadata.get(key);
            return value == null ? null : value.getAsString();
        }
    }
}
