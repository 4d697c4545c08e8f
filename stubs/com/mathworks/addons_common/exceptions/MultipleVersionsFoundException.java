// Stand-in for the Add-On Manager (host program): more than one version of an add-on is installed.
package com.mathworks.addons_common.exceptions;

public final class MultipleVersionsFoundException extends Exception
{
    public MultipleVersionsFoundException(final String identifier)
    {
        super("More than one version is installed of the add-on " + identifier);
    }
}
