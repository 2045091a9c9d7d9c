/*
 * Draws a circular day indicator: a round pad in the middle with labels and a count, a 344-degree
 * track around it split into equal day slices, coloured bars over day ranges, day numbers and
 * titles along the arcs, and a triangular cursor pointing at the current day. Callers pass
 * everything through update, which replaces the pad info and two SparseArrays keyed by zero-based
 * start day and then requests a redraw. onDraw paints in a fixed order (pad, bars, dates, titles),
 * so later layers cover earlier ones and foreground bars cover normal ones. One text paint is
 * shared and restyled by each step, so later steps inherit the typeface left by earlier ones. All
 * angles come from getArcStart, getArcSweep and getArcCenter, which share START_ANGLE and the
 * per-day unit.
 */
package com.velsadex.moonbook;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.velsadex.slib.utils.SScreen;

public class IndicatorView extends View {
    private static final String TAG = "IndicatorView";
    private static final boolean DEBUG = false;

    /**
     * Content of the central pad; maxDays sets how many slices the track is divided into, and
     * curDay is zero-based, since drawPad aims the cursor at day curDay + 1.
     */
    static class PadInfo {
        int colorResId;
        int textColorResId;
        String label1;
        String label2;
        String cont;
        String subPrefix;
        String subSuffix;
        String desc;

        int maxDays;
        int curDay;
    }

    /**
     * One bar on the track, stored under a zero-based start key ki; it covers days ki + 1 through
     * ki + length, and a length of 0 gives a start after its end, which the angle helpers turn
     * into a single dot at the middle of day ki + 1.
     */
    static class Info {
        //position info
        int length;
        boolean showDate;

        //bar info
        int colorResId;
        int textColorResId;
        String title;
        int titleColorResId;
    }

    /**
     * Shadow values are in dp and are converted to pixels in init.
     */
    private static final int SHADOW_RADIUS = 4;
    private static final int SHADOW_OFFSET_X = 0;
    private static final int SHADOW_OFFSET_Y = 2;

    /**
     * The track spans 344 of 360 degrees; starting at START_ANGLE -82 it ends at 262, leaving a
     * 16-degree gap centred on the top of the circle (-90 in Android's clockwise,
     * zero-at-three-o'clock convention).
     */
    private static final float TOTAL_ANGLE = 344;
    private static final int LINE_STROKE_WIDTH_DP = 20;

    private static final int TITLE_TEXT_SIZE_DP = 12;
    private static final int DATE_TEXT_SIZE_DP = 12;
    private static final int LABEL_TEXT_SIZE_DP = 14;
    private static final int DESC_TEXT_SIZE_DP = 13;
    private static final int CONT_TEXT_SIZE_DP = 54;
    private static final int SUB_TEXT_SIZE_DP = 24;
    private static final int SUB_TEXT_Y_DIFF_DP = 2;
    private static final int CONT_PADDING_SIZE_DP = 3;

    private static final float START_ANGLE = -82f;
    /**
     * Title arcs narrower than this many degrees are widened to it, so short bars still have room
     * for their text.
     */
    private static final float TITLE_TEXT_ANGLE_MIN = 40f;

    private Paint mPaintBase;
    private Paint mPaintLine;
    private Paint mPaintPad;
    private Paint mPaintCursor;
    private Paint mPaintText;
    private Paint mPaintSubText;

    /**
     * Default holders, replaced as a whole by update.
     */
    private PadInfo mPadInfo = new PadInfo();
    private SparseArray<Info> mInfoList = new SparseArray<>();
    private SparseArray<Info> mFgInfoList = new SparseArray<>();

    public IndicatorView(Context context) {
        this(context, null, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        int shadowColor = ContextCompat.getColor(getContext(), R.color.colorIcvShadow);
        float shadowRadius = SScreen.dpToPx(SHADOW_RADIUS);
        float shadowOffX = SScreen.dpToPx(SHADOW_OFFSET_X);
        float shadowOffY = SScreen.dpToPx(SHADOW_OFFSET_Y);

        mPaintBase = new Paint();
        mPaintBase.setAntiAlias(true);
        mPaintBase.setStyle(Paint.Style.STROKE);
        mPaintBase.setStrokeJoin(Paint.Join.ROUND);
        mPaintBase.setStrokeCap(Paint.Cap.ROUND);
        mPaintBase.setStrokeWidth(SScreen.dp2Px(LINE_STROKE_WIDTH_DP));
        mPaintBase.setShadowLayer(shadowRadius, shadowOffX, shadowOffY, shadowColor);

        mPaintLine = new Paint();
        mPaintLine.setAntiAlias(true);
        mPaintLine.setStyle(Paint.Style.STROKE);
        mPaintLine.setStrokeJoin(Paint.Join.ROUND);
        mPaintLine.setStrokeCap(Paint.Cap.ROUND);
        mPaintLine.setStrokeWidth(SScreen.dp2Px(LINE_STROKE_WIDTH_DP));

        mPaintPad = new Paint();
        mPaintPad.setAntiAlias(true);
        mPaintPad.setStyle(Paint.Style.FILL);
        mPaintPad.setStrokeJoin(Paint.Join.ROUND);
        mPaintPad.setStrokeCap(Paint.Cap.ROUND);
        mPaintPad.setShadowLayer(shadowRadius, shadowOffX, shadowOffY, shadowColor);

        int circleColor = ContextCompat.getColor(getContext(), R.color.colorIcvEmpty);
        mPaintPad.setColor(circleColor);

        mPaintCursor = new Paint();
        mPaintCursor.setAntiAlias(true);
        mPaintCursor.setStyle(Paint.Style.FILL);
        mPaintCursor.setStrokeJoin(Paint.Join.ROUND);
        mPaintCursor.setStrokeCap(Paint.Cap.ROUND);

        int cursorColor = ContextCompat.getColor(getContext(), R.color.colorIcvEmpty);
        mPaintCursor.setColor(cursorColor);

        mPaintText = new Paint();
        mPaintText.setAntiAlias(true);
        mPaintText.setStyle(Paint.Style.FILL);
        mPaintText.setTextAlign(Paint.Align.CENTER);
        mPaintText.setTextSize(SScreen.dpToPx(TITLE_TEXT_SIZE_DP));

        int textColor = ContextCompat.getColor(getContext(), R.color.colorLineChart);
        mPaintText.setColor(textColor);
        mPaintText.setTypeface(Typeface.SANS_SERIF);

        mPaintSubText = new Paint();
        mPaintSubText.setAntiAlias(true);
        mPaintSubText.setStyle(Paint.Style.FILL);
        mPaintSubText.setTextAlign(Paint.Align.LEFT);
        mPaintSubText.setTextSize(SScreen.dpToPx(SUB_TEXT_SIZE_DP));
        mPaintSubText.setTypeface(Typeface.SANS_SERIF);

        // During construction the view normally has no width yet, so setup is deferred to the
        // listener below, which runs setupViews once the first layout with a nonzero width
        // arrives.
        if (getWidth() > 0) {
            mLayoutPending = false;
            setupViews();
        } else
            mLayoutPending = true;

        // Shadow layers on shape paints such as the base and pad paints are not drawn under
        // hardware acceleration on older platform levels, so the whole view uses a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (mLayoutPending && getWidth() > 0) {
                    mLayoutPending = false;
                    setupViews();
                }
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        drawPad(canvas);
        drawBars(canvas);
        drawDates(canvas);
        drawTitles(canvas);
    }

    /**
     * Colours both the pad and the cursor with the pad colour, so the cursor reads as a spike of
     * the disc.
     */
    private void drawPad(@NonNull Canvas canvas) {
        /* pad */
        int padColor = ContextCompat.getColor(getContext(), mPadInfo.colorResId);
        mPaintPad.setColor(padColor);
        mPaintCursor.setColor(padColor);

        // arcPadding is half of the stroke plus 8 dp, i.e. 14 dp, leaving 4 dp past the stroke's
        // outer edge for its shadow; the pad radius is then shrunk by two stroke widths so it sits
        // inside the ring with a gap.
        final int arcPadding = SScreen.dp2Px(LINE_STROKE_WIDTH_DP + 8) / 2;
        int w = getWidth() - 2 * arcPadding;
        int h = getHeight();
        float r = w / 2f;
        r -= 2 * SScreen.dp2Px(LINE_STROKE_WIDTH_DP);
        float cx = arcPadding + w / 2f;
        float cy = h / 2f;

        canvas.drawCircle(cx, cy, r, mPaintPad);

        int textColor = ContextCompat.getColor(getContext(), mPadInfo.textColorResId);
        mPaintText.setColor(textColor);
        mPaintSubText.setColor(textColor);

        /* cursor */
        if (mInfoList.size() > 0) {
            // The cursor is a triangle whose base is a 10-degree chord on the pad edge at the
            // centre of day curDay + 1 and whose tip reaches 0.6 stroke widths beyond the pad; it
            // is drawn only once bars exist. Example: maxDays 28, curDay 0 gives a = -82 + 0.5 *
            // 12.29 ≈ -75.9 degrees.
            float a = getArcCenter(mPadInfo.maxDays, mPadInfo.curDay + 1);
            float offR = (r + 0.6f * SScreen.dp2Px(LINE_STROKE_WIDTH_DP));
            float ox = (float) (cx + offR * Math.cos(a / 180 * Math.PI));
            float oy = (float) (cy + offR * Math.sin(a / 180 * Math.PI));
            Path path = new Path();
            path.moveTo(ox, oy);
            path.lineTo((float) (cx + r * Math.cos((a + 5) / 180 * Math.PI)),
                    (float) (cy + r * Math.sin((a + 5) / 180 * Math.PI)));
            path.lineTo((float) (cx + r * Math.cos((a - 5) / 180 * Math.PI)),
                    (float) (cy + r * Math.sin((a - 5) / 180 * Math.PI)));
            path.lineTo(ox, oy);
            canvas.drawPath(path, mPaintCursor);
        }

        /* text */
        float labelTextSize = SScreen.dpToPx(LABEL_TEXT_SIZE_DP);
        mPaintText.setTextSize(labelTextSize);
        mPaintText.setTypeface(Typeface.SANS_SERIF);
        // Vertical positions are fractions of the pad radius, so the text block scales with the
        // view.
        canvas.drawText(mPadInfo.label1, cx, cy - 0.60f * r, mPaintText);

        mPaintText.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawText(mPadInfo.label2, cx, cy - 0.18f * r, mPaintText);

        final float y1 = cy + 0.32f * r;
        final float sty = SScreen.dpToPx(SUB_TEXT_Y_DIFF_DP);
        final float stxPad = SScreen.dpToPx(CONT_PADDING_SIZE_DP);

        // With a prefix or suffix, cont is drawn as a large bold number; otherwise it uses the
        // smaller sub size in the plain typeface.
        if (mPadInfo.subPrefix != null || mPadInfo.subSuffix != null) {
            mPaintText.setTextSize(SScreen.dpToPx(CONT_TEXT_SIZE_DP));
            mPaintText.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            mPaintText.setTextSize(SScreen.dpToPx(SUB_TEXT_SIZE_DP));
            mPaintText.setTypeface(Typeface.SANS_SERIF);
        }

        // The combined run of prefix, padding, cont, padding and suffix is centred on cx. Example:
        // prefix 20 px, cont 60 px, suffix 30 px and padding 3 px give 116 px, so the run starts
        // at cx - 58, and cont is centre-aligned at x1 + 3 + 30 after x1 has advanced past the
        // prefix.
        float widthCont = mPaintText.measureText(mPadInfo.cont);
        float widthPre = mPadInfo.subPrefix != null ? mPaintSubText.measureText(mPadInfo.subPrefix) : 0;
        float widthSuf = mPadInfo.subSuffix != null ? mPaintSubText.measureText(mPadInfo.subSuffix) : 0;
        float totalWidth = widthCont + stxPad * 2 + widthPre + widthSuf;
        float x1 = cx - totalWidth / 2f;

        if (widthPre > 0) {
            // Prefix and suffix use the left-aligned sub paint and sit SUB_TEXT_Y_DIFF_DP above
            // the cont baseline.
            canvas.drawText(mPadInfo.subPrefix, x1, y1 - sty, mPaintSubText);
            x1 += widthPre;
        }
        canvas.drawText(mPadInfo.cont, x1 + stxPad + widthCont / 2, y1, mPaintText);
        x1 += stxPad * 2 + widthCont;
        if (widthSuf > 0) {
            canvas.drawText(mPadInfo.subSuffix, x1, y1 - sty, mPaintSubText);
        }

        // desc keeps the typeface chosen for cont above.
        mPaintText.setTextSize(SScreen.dpToPx(DESC_TEXT_SIZE_DP));
        canvas.drawText(mPadInfo.desc, cx, cy + 0.62f * r, mPaintText);
    }

    private void drawBars(@NonNull Canvas canvas) {
        // Passing totalDays 0 makes the unit 0, so getArcSweep returns the full 344 degrees; this
        // draws the empty base ring under all bars.
        int baseColor = ContextCompat.getColor(getContext(), R.color.colorIcvEmpty);
        mPaintBase.setColor(baseColor);
        drawDaysArc(canvas, 0, 0, 0, mPaintBase);

        int lineColor;

        //simply draw lines as bars
        for (int i = 0; i < mInfoList.size(); i++) {
            // Key ki is the zero-based start day, so this bar covers days ki + 1 to ki + length;
            // for example ki 3 and length 5 fill days 4 to 8.
            int ki = mInfoList.keyAt(i);
            IndicatorView.Info info = mInfoList.get(ki);

            lineColor = ContextCompat.getColor(getContext(), info.colorResId);
            mPaintLine.setColor(lineColor);

            drawDaysArc(canvas, mPadInfo.maxDays, ki + 1, ki + info.length, mPaintLine);
        }

        //simply draw foreground lines as bars
        for (int i = 0; i < mFgInfoList.size(); i++) {
            int ki = mFgInfoList.keyAt(i);
            IndicatorView.Info info = mFgInfoList.get(ki);

            lineColor = ContextCompat.getColor(getContext(), info.colorResId);
            mPaintLine.setColor(lineColor);

            drawDaysArc(canvas, mPadInfo.maxDays, ki + 1, ki + info.length, mPaintLine);
        }
    }

    private void drawDaysArc(@NonNull Canvas canvas, int totalDays, int startDay, int endDay, Paint paint) {
        float arcStartAngle = getArcStart(totalDays, startDay, endDay);
        float arcSweepAngle = getArcSweep(totalDays, startDay, endDay);
        canvas.drawArc(getArcRectF(), arcStartAngle, arcSweepAngle, false, paint);
    }

    private void drawDates(@NonNull Canvas canvas) {
        int textColor;
        // The date size is set once here and the colour per bar; the typeface is whatever drawPad
        // left.
        mPaintText.setTextSize(SScreen.dpToPx(DATE_TEXT_SIZE_DP));

        boolean dayOneLabeled = false;
        boolean lastDayLabeled = false;

        for (int i = 0; i < mInfoList.size(); i++) {
            int ki = mInfoList.keyAt(i);
            IndicatorView.Info info = mInfoList.get(ki);
            if (info.showDate) {
                textColor = ContextCompat.getColor(getContext(), info.textColorResId);
                mPaintText.setColor(textColor);
                // Keys 0 or 1 mean a label already sits at day 1 or 2, where the fallback day-1
                // label would crowd it.
                if (ki == 0 || ki == 1) {
                    dayOneLabeled = true;
                }
                // A negative length counts as one day for this check; a bar ending on the last or
                // second-last day suppresses the separate last-day label. Example: maxDays 30, ki
                // 27 and length 2 give endDay 29.
                int continuousDays = info.length < 0 ? 1 : info.length;
                int endDay = ki + continuousDays;
                if (endDay == mPadInfo.maxDays || endDay == mPadInfo.maxDays - 1) {
                    lastDayLabeled = true;
                }
                drawDateText(canvas, mPadInfo.maxDays, ki + 1, ki + info.length, mPaintText);
            }
        }

        //draw dates of foreground bars
        for (int i = 0; i < mFgInfoList.size(); i++) {
            int ki = mFgInfoList.keyAt(i);
            IndicatorView.Info info = mFgInfoList.get(ki);
            if (info.showDate) {
                textColor = ContextCompat.getColor(getContext(), info.textColorResId);
                mPaintText.setColor(textColor);
                // Foreground bars update the same two flags, so they can also suppress the
                // fallback labels.
                if (ki == 0 || ki == 1) {
                    dayOneLabeled = true;
                }
                int continuousDays = info.length < 0 ? 1 : info.length;
                int endDay = ki + continuousDays;
                if (endDay == mPadInfo.maxDays || endDay == mPadInfo.maxDays - 1) {
                    lastDayLabeled = true;
                }
                drawDateText(canvas, mPadInfo.maxDays, ki + 1, ki + info.length, mPaintText);
            }
        }

        // Fallback labels for day 1 and the last day, in the primary colour, are added only when
        // at least one normal bar exists.
        if (mInfoList.size() > 0 && !dayOneLabeled) {
            textColor = ContextCompat.getColor(getContext(), R.color.colorPrimary);
            mPaintText.setColor(textColor);
            drawDateText(canvas, mPadInfo.maxDays, 1, 1, mPaintText);
        }

        if (mInfoList.size() > 0 && !lastDayLabeled) {
            textColor = ContextCompat.getColor(getContext(), R.color.colorPrimary);
            mPaintText.setColor(textColor);
            // startDay equal to endDay takes the per-day path in drawDateText, so this draws one
            // number in the last slice.
            drawDateText(canvas, mPadInfo.maxDays, mPadInfo.maxDays, mPadInfo.maxDays, mPaintText);
        }
    }

    private void drawDateText(@NonNull Canvas canvas, int totalDays, int startDay, int endDay, Paint paint) {
        final float dateTextSize = SScreen.dpToPx(DATE_TEXT_SIZE_DP);

        // startDay > endDay is the zero-length case: one number is placed at the middle of day
        // startDay on the track's centre line, using the same radius as getArcRectF.
        if (startDay > endDay) {
            final int arcPadding = SScreen.dp2Px(LINE_STROKE_WIDTH_DP + 8) / 2;
            int w = getWidth() - 2 * arcPadding;
            int h = getHeight();
            float angle = getArcStart(totalDays, startDay, endDay);
            float r = w / 2f;
            r -= SScreen.dp2Px(LINE_STROKE_WIDTH_DP) / 2f;
            float cx = arcPadding + w / 2f;
            float cy = h / 2f;
            float ox = (float) (cx + r * Math.cos(angle / 180 * Math.PI));
            float oy = (float) (cy + r * Math.sin(angle / 180 * Math.PI));
            // Adding 0.4 of the text size to the baseline moves the glyphs down so they sit
            // roughly centred on the point.
            canvas.drawText("" + startDay, ox, oy + 0.4f * dateTextSize, paint);
        } else {
            // Otherwise each day from startDay to endDay gets its own number, laid along a path
            // covering the first half of its slice so it follows the curve; the positive vertical
            // offset moves the baseline inward so the glyphs straddle the stroke's centre line.
            int curDay = startDay;
            final RectF arcRect = getArcRectF();
            while (curDay <= endDay) {
                float angle = getArcStart(totalDays, curDay, curDay + 1);
                float sweep = getArcSweep(totalDays, curDay, curDay + 1);
                Path path = new Path();
                path.addArc(arcRect, angle, sweep / 2);
                canvas.drawTextOnPath("" + curDay, path, 0, 0.4f * dateTextSize, paint);
                curDay += 1;
            }
        }
    }

    private void drawTitles(@NonNull Canvas canvas) {
        // Titles share the text paint, so the size is reset here after drawDates.
        mPaintText.setTextSize(SScreen.dpToPx(TITLE_TEXT_SIZE_DP));
        RectF arcRect = getArcRectF();

        for (int i = 0; i < mInfoList.size(); i++) {
            int ki = mInfoList.keyAt(i);
            drawTitleCont(canvas, ki, mInfoList.get(ki), arcRect);
        }

        for (int i = 0; i < mFgInfoList.size(); i++) {
            int ki = mFgInfoList.keyAt(i);
            drawTitleCont(canvas, ki, mFgInfoList.get(ki), arcRect);
        }
    }

    private void drawTitleCont(@NonNull Canvas canvas, int ki, Info info, RectF arcRect) {
        final float titleTextSize = SScreen.dpToPx(TITLE_TEXT_SIZE_DP);

        // Bars without a title draw nothing here.
        if (info.title != null) {
            int lineColor = ContextCompat.getColor(getContext(), info.titleColorResId);
            mPaintText.setColor(lineColor);

            float angle = getArcStart(mPadInfo.maxDays, ki + 1, ki + info.length);
            float sweep = getArcSweep(mPadInfo.maxDays, ki + 1, ki + info.length);

            // Short arcs are widened evenly on both sides of their middle. Example: one day of 28
            // sweeps about 12.29 degrees, so the start moves back about 13.86 degrees and the
            // sweep becomes 40.
            if (sweep < TITLE_TEXT_ANGLE_MIN) {
                angle -= (TITLE_TEXT_ANGLE_MIN - sweep) / 2;
                sweep = TITLE_TEXT_ANGLE_MIN;
            }
            log("drawTitles: sweep = " + sweep);

            Path path = new Path();
            path.addArc(arcRect, angle, sweep);
            // The negative vertical offset moves the baseline outward by one stroke width, less
            // 0.4 of the text size, which puts the title beyond the bar's outer edge.
            canvas.drawTextOnPath(info.title, path, 0,
                    -SScreen.dp2Px(LINE_STROKE_WIDTH_DP) + 0.4f * titleTextSize, mPaintText);
        }
    }

    /**
     * Bounds of the ring: the radius is half the padded width minus half a stroke, so the stroke's
     * outer edge meets the padded width. Only the width sets the radius and the circle is centred
     * vertically, so a view taller than wide leaves space above and below.
     */
    private RectF getArcRectF() {
        final int arcPadding = SScreen.dp2Px(LINE_STROKE_WIDTH_DP + 8) / 2;
        int w = getWidth() - 2 * arcPadding;
        int h = getHeight();
        float r = w / 2f;
        r -= SScreen.dp2Px(LINE_STROKE_WIDTH_DP) / 2f;
        float cx = arcPadding + w / 2f;
        float cy = h / 2f;
        return new RectF(cx - r, cy - r, cx + r, cy + r);
    }

    /**
     * True from construction until the first layout with a nonzero width.
     */
    private boolean mLayoutPending;

    private void setupViews() {
    }

    /**
     * Keeps the given objects themselves rather than copies, so changes the caller makes to them
     * later show up on the next redraw; keys of info and fgInfo are zero-based start days.
     */
    public void update(PadInfo padInfo, SparseArray<Info> info, SparseArray<Info> fgInfo) {
        mPadInfo = padInfo;
        mInfoList = info;
        mFgInfoList = fgInfo;
        invalidate();
    }

    private float getArcCenter(int totalDays, int day) {
        // This is degrees per day, with a non-positive totalDays giving 0. The centre of day d is
        // START_ANGLE + (d - 0.5) * unit; for example, 30 days and day 1 give -82 + 0.5 * 11.47 ≈
        // -76.3.
        float unit = totalDays > 0 ? (TOTAL_ANGLE / totalDays) : 0;
        return START_ANGLE + (day - 1 + 0.5f) * unit;
    }

    private float getArcStart(int totalDays, int startDay, int endDay) {
        float unit = totalDays > 0 ? (TOTAL_ANGLE / totalDays) : 0;
        // A start after the end marks a single point, so the angle moves half a unit to the middle
        // of startDay. Example: 28 days, startDay 5 and endDay 4 give -82 + 4 * 12.29 + 6.14 ≈
        // -26.7.
        float pointOffset = startDay > endDay ? 0.5f * unit : 0;
        return START_ANGLE + (startDay - 1) * unit + pointOffset;
    }

    private float getArcSweep(int totalDays, int startDay, int endDay) {
        float unit = totalDays > 0 ? (TOTAL_ANGLE / totalDays) : 0;
        // A zero unit is checked first and returns the whole track; a reversed range then returns
        // a 0.1-degree sweep that a round stroke cap renders as a dot; otherwise the sweep is the
        // inclusive day count times the unit.
        if (unit == 0)
            return TOTAL_ANGLE;
        if (startDay > endDay)
            return 0.1f;
        return (endDay - startDay + 1) * unit;
    }

    private static void log(String msg) {
        // Messages are written only when DEBUG is true, and it is declared false.
        if (DEBUG)
            Log.d(TAG, msg);
    }
}
