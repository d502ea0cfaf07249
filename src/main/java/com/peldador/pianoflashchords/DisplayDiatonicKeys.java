/*
 * Shows a chart image of the major or minor diatonic chords, picked from the MajorOrMinor extra
 * sent by the options screen, and lets horizontal flings move between the two charts or leave.
 * getSlope turns a fling into one of four directions. A left fling goes from the major chart to
 * the minor one, a right fling goes from minor to major, and a fling past the last chart closes
 * the screen. iMajorOrMinor is static, so it carries the shown chart across instances.
 */
package com.peldador.pianoflashchords;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class DisplayDiatonicKeys extends AppCompatActivity
{
    private ImageView imageView = null;
    // 0 means the major diatonic chords, 1 the minor diatonic chords
    private static int iMajorOrMinor = -1;

    private GestureDetector gestureDetector;
    private View.OnTouchListener gestureListener;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle b = getIntent().getExtras();

        imageView = new ImageView(this);

        gestureDetector = new GestureDetector(this, new DisplayDiatonicKeys.SwipeGestureDetector());

        gestureListener = new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        };

        imageView.setOnTouchListener(gestureListener);

        // Bundle.getInt returns 0 when the extra is missing but the bundle isn't.
        if(b != null)
        {
            iMajorOrMinor = b.getInt("MajorOrMinor");
        }

        // Any value other than 0, including the starting -1, shows the minor chart.
        if (iMajorOrMinor == 0)
            imageView.setImageResource(R.drawable.diatonicmajorchords);
        else
            imageView.setImageResource(R.drawable.diatonicminorchords);

        setContentView(imageView);
    }

    private class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener
    {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean handled = false;

            switch (getSlope(e1.getX(), e1.getY(), e2.getX(), e2.getY()))
            {
                case 1 :
                    handled = true;
                    break;

                // Left fling. Opened as major by a leftward swipe on the options screen, a second
                // left fling shows minor and a third closes the screen.
                case 2 :
                    if (iMajorOrMinor == 0)
                    {
                        imageView.setImageResource(R.drawable.diatonicminorchords);
                        iMajorOrMinor = 1;
                    }
                    else
                    {
                        finish(); // go back to previous activity
                    }
                    handled = true;
                    break;

                case 3 :
                    handled = true;
                    break;

                case 4 :
                    if (iMajorOrMinor == 1)
                    {
                        imageView.setImageResource(R.drawable.diatonicmajorchords);
                        iMajorOrMinor = 0;
                    }
                    else
                    {
                        finish(); // go back to previous activity
                    }
                    handled = true;
                    break;
            }
            return handled;
        }

        // Given two points in the plane p1=(x1, y1) and p2=(x2, y2), this method
        // returns the direction that an arrow pointing from p1 to p2 would have.
        private int getSlope(float x1, float y1, float x2, float y2)
        {
            // Screen y grows downward, so y1 - y2 turns the angle to the usual orientation. A
            // fling from (100, 100) to (300, 110) gives atan2(-10, 200), about -2.9 degrees, which
            // counts as right and returns 4.
            Double angle = Math.toDegrees(Math.atan2(y1 - y2, x2 - x1));
            if (angle > 45 && angle <= 135)
                // top
                return 1;
            // Exactly 180 is a purely leftward fling.
            if (angle >= 135 && angle <= 180 || angle < -135 && angle > -180)
                // left
                return 2;
            if (angle < -45 && angle >= -135)
                // down
                return 3;
            if (angle > -45 && angle <= 45)
                // right
                return 4;
            // Only an angle of exactly -45 falls through to here.
            return 0;
        }
    }
}
