/*
 * Draws a small filled triangle at each selected point, turned toward the next point in the path.
 * For each consecutive pair it rotates the canvas about the earlier point, draws the triangle
 * there and then rotates back. Rotating back stops any turn from carrying over to the next pair.
 */
package com.meltera.verificationtypelibrary.gesture.service;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.meltera.verificationtypelibrary.gesture.domain.Point;
import com.meltera.verificationtypelibrary.gesture.utils.LockUtil;

import java.util.List;

/**
 * 绘制选中点连接线方向
 *
 *
 */
public class CanvasArrowDrawer {

    public void drawDirectionArrow(Canvas canvas , List<Point> checkPointList , int errorColor , int arrowColor, float arrowheight,float errorNumber) {
        // An empty list returns at once, and a single point draws nothing because the loop starts
        // at the second point.
        if(checkPointList.size() <= 0){
            return;
        }
        Point first = checkPointList.get( 0 );
        Point segment = null;
        for(int i = 1; i < checkPointList.size(); i++ ){

            segment = checkPointList.get( i );
            // The colour follows the later point of the pair: errorColor if it is in
            // STATE_CHECK_ERROR, otherwise arrowColor.
            if(segment.state == Point.STATE_CHECK_ERROR){
                drawDirectionArrow( canvas , first , segment , errorColor ,arrowheight,errorNumber);
            }else {
                drawDirectionArrow( canvas , first , segment , arrowColor,arrowheight,errorNumber);
            }
            first = segment;
        }
    }

    private void drawDirectionArrow(Canvas canvas , Point first , Point segment , int arrowColor ,float arrowheight,float errorNumber) {
        float degrees = LockUtil.getDegrees( first , segment );
        degrees +=90;
        //旋转画布
        canvas.rotate( degrees , first.x , first.y );
        drawArrow( canvas , first , arrowColor,arrowheight,errorNumber);
        //将画布旋转至原来的位置
        canvas.rotate( -degrees , first.x , first.y );
    }

    private void drawArrow(Canvas canvas , Point point , int arrowColor ,float arrowheight,float errorNumber) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Path arrow = new Path();
        // The tip sits newX above the point, where newX is arrowheight less
        // arrowheight/errorNumber. For example, arrowheight 60 and errorNumber 3 give newX 40, a
        // tip at y-40, and base corners at (x-10, y-30) and (x+10, y-30).
        float newX = arrowheight-arrowheight/errorNumber;
        //填充等腰三角形，确定第一个点
        arrow.moveTo(point.x, point.y - newX);

        arrow.lineTo(point.x - arrowheight/6, (point.y - newX + arrowheight/6));
        arrow.lineTo(point.x + arrowheight/6, (point.y - newX + arrowheight/6));
        arrow.close();

        arrow.setFillType(Path.FillType.WINDING);
        //画笔样式为填充
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(arrowColor);

        canvas.drawPath(arrow, paint);
    }
}
