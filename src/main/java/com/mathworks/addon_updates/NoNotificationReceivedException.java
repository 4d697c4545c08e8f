/*
 * Checked exception that carries only a caller-supplied message, with no cause.
 */
package com.mathworks.addon_updates;

import org.jetbrains.annotations.NotNull;

public final class NoNotificationReceivedException extends Exception
{
    public NoNotificationReceivedException(@NotNull final String msg)
    {
        super(msg);
    }
}
