/*
 * Draws the path of selected points as straight 3-pixel anti-aliased lines between consecutive
 * points, plus an optional line from the last point to the touch position. Each segment takes
 * errorColor when its later point is in STATE_CHECK_ERROR, otherwise lineColor.
 */
package com.meltera.verificationtypelibrary.gesture.service;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.meltera.verificationtypelibrary.gesture.domain.Point;

import java.util.List;

/**
 * 绘制连接线
 *
 */
public class CanvasLineDrawer {
    public void drawAllLine(Canvas canvas , List<Point> checkPointList , int errorColor , int lineColor , boolean drawToTouch , float sx , float sy) {
        // An empty list draws nothing; a single point skips the loop but can still get the touch
        // line.
        if(checkPointList.size() <= 0){
            return ;
        }
        Point first = checkPointList.get( 0 );
        Point segment = null;
        for(int i = 1; i < checkPointList.size(); i++){
            segment = checkPointList.get( i );
            if(segment.state == Point.STATE_CHECK_ERROR){
                drawErrorLine( canvas , first , segment , errorColor );
            }else {
                drawLine( canvas , first , segment , lineColor);
            }
            first = segment;
        }
        /**绘制最后一个点到当前触摸位置的连线*/
        if(drawToTouch){
            // The touch line always uses lineColor, whatever the last point's state.
            Point last = checkPointList.get( checkPointList.size()-1 );
            // Touch coordinates are truncated to int.
            Point sPoint = new Point((int)sx,(int)sy,10);
            drawLine( canvas , last , sPoint , lineColor);
        }
    }

    private void drawLine(Canvas canvas , Point first , Point segment , int lineColor) {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(lineColor );
        // Stroke width is in canvas pixels, so lines keep the same width at any screen density.
        mPaint.setStrokeWidth(3F);
        canvas.drawLine( first.x , first.y , segment.x , segment.y , mPaint );
    }

    private void drawErrorLine(Canvas canvas , Point first , Point segment , int lineColor) {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(lineColor );
        mPaint.setStrokeWidth(3F);
        canvas.drawLine( first.x , first.y , segment.x , segment.y , mPaint );
    }
}
