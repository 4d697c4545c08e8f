// Stand-in for the Add-On Manager's downloader: copies what a URL (file: or http:) serves into a new temporary folder.
package com.mathworks.addons_common.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

public final class AddonDownloader
{
    private AddonDownloader()
    {
    }

    @NotNull
    public static File downloadToTempDir(@NotNull final URL url)
        throws IOException
    {
        final Path file = Files.createTempDirectory("addon-download").resolve(Paths.get(url.getPath()).getFileName());
        try (InputStream in = url.openStream()) {
            Files.copy(in, file);
        }
        return file.toFile();
    }
}
