/*
 * Paints the grid points of a gesture pad in three passes, each drawing only the points whose
 * state matches: STATE_NORMAL, STATE_CHECK or STATE_CHECK_ERROR. Null cells are skipped, and each
 * row's own length is used, so rows need not be equal. All sizes derive from mCanvasItemWidth, so
 * one value scales the normal dot, the selected ring and the inner dot together.
 */
package com.meltera.verificationtypelibrary.gesture.service;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.meltera.verificationtypelibrary.gesture.domain.Point;

/**
 * 绘制点
 *
 */
public class CanvasPointDrawer {
    private static int mOnStrokeWidth = 4;
    private static int mNoFingerStrokeWidth = 2;

    public void onDrawNormal(Canvas canvas , Point[][] mCacheCheckPointList , float mCanvasItemWidth , int normalcolor) {
        for(int i = 0; i < mCacheCheckPointList.length; i++){
            for(int j = 0; j < mCacheCheckPointList[i].length; j++ ){
                Point p = mCacheCheckPointList[i][j];
                // Normal points get only a small filled dot of radius mCanvasItemWidth/5 in
                // 0xffd7dde0.
                if(p != null&& p.state == Point.STATE_NORMAL){
                    Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
                    paint.setStyle( Paint.Style.FILL );
                    paint.setColor( 0xffd7dde0 );
                    //画外部圆形
                    canvas.drawCircle( p.x, p.y, mCanvasItemWidth/5, paint );
                }

            }
        }
    }

    public void onDrawOn(Canvas canvas , Point[][] array , float mCanvasItemWidth , int oncolor) {
        for(int i = 0; i < array.length; i++){
            for(int j = 0; j < array[i].length; j++ ){
                Point p = array[i][j];
                if(p != null&& p.state == Point.STATE_CHECK){
                    Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
                    paint.setStyle( Paint.Style.FILL );
                    paint.setColor( Color.WHITE );
                    //画外部圆形
                    canvas.drawCircle( p.x, p.y, mCanvasItemWidth/2, paint );
                    //画圆圈
                    paint.setStyle( Paint.Style.STROKE );
                    paint.setColor( 0xffe1f1fd );
                    paint.setStrokeWidth( mCanvasItemWidth/2 );
                    // A stroke of width w/2 centred on radius w/4 covers radius 0 to w/2, so it
                    // paints over the whole white disc. With w = 80, the disc and the ring both
                    // reach radius 40, and the inner dot below has radius 16.
                    canvas.drawCircle( p.x, p.y, mCanvasItemWidth/2 - mCanvasItemWidth/4, paint );
                    //画内部实心圆
                    paint.setStyle( Paint.Style.FILL );
                    // The state colour is drawn last so the inner dot stays on top of the ring.
                    paint.setColor( oncolor );
                    canvas.drawCircle( p.x, p.y, mCanvasItemWidth/5, paint );
                }

            }
        }
    }

    public void onDrawError(Canvas canvas , Point[][] checkPointList , float mCanvasItemWidth , int checkerrorcolor) {
        for(int i = 0; i < checkPointList.length; i++){
            for(int j = 0; j < checkPointList[i].length; j++ ){
                Point p = checkPointList[i][j];
                if(p != null && p.state == Point.STATE_CHECK_ERROR){
                    Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG);
                    paint.setStyle(Paint.Style.FILL );
                    paint.setColor( Color.WHITE );
                    //画外部圆形
                    canvas.drawCircle( p.x, p.y, mCanvasItemWidth/2, paint );
                    //画圆圈
                    paint.setStyle( Paint.Style.STROKE );
                    paint.setColor(0xfffce0e0 );
                    paint.setStrokeWidth( mCanvasItemWidth/2 );
                    // Same three layers as onDrawOn, except that the ring uses 0xfffce0e0 and the
                    // inner dot uses checkerrorcolor.
                    canvas.drawCircle( p.x, p.y, mCanvasItemWidth/2 - mCanvasItemWidth/4, paint );
                    //画内部实心圆
                    paint.setStyle( Paint.Style.FILL );
                    paint.setColor( checkerrorcolor );
                    canvas.drawCircle( p.x, p.y, mCanvasItemWidth/5, paint );
                }
            }
        }
    }
}
