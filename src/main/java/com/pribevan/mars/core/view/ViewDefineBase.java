package com.pribevan.mars.core.view;

public class ViewDefineBase
{
    /**
     * State of a frame in ViewMgrBase: shown, hidden with its dialog kept, or to be destroyed.
     */
    public enum FRAME_FLAG
    {
        OPEN, HIDE, DESTROY
    }
}
