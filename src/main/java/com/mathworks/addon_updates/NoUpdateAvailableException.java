/*
 * Checked exception that passes just a message string to its superclass.
 */
package com.mathworks.addon_updates;

import org.jetbrains.annotations.NotNull;

public final class NoUpdateAvailableException extends Exception
{
    public NoUpdateAvailableException(@NotNull final String msg)
    {
        super(msg);
    }
}
