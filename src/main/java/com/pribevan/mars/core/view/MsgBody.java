package com.pribevan.mars.core.view;

/**
 * The values a message carries to a plugin, frame, view manager or board handler.
 */
public class MsgBody
{
    public final String[] Values;

    public MsgBody(String[] values)
    {
        // The caller's array itself is kept, so later changes to it show through.
        Values = values;
    }
}
