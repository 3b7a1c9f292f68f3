/*
 * Measures the usable screen area once at construction and prepares a fixed palette of Paint
 * objects. Width is the display width; height is the display height minus an offset taken from the
 * window's layout.
 */
package com.taldeno.a3to9;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Window;

public class GameBoardPaints {
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int statusBarOffset = 0;
    private Paint whitePaint = null;
    private Paint blackPaint = null;
    private Paint redPaint = null;
    private Paint cyanPaint = null;
    private Paint bluePaint = null;
    private Paint brownPaint = null;
    private Paint purplePaint = null;
    private Paint translucentWhitePaint = null;
    private Display display = null;

    GameBoardPaints(Activity activity, Context context) {
        Rect rect = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        // Offset is the content view's top minus the visible frame's top, e.g. content top 150 and
        // frame top 50 give 100. getTop() is 0 before the content view is laid out, so the result
        // depends on when this is constructed.
        this.statusBarOffset = window.findViewById(android.R.id.content).getTop() - rect.top;
        this.display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        this.display.getSize(point);
        this.screenWidth = point.x;
        // For example, a display height of 1920 with an offset of 100 gives a screenHeight of
        // 1820.
        this.screenHeight = point.y - this.statusBarOffset;
        this.whitePaint = new Paint();
        this.whitePaint.setColor(Color.WHITE);
        this.translucentWhitePaint = new Paint();
        this.translucentWhitePaint.setColor(Color.WHITE);
        // Alpha 125 of 255 makes this white roughly half transparent.
        this.translucentWhitePaint.setAlpha(125);
        this.blackPaint = new Paint();
        this.blackPaint.setColor(Color.BLACK);
        this.redPaint = new Paint();
        this.redPaint.setColor(Color.parseColor("#E41010"));
        this.cyanPaint = new Paint();
        this.cyanPaint.setColor(Color.CYAN);
        this.purplePaint = new Paint();
        this.purplePaint.setColor(Color.parseColor("#6722C7"));
        this.bluePaint = new Paint();
        this.bluePaint.setColor(Color.parseColor("#000099"));
        this.brownPaint = new Paint();
        this.brownPaint.setColor(Color.parseColor("#663300"));
    }
}
