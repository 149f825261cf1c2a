/*
 * Boards are kept by id and drawn on every onDraw; adding a board or messaging one schedules a
 * redraw with postInvalidate, which is why callers need not be on the UI thread.
 */
package com.pribevan.mars.core.view;

import android.graphics.Canvas;
import android.view.View;

import com.pribevan.mars.core.MarsMain;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A view on the plugin's main layout that draws its boards; boards may be added and sent
 * messages from any thread.
 */
public class SurfaceViewBase extends View
{
    /**
     * The LinkedHashMap gives the draw order; putting an id already present replaces its board but
     * keeps its first position.
     */
    private final Map<Integer, DrawingBordBase> _bords = new LinkedHashMap<Integer, DrawingBordBase>();

    public SurfaceViewBase()
    {
        super(MarsMain.Instance().GetContext());
    }

    public void addBordToSyncQueue(int boardID, DrawingBordBase board)
    {
        synchronized (_bords)
        {
            _bords.put(boardID, board);
        }
        postInvalidate();
    }

    public void SendMessageToBoard(int boardID, int Message, String[] valueStr)
    {
        DrawingBordBase board;
        synchronized (_bords)
        {
            board = _bords.get(boardID);
        }
        // A message to an unknown id is dropped, and no redraw is asked for.
        if (board == null) return;

        // DoMessage runs on the caller's thread and outside the lock, so a board must guard its
        // own state against a concurrent Draw.
        board.DoMessage(Message, new MsgBody(valueStr));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Holding the lock while iterating keeps an add on another thread from changing the map
        // mid-loop.
        synchronized (_bords)
        {
            for (DrawingBordBase board : _bords.values())
            {
                if (board != null) board.Draw(canvas);
            }
        }
    }
}
