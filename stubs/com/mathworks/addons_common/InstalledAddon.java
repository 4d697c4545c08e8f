// Stand-in for the Add-On Manager's model (host program): an add-on installed on this computer.
package com.mathworks.addons_common;

import java.awt.image.BufferedImage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InstalledAddon
{
    private final String identifier;
    private final String name;
    private final String version;
    private final String type;
    private final BufferedImage image;

    /**
     * @param type the Add-On Manager's word for the kind of add-on: toolbox, app, zip, support_package, product, ...
     */
    public InstalledAddon(@NotNull final String identifier, @NotNull final String name, @NotNull final String version,
        @NotNull final String type, @Nullable final BufferedImage image)
    {
        this.identifier = identifier;
        this.name = name;
        this.version = version;
        this.type = type;
        this.image = image;
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public String getName()
    {
        return name;
    }

    public String getVersion()
    {
        return version;
    }

    public String getType()
    {
        return type;
    }

    @Nullable
    public BufferedImage getImage()
    {
        return image;
    }
}
