/*
 * Keeps a Context in a package-visible field for later use.
 */
package com.gw.moto.racing.stunt;

import android.content.Context;

public final class ContextHolder
{
    Context context;
    public ContextHolder(Context context)
    {
        super();
        this.context = context;
    }
}
