/*
 * Builds the 3×3 gesture grid, centring each point in a width-sized cell with a gap of blockhight
 * before each cell, then numbering the points row by row.
 */
package com.meltera.verificationtypelibrary.gesture.service;

import com.meltera.verificationtypelibrary.gesture.domain.Point;

/**
 *初始化手势密码外部3*3点集合的位置与序号
 *
 */
public class PointsCacheInitializer {
    public Point[][] init(float width,float blockhight ){
        Point mCacheCheckPointList[][] = new Point[3][3];
        // The centre of column c (from 0) is blockhight*(c+1) + width/2 + width*c, and y uses the
        // same formula per row. With width 100 and blockhight 20, the centres fall at 70, 190 and
        // 310.
        mCacheCheckPointList[0][0] = new Point( width/2 + blockhight, width/2 + blockhight, 1 );
        mCacheCheckPointList[0][1] = new Point( blockhight*2 + width / 2 + width, width/2 + blockhight, 2 );
        mCacheCheckPointList[0][2] = new Point( blockhight*3 + width / 2 + width * 2, width/2 + blockhight, 3 );
        mCacheCheckPointList[1][0] = new Point( width/2 + blockhight, blockhight*2 + width / 2 + width, 4 );
        mCacheCheckPointList[1][1] = new Point( blockhight*2 + width / 2 + width, blockhight*2 + width / 2 + width, 5 );
        mCacheCheckPointList[1][2] = new Point( blockhight*3 + width / 2 + width * 2, blockhight*2 + width / 2 + width, 6 );
        mCacheCheckPointList[2][0] = new Point( width/2 + blockhight, blockhight*3 + width / 2 + width * 2, 7 );

        mCacheCheckPointList[2][1] = new Point( blockhight*2 + width / 2 + width, blockhight*3 + width / 2 + width * 2, 8 );
        mCacheCheckPointList[2][2] = new Point( blockhight*3 + width / 2 + width * 2, blockhight*3 + width / 2 + width * 2, 9 );

        int n = 0;
        for(Point[] ps : mCacheCheckPointList){
            for(Point p : ps){
                // p.index ends up as the row-major position 0 to 8, whatever the third constructor
                // argument was; for example, [1][2] gets 5.
                p.index = n;
                n++;
            }
        }

        return mCacheCheckPointList;
    }
}
