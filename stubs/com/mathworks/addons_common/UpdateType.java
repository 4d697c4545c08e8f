// Stand-in for the Add-On Manager's model (host program): where an update comes from.
package com.mathworks.addons_common;

public enum UpdateType
{
    COMMUNITY,
    SUPPORT_PACKAGE
}
