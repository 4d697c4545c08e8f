// Stand-in for MATLAB's installer utilities: the architecture names used in update notification messages.
package com.mathworks.instutil;

public enum Arch
{
    GLNXA64
}
