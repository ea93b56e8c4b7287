/*
 * A finger-drawing screen: the fragment inflates its layout, puts the shared DrawingView held in
 * MainActivity into a frame, and wires buttons that pick a stroke colour, switch to an eraser,
 * toggle a background image, start a blank page or close the screen. The colour choice and the
 * background flag are saved through MainActivity's mSaveData and read back when the screen opens.
 * The fragment and the view share state through static fields: mPaint is rebuilt by the fragment
 * and used by the view for every stroke, and mToggleEraser tells the view whether a finished
 * stroke clears pixels instead of painting.
 */
package veldario.professorwallace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import java.util.Objects;

public class FingerPaintActivity extends Fragment {

    public ImageView mFingerPuzzle, mFingerPapyrus;
    public RelativeLayout mFingerSize;
    public LinearLayout mCanvasBackground;
    public ImageView mButtonBackground, mButtonBlack, mButtonRed, mButtonGreen, mButtonBlue, mButtonEraser, mButtonBlankPage, mButtonReturn;

    /**
     * Static so the click handlers can reach the frame that currently hosts the drawing view.
     */
    public static FrameLayout mFrameLayout;

    /**
     * The fragment replaces this paint on each colour change and DrawingView draws with it, so
     * restorePaint must run before the first touch reaches the view.
     */
    private static Paint mPaint;
    public MaskFilter mEmboss;
    /**
     * True only while the eraser is chosen; DrawingView.touch_up reads it to pick CLEAR mode for
     * the committed stroke.
     */
    public static Boolean mToggleEraser = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.finger_paint_layout, container, false);
        // Reset on each opening so an eraser state from an earlier visit does not carry over.
        mToggleEraser = false;

        mCanvasBackground = mView.findViewById(R.id.canvas_background);

        // The saved background flag defaults to false, so no background image shows until it is
        // switched on.
        if(((MainActivity) (Objects.requireNonNull(getActivity()))).mSaveData.LoadBoolean(SaveData.mToggleBackground, false))mCanvasBackground.setBackgroundResource(R.drawable.background_menu5);

        mFrameLayout = mView.findViewById(R.id.frame_holder);
        // The drawing view lives in MainActivity so strokes survive closing and reopening this
        // screen; addView throws if the view still has a parent, which is caught here.
        try { mFrameLayout.addView(MainActivity.mDrawingView); }
        catch (Exception e){ e.printStackTrace(); }

        mButtonBackground = mView.findViewById(R.id.button_background);

        mButtonBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the saved flag and the shown background together, so the stored value
                // matches the screen.
                if(((MainActivity) (Objects.requireNonNull(getActivity()))).mSaveData.LoadBoolean(SaveData.mToggleBackground, false)) {
                    mCanvasBackground.setBackgroundResource(0);
                    ((MainActivity) getActivity()).mSaveData.Save(false, SaveData.mToggleBackground);
                }
                else {
                    mCanvasBackground.setBackgroundResource(R.drawable.background_menu5);
                    ((MainActivity) getActivity()).mSaveData.Save(true, SaveData.mToggleBackground);
                }
            }
        });

        mButtonBlack = mView.findViewById(R.id.button_black);

        mButtonBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).mSaveData.Save(0, SaveData.mColorSelected);
                // The new index is saved first so restoreColors, through restorePaint, rebuilds
                // the paint with this colour; the next two lines then set the icon and colour
                // again on that fresh paint.
                restoreColors();
                mButtonBlack.setImageResource(R.drawable.color_black_sqr);
                mPaint.setColor(0xFF000000);
            }
        });

        mButtonRed = mView.findViewById(R.id.button_red);

        mButtonRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).mSaveData.Save(1, SaveData.mColorSelected);
                restoreColors();
                mButtonRed.setImageResource(R.drawable.color_red_sqr);
                mPaint.setColor(0xFFCC0000);
            }
        });

        mButtonGreen = mView.findViewById(R.id.button_green);

        mButtonGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).mSaveData.Save(2, SaveData.mColorSelected);
                restoreColors();
                mButtonGreen.setImageResource(R.drawable.color_green_sqr);
                mPaint.setColor(0xFF99CC00);
            }
        });

        mButtonBlue = mView.findViewById(R.id.button_blue);

        mButtonBlue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).mSaveData.Save(3, SaveData.mColorSelected);
                restoreColors();
                mButtonBlue.setImageResource(R.drawable.color_blue_sqr);
                mPaint.setColor(0xFF0099CC);
            }
        });

        mButtonEraser = mView.findViewById(R.id.button_eraser);

        mButtonEraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).mSaveData.Save(4, SaveData.mColorSelected);
                // restorePaint sees index 4, overwrites it with 0 and sets no colour; the lines
                // below then switch to eraser mode with a translucent pink 50-pixel preview
                // stroke.
                restoreColors();
                mButtonEraser.setBackgroundResource(R.drawable.color_pink_sqr);
                // Must come after restoreColors, which clears this flag.
                mToggleEraser = true;
                mPaint.setColor(0xAAFFC6CD);
                mPaint.setStrokeWidth(50);
            }
        });

        mButtonBlankPage = mView.findViewById(R.id.button_blank_page);

        mButtonBlankPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new DrawingView has an empty bitmap, giving a blank page, and becomes the
                // shared instance for later openings.
                mFrameLayout.removeView(MainActivity.mDrawingView);
                MainActivity.mDrawingView = new DrawingView(getContext());
                mFrameLayout.addView(MainActivity.mDrawingView);
            }
        });

        mButtonReturn = mView.findViewById(R.id.button_return);
        mButtonReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).uiLayoutVisibility(true);
                MainActivity.mFragmentFingerPaintOpened = false;
                getActivity().getSupportFragmentManager().popBackStack();
                mFrameLayout.removeView(MainActivity.mDrawingView);
            }
        });

        // Builds the shared paint from the saved colour index and marks its button before any
        // touch can reach the view.
        restorePaint();

        return mView;
    }

    /**
     * Clears the eraser flag and every highlight, then rebuilds the paint from the saved index,
     * which re-marks the chosen button.
     */
    public void restoreColors() {
        mToggleEraser = false;
        mButtonBlack.setImageResource(R.drawable.color_black);
        mButtonRed.setImageResource(R.drawable.color_red);
        mButtonGreen.setImageResource(R.drawable.color_green);
        mButtonBlue.setImageResource(R.drawable.color_blue);
        mButtonEraser.setBackgroundResource(0);
        restorePaint();
    }

    /**
     * A fresh Paint drops any CLEAR mode or 50-pixel width left by the eraser; style, 12-pixel
     * width and emboss are applied after the switch for every index.
     */
    public void restorePaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);

        // Saved index: 0 black, 1 red, 2 green, 3 blue, 4 eraser; the default 0 gives black, and a
        // value outside 0 to 4 sets no colour and marks no button.
        switch (((MainActivity) getActivity()).mSaveData.LoadInt(SaveData.mColorSelected, 0)) {
            case 0:
                mPaint.setColor(0xFF000000);
                mButtonBlack.setImageResource(R.drawable.color_black_sqr);
                break;
            case 1:
                mPaint.setColor(0xFFCC0000);
                mButtonRed.setImageResource(R.drawable.color_red_sqr);
                break;
            case 2:
                mPaint.setColor(0xFF99CC00);
                mButtonGreen.setImageResource(R.drawable.color_green_sqr);
                break;
            case 3:
                mPaint.setColor(0xFF0099CC);
                mButtonBlue.setImageResource(R.drawable.color_blue_sqr);
                break;
            // Index 4 is replaced with 0, so the next opening starts on black; this paint keeps
            // Paint's default colour.
            case 4:
                ((MainActivity) getActivity()).mSaveData.Save(0, SaveData.mColorSelected);
                break;
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(12);
        // Light from direction (1,1,1), ambient 0.4, specular 6 and blur radius 3.5 give strokes a
        // raised look.
        mEmboss = new EmbossMaskFilter(new float[]{1f, 1f, 1f}, 0.4f, 6, 3.5f);
        mPaint.setMaskFilter(mEmboss);
    }

    /**
     * Static so one instance can outlive the fragment through MainActivity.mDrawingView; it draws
     * with the fragment's static mPaint.
     */
    public static class DrawingView extends View {

        public int width;
        public int height;
        Context context;
        /**
         * Offscreen bitmap holding every finished stroke; mPath holds only the stroke in progress
         * and circlePath a ring under the finger.
         */
        private Bitmap mBitmap;
        private Canvas mCanvas;
        private Path mPath;
        private Paint mBitmapPaint;
        private Paint circlePaint;
        private Path circlePath;

        public DrawingView(Context c) {
            super(c);
            context = c;
            mPath = new Path();
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);
            circlePaint = new Paint();
            circlePath = new Path();
            circlePaint.setAntiAlias(true);
            circlePaint.setColor(Color.BLACK);
            circlePaint.setStyle(Paint.Style.STROKE);
            circlePaint.setStrokeJoin(Paint.Join.MITER);
            circlePaint.setStrokeWidth(4f);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A new bitmap of the new size replaces the old one, so earlier strokes are lost on
            // any size change; onDraw needs this to have run first.
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Layers are drawn in order: committed strokes, the live stroke with the current
            // shared paint, then the cursor ring.
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            canvas.drawPath(mPath, mPaint);
            canvas.drawPath(circlePath, circlePaint);
        }

        private float mX, mY;
        /**
         * A move under 4 pixels on both axes is ignored, which filters jitter and keeps the path
         * short.
         */
        private static final float TOUCH_TOLERANCE = 4;

        private void touch_start(float x, float y) {
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }
        private void touch_move(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                // The last point is the control and the midpoint the end: from (10,10) to a touch
                // at (20,14) adds a curve ending at (15,12), so the line bends smoothly between
                // touches.
                mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
                mX = x;
                mY = y;

                circlePath.reset();
                // Ring of radius 30 around the last accepted point; touch_up clears it.
                circlePath.addCircle(mX, mY, 30, Path.Direction.CW);
            }
        }
        private void touch_up() {
            // With CLEAR mode the commit below erases bitmap pixels along the path instead of
            // painting pink; the pink shows only in the live preview.
            if(mToggleEraser == true) {
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }
            mPath.lineTo(mX, mY);
            circlePath.reset();
            // commit the path to our offscreen
            mCanvas.drawPath(mPath, mPaint);
            // kill this so we don't double draw
            mPath.reset();
            // After an erase the paint is replaced without CLEAR mode so the next preview is
            // visible; this paint has no emboss filter.
            if(mToggleEraser == true) {
                mPaint = new Paint();
                mPaint.setAntiAlias(true);
                mPaint.setColor(0xAAFFC6CD);
                mPaint.setStrokeWidth(50);
                mPaint.setDither(true);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeJoin(Paint.Join.ROUND);
                mPaint.setStrokeCap(Paint.Cap.ROUND);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    invalidate();
                    break;
            }

            // Returning true claims the gesture so MOVE and UP events keep arriving after DOWN;
            // other actions are consumed without changing the path.
            return true;
        }
    }
}
