/*
 * A ListView with 1-pixel header and footer TextViews whose heights follow a drag to give a
 * stretch effect at either end. The touch method records the start and current Y in inth and endh
 * and, when the first or last item is visible, sets the header or footer height to the drag
 * distance. On release an AsyncTask, Hui, steps that distance back to zero and publishes each
 * step, and onProgressUpdate applies it on the UI thread. inth and endh are shared between the
 * touch handling and the task.
 */
package com.app.jingyingba.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class SEListView extends ListView {

    int initY;
    TextView header;
    float inth;
    float endh;
    TextView footer;
    AbsListView.LayoutParams params;
    LinearLayout.LayoutParams layoutParams;
    int firstVisibleItem = -1;
    int visibleItemCount = -1;
    boolean isFoolder;
    boolean isHearder;

    public SEListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        header = new TextView(context);
        footer = new TextView(context);
        // The header and footer hold this same params instance, so a height written by
        // setViewMargin lands in the object both views use.
        params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        header.setLayoutParams(params);
        footer.setLayoutParams(params);
        addFooterView(footer);
        addHeaderView(header);
    }



    /**
     * The two blocks can both run for one event when the first and last items are visible
     * together.
     */
    public boolean onTouchEventaaaaaaaaaaaaa(MotionEvent ev) {
        if (getFirstVisiblePosition() == 0) {

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    inth = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    endh = ev.getY();
                    // Dragging down makes endh exceed inth, so the header grows by the distance
                    // dragged.
                    setViewMargin(header, (int) (endh - inth));
                    break;
                case MotionEvent.ACTION_UP:
                    endh = ev.getY();
                    Hui hui = new Hui();
                    hui.execute();
                    break;
                default:

                    break;
            }
        }

        if (getLastVisiblePosition() == getCount() - 1) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    inth = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    endh = ev.getY();
                    // Dragging up makes inth exceed endh, so the footer grows by that distance.
                    setViewMargin(footer, (int) (inth - endh));
                    break;
                case MotionEvent.ACTION_UP:
                    endh = ev.getY();
                    Hui hui = new Hui();
                    hui.execute();
                    break;
                default:
                    break;
            }

        }

        return super.onTouchEvent(ev);
    }

    private synchronized void setViewMargin(TextView tv, int w) {

        params.height = w;
        Log.e("YK", "setViewMargin  tv.getHeight:" + tv.getHeight());
        tv.setLayoutParams(params);
    }

    class Hui extends AsyncTask<Float, Float, Float> {
        protected Hui() {
            super();
            // Built in the constructor, which runs on the UI thread, so the list's width and
            // height are read there rather than in the background.
            layoutParams = new LinearLayout.LayoutParams(getWidth(), getHeight());
        }


        @Override
        protected Float doInBackground(Float... params2) {
            // For a positive difference the value drops by 100 every 100 ms: 250 publishes 250,
            // 150 and 50, then clamps to 0 and stops without publishing 0. For a negative one it
            // rises by 5 every 1 ms: -12 publishes -12, -7 and -2.
            float cha = endh - inth;
            Log.e("YK", "1cha:" + cha);
            boolean b=true;
            if (cha > 0) {

                while (b) {
                    publishProgress(cha);
                    Log.e("YK", "2cha:" + cha);
                    cha=cha-100;
                    if (cha < 0)
                        cha = 0;
                    if (cha == 0)
                        b=false;

                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

            } else if (cha < 0) {
                while (b) {
                    publishProgress(cha);
                    Log.e("YK", "3cha:" + cha);
                    cha=cha+5;
                    if (cha > 0)
                        cha = 0;
                    if (cha == 0)
                        b=false;
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

            }
            return null;

        }

        @Override
        protected void onProgressUpdate(Float... values) {
            Log.e("YK", "Aysn :  " + values[0]);
            // An upward drag sets the list's own bottom margin to the step value; a downward drag
            // sets the header height instead.
            if (inth > endh) {

                layoutParams.setMargins(0, 0, 0, values[0].intValue());
                setLayoutParams(layoutParams);
                invalidate();


            } else if (inth < endh) {

                setViewMargin(header, values[0].intValue());
            }
            super.onProgressUpdate(values);
        }

    }

}
