// Stand-in for the Add-On Manager (host program): no installed add-on has the identifier.
package com.mathworks.addons_common.exceptions;

public final class IdentifierNotFoundException extends Exception
{
    public IdentifierNotFoundException(final String identifier)
    {
        super("No installed add-on has the identifier " + identifier);
    }
}
