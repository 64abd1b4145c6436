/*
 * Turns raw touches on a RecyclerView into item taps and long presses, passing the touched row and
 * its adapter position to a callback. A GestureDetector classifies the touch stream:
 * onInterceptTouchEvent feeds it each event and reports a tap when it recognises one, while the
 * detector's own long-press callback reports long clicks. Touches are never consumed, so the list
 * still scrolls normally.
 */
package com.cytevia.musicmp3player;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    private GestureDetector mGestureDetector;

    RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here is what makes onTouchEvent on the detector report the
                // finished tap to onInterceptTouchEvent.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Long presses arrive from the detector, not from onInterceptTouchEvent, so the
                // row must be found again from the event coordinates.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mListener != null) {
                    mListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
        }
        // Returning false leaves the event with the RecyclerView, keeping scrolling and child
        // clicks working.
        return false;
    }

    @Override public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent motionEvent) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent (boolean disallowIntercept) {

    }
}
