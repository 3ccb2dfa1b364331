/*
 * Draws a jewel icon centred in the view, with four labels around it: writing to the right,
 * listening above, reading to the left and translation below. It also animates lines linking four
 * points, each placed on its axis out from the icon centre by a percentage. setPercents stores the
 * percentages. layoutPoints then cancels any running animation, clears the moving anchors and
 * recomputes point and label positions from the icon bounds set in onSizeChanged. The next onDraw
 * with a laid-out write point starts the chain in animateTo. Each animator frame replaces one
 * anchor with an interpolated point and requests a redraw, and each finished segment starts the
 * next.
 */
package com.soltano.bang.view.custom;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.soltano.bang.R;
import com.soltano.bang.model.bean.ExerHomeItemBean;
import com.soltano.bang.model.bean.JewelPoint;

import java.util.ArrayList;
import java.util.List;

public class JewelView extends View {

    private int iconSize; //钻石大小
    private int marginLeftRight; // 钻石和左右文字的间距
    private int marginTopBottom; // 钻石和上下文字的间距

    private int lineWidth;  //线径
    private int textSize;

    private int lineColor;
    private int textColor;

    private Paint linePaint;
    private Paint textPaint;
    private Drawable icon;

    // 四个带百分比的点
    JewelPoint writePoint;
    JewelPoint listenPoint;
    JewelPoint readPoint;
    JewelPoint translatePoint;

    // 四个锚点
    JewelPoint writeAnchor;
    JewelPoint listenAnchor;
    JewelPoint readAnchor;
    JewelPoint translateAnchor;

    /**
     * Distance from the baseline to the font's top, used to place labels vertically.
     */
    private int textAscent;
    /**
     * Width of one two-character label, used for all four labels since each is two characters
     * long.
     */
    private int textWidth;
    /**
     * Square area of the icon, centred in onSizeChanged; layoutPoints measures every point from
     * it.
     */
    private Rect bounds;

    /**
     * Segment ids passed to animateTo. Each id chooses which anchor an animator moves and which
     * segment follows it.
     */
    private static final int READ_LINE = 0;
    private static final int WRITE_LINE = 1;
    private static final int LISTEN_LINE = 2;
    private static final int TRANSLATE_LINE = 3;

    /**
     * Every animator started so far, kept so that layoutPoints can cancel them before a new
     * layout.
     */
    private List<ValueAnimator> animators = new ArrayList<>();

    public JewelView(Context context) {
        this(context, null, 0);
    }

    public JewelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JewelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // If anything in this block throws, the fields not yet read keep their default of 0. An
        // iconSize of 0 then makes onDraw return before drawing anything.
        try {

            icon = getResources().getDrawable(R.mipmap.soltano_exercises_jewel);

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JewelView);

            iconSize = a.getDimensionPixelSize(R.styleable.JewelView_jewel_icon_size, getResources().getDimensionPixelSize(R.dimen.jewel_def_drawable_width));
            marginTopBottom = a.getDimensionPixelSize(R.styleable.JewelView_jewel_margin_top_bottom, getResources().getDimensionPixelSize(R.dimen.jewel_def_margin_topandbottom));
            marginLeftRight = a.getDimensionPixelSize(R.styleable.JewelView_jewel_margin_left_right, getResources().getDimensionPixelSize(R.dimen.jewel_def_margin_leftandright));
            textSize = a.getDimensionPixelSize(R.styleable.JewelView_jewel_text_size, getResources().getDimensionPixelSize(R.dimen.jewel_def_textsize));
            lineWidth = a.getDimensionPixelSize(R.styleable.JewelView_jewel_line_width, getResources().getDimensionPixelSize(R.dimen.jewel_def_line_width));

            lineColor = a.getColor(R.styleable.JewelView_jewel_line_color, getResources().getColor(R.color.jewel_def_textcolor));
            textColor = a.getColor(R.styleable.JewelView_jewel_text_color, getResources().getColor(R.color.jewel_def_textcolor));

            a.recycle();
        } catch (Exception e) {
        }

        bounds = new Rect();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // top is negative above the baseline, so its absolute value gives a positive height.
        textAscent = (int) Math.abs(fontMetrics.top);

        textWidth = (int) textPaint.measureText("写作");


        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);

        writePoint = new JewelPoint();
        listenPoint = new JewelPoint();
        readPoint = new JewelPoint();
        translatePoint = new JewelPoint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example: a 400 by 300 view with a 200 px icon gives bounds from (100, 50) to (300, 250).
        int left = (w - iconSize) / 2;
        int top = (h - iconSize) / 2;
        bounds.set(left, top, left + iconSize, top + iconSize);

        icon.setBounds(bounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (icon == null || iconSize == 0)
            return;

        icon.draw(canvas);

        // A write x of 0 is taken to mean no layout has happened yet, so lines, dots and labels
        // wait for setPercents.
        if (writePoint.x == 0)
            return;

        // The first draw after layout starts the chain: write→listen (WRITE_LINE), listen→read
        // (LISTEN_LINE), read→translate (READ_LINE), then translate→write (TRANSLATE_LINE).
        // Setting writeAnchor first keeps later draws from starting it again.
        if (writeAnchor == null) {
            // Until the first animator frame arrives, the line would run from the point to itself
            // and so shows nothing.
            writeAnchor = writePoint;
            animateTo(writePoint, listenPoint, WRITE_LINE);

        } else {
            canvas.drawLine(writePoint.x, writePoint.y, writeAnchor.x, writeAnchor.y, linePaint);
        }

        if (listenAnchor != null) {
            // Dots with a radius of half the line width round off the joins; a width of 5 gives a
            // radius of 2 through integer division.
            canvas.drawCircle(listenPoint.x, listenPoint.y, lineWidth / 2, linePaint);
            canvas.drawLine(listenPoint.x, listenPoint.y, listenAnchor.x, listenAnchor.y, linePaint);
        }

        if (readAnchor != null) {
            canvas.drawCircle(readPoint.x, readPoint.y, lineWidth / 2, linePaint);
            canvas.drawLine(readPoint.x, readPoint.y, readAnchor.x, readAnchor.y, linePaint);
        }

        if (translateAnchor != null) {
            canvas.drawCircle(translatePoint.x, translatePoint.y, lineWidth / 2, linePaint);
            canvas.drawLine(translatePoint.x, translatePoint.y, translateAnchor.x, translateAnchor.y, linePaint);
            // The translate segment ends back at the write point, so once that segment has begun a
            // dot is drawn there too.
            canvas.drawCircle(translateAnchor.x, translateAnchor.y, lineWidth / 2, linePaint);
        }

        canvas.drawText("写作", writePoint.textX, writePoint.textY, textPaint);
        canvas.drawText("听力", listenPoint.textX, listenPoint.textY, textPaint);
        canvas.drawText("阅读", readPoint.textX, readPoint.textY, textPaint);
        canvas.drawText("翻译", translatePoint.textX, translatePoint.textY, textPaint);
    }

    /**
     * Animates one segment from start to end. state decides which anchor the frames update and
     * which segment starts when this one ends.
     */
    final void animateTo(JewelPoint start, JewelPoint end, final int state) {
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new PointEvaluator(), start, end);
        animators.add(valueAnimator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                JewelPoint point = (JewelPoint) animation.getAnimatedValue();
                switch (state) {
                    case WRITE_LINE:
                        writeAnchor = point;
                        break;
                    case LISTEN_LINE:
                        listenAnchor = point;
                        break;
                    case READ_LINE:
                        readAnchor = point;
                        break;
                    case TRANSLATE_LINE:
                        translateAnchor = point;
                        break;
                }
                // postInvalidate rather than invalidate lets the redraw request be made from any
                // thread.
                postInvalidate();
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                switch (state) {
                    case WRITE_LINE:
                        animateTo(listenPoint, readPoint, LISTEN_LINE);
                        break;
                    case READ_LINE:
                        animateTo(translatePoint, writePoint, TRANSLATE_LINE);
                        break;
                    // TRANSLATE_LINE starts nothing, so the chain stops after four segments and
                    // the last anchors stay drawn.
                    case TRANSLATE_LINE:
                        break;
                    case LISTEN_LINE:
                        animateTo(readPoint, translatePoint, READ_LINE);
                        break;
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Each segment takes 1000 ms, so the four chained segments run about 4 s in total.
        valueAnimator.setDuration(1000);
        valueAnimator.start();
    }

    /**
     * Maps item ids 1 to 4 onto listen, read, translate and write, and turns a percent such as 75
     * into 0.75. Other ids are ignored, and points missing from the list keep their previous
     * fraction. Positions are computed from the current icon bounds, so the view needs to be sized
     * before this call.
     */
    public void setPercents(List<ExerHomeItemBean> exerItemBeanList) {
        if (exerItemBeanList == null) {
            return;
        }

        for (int i = 0; i < exerItemBeanList.size(); i++) {
            if (exerItemBeanList.get(i).id == 1) {
                listenPoint.percent = exerItemBeanList.get(i).percent / 100.0F;
            } else if (exerItemBeanList.get(i).id == 2) {
                readPoint.percent = exerItemBeanList.get(i).percent / 100.0F;
            } else if (exerItemBeanList.get(i).id == 3) {
                translatePoint.percent = exerItemBeanList.get(i).percent / 100.0F;
            } else if (exerItemBeanList.get(i).id == 4) {
                writePoint.percent = exerItemBeanList.get(i).percent / 100.0F;
            }
        }
        layoutPoints();
        postInvalidate();
    }

    private void layoutPoints() {
        // Cancelling first stops old segments from moving anchors that are about to be cleared.
        for (int i = 0; i < animators.size(); i++) {
            ValueAnimator valueAnimator = animators.get(i);
            valueAnimator.cancel();
        }

        animators.clear();

        writeAnchor = null;
        listenAnchor = null;
        readAnchor = null;
        translateAnchor = null;

        // Example with bounds starting at (100, 50), iconSize 200 and a write fraction of 0.5: x =
        // 100 + 100 + 50 = 250 and y = 50 + 100 = 150. The point therefore lies halfway from the
        // centre to the right edge.
        writePoint.x = bounds.left + iconSize / 2 + (int) ((iconSize / 2) * writePoint.percent);
        writePoint.y = bounds.top + iconSize / 2;
        writePoint.textX = bounds.left + iconSize + marginLeftRight;
        // Adding half the ascent moves the baseline down, so the side labels sit roughly level
        // with the point.
        writePoint.textY = writePoint.y + textAscent / 2;

        listenPoint.x = bounds.left + iconSize / 2;
        // Listening grows upward: with the bounds above, a fraction of 0.75 gives y = 50 +
        // (int)(100 * 0.25) = 75, and a fraction of 1 reaches the top edge.
        listenPoint.y = bounds.top + (int) ((iconSize / 2) * (1 - listenPoint.percent));
        // Top and bottom labels are centred on the vertical axis using the shared label width.
        listenPoint.textX = listenPoint.x - textWidth / 2;
        listenPoint.textY = bounds.top - marginTopBottom;

        // Reading grows leftward: with the bounds above, a fraction of 0.5 gives x = 100 + 50 =
        // 150.
        readPoint.x = bounds.left + (int) ((iconSize / 2) * (1 - readPoint.percent));
        readPoint.y = writePoint.y;
        readPoint.textX = bounds.left - marginLeftRight - textWidth;
        readPoint.textY = writePoint.textY;

        translatePoint.x = listenPoint.x;
        // Translation grows downward: with the bounds above, a fraction of 0.25 gives y = 150 + 25
        // = 175.
        translatePoint.y = bounds.top + iconSize / 2 + (int) ((iconSize / 2) * translatePoint.percent);
        translatePoint.textX = listenPoint.textX;
        translatePoint.textY = bounds.top + iconSize + marginTopBottom + textAscent;
    }

    /**
     * Interpolates linearly between two points and returns a new JewelPoint for every frame, so
     * frame values are separate objects from the start and end points.
     */
    static class PointEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            JewelPoint startPoint = (JewelPoint) startValue;
            JewelPoint endPoint = (JewelPoint) endValue;
            return interpolate(fraction, startPoint, endPoint);
        }

        public JewelPoint interpolate(float fraction, JewelPoint startPoint, JewelPoint endPoint) {
            // Example: from (100, 150) to (200, 50) at fraction 0.5 gives (150, 100); results are
            // truncated to int.
            int x = (int) (startPoint.x + fraction * (endPoint.x - startPoint.x));
            int y = (int) (startPoint.y + fraction * (endPoint.y - startPoint.y));

            return new JewelPoint(x, y);
        }
    }
}
