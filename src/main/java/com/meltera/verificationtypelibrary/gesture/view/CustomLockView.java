/*
 * Draws a 3x3 gesture grid, records the points a finger passes over, and turns a finished pattern
 * into a code. That code is used to set, change, clear or check a pattern kept in the default
 * SharedPreferences. onMeasure makes the view square, and the first onDraw lays out the nine
 * points. Later draws paint lines, circles, numbers and optional arrows from the shared selection
 * list sPoints. onTouchEvent fills that list and, on UP, hands it to actionFinish, which routes it
 * by lock mode and reports to an OnCompleteListener. setGestureParam must be called before the
 * first draw or finished touch, since both read it.
 */
package com.meltera.verificationtypelibrary.gesture.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.meltera.verificationtypelibrary.gesture.domain.GestureParam;
import com.meltera.verificationtypelibrary.gesture.domain.LockMode;
import com.meltera.verificationtypelibrary.gesture.domain.Point;
import com.meltera.verificationtypelibrary.gesture.service.OnCompleteListener;
import com.meltera.verificationtypelibrary.gesture.utils.Base64;
import com.meltera.verificationtypelibrary.gesture.utils.LockUtil;
import com.meltera.verificationtypelibrary.gesture.utils.MathUtil;
import com.meltera.verificationtypelibrary.gesture.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CustomLockView extends View {

    private static final String TAG = "CustomLockView";

    private float width = 0;//组件宽
    private float height = 0;//组件高
    private boolean isCache = false; //是否初始化
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //画笔
    /**
     * Filled once by initCache in row-major order. Each Point gets index i*3+j, from 0 to 8, which
     * forms the pattern code, and number 1 to 9, which drawNumber shows.
     */
    private Point[][] mPoints = new Point[3][3]; //点
    /**
     * Selected points in the order the finger reached them. The touch handlers append to it, the
     * drawing methods read it, and reset empties it.
     */
    private List<Point> sPoints = new ArrayList<>();
    private boolean movingNoPoint = false;//是否绘制指引线
    /**
     * True only from an ACTION_DOWN that lands on a point until the next ACTION_UP. While it is
     * false, moves select nothing.
     */
    private boolean checking = false; //正在检查
    private TimerTask task = null;
    private Timer timer;
    private long CLEAR_TIME = 100;//到清除密码状态的处理时间
    /**
     * The reference pattern. actionFinish loads the stored one before verifying, and
     * invalidSettingPass replaces it with the first drawing while a pattern is being set.
     */
    private String oldPassword = null;
    private OnCompleteListener mCompleteListener;
    /**
     * Set to 1 after the first drawing in setting mode. It returns to 0 only when an edit passes
     * its verification step.
     */
    private int showTimes = 0; //设置密码时已输入的次数

    private boolean isCorrect = true;
    /**
     * Bound to the looper of the thread that builds the view. It runs the delayed clearing
     * Runnable there.
     */
    private Handler handler = new Handler();

    private int mColorUpRing = 0xFF378FC9;//没有绘制时候的那个圈
    private int mColorOnRing = 0xFF378FC9; //绘制时大圆的颜色值
    private int mColorErrorRing = 0xFF378FC9; //错误时的颜色

    private float mOuterRingWidth = 0;//外环宽度
    private float mCircleSpacing ;//宽栅格内圆之间的宽度
    private float mInnerRingWidth = mOuterRingWidth / 3;//内环宽度
    private float mInnerBackgroudWidth;//内部背景的宽度
    private float mRadius; //外环的半径
    private float mInnerRingRadius;//绘制时中心小原点的半径
    private float mInnerBackgroudRadius;//绘制时中心大原点的半径
    private float mArrowLength;  //绘制箭头的长度
    private int mNoFingerStrokeWidth = 2;//绘制时手指抬起时外部大圆的画笔宽度
    private int mOnStrokeWidth = 4;//绘制时外部空心圆的宽度
    private boolean isEditVerify = false;
    private boolean isClearPasssword = true;

    private GestureParam gestureParam;

    /**
     * Posted 500 ms after every finished gesture. onTouchEvent removes it at the start of each
     * event, so it only clears the grid if no new touch arrives within that time.
     */
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(run);
            reset();
            postInvalidate();
        }
    };

    public CustomLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    private Context mContext;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        boolean isLandscape = MathUtil.isLandscape(mContext);
        //获取自定义组件宽
        width = MathUtil.measure(widthMeasureSpec);
        // In landscape only half the measured width is offered, so the grid fits in half of a wide
        // layout.
        if (isLandscape) {
            width = width / 2;
        }
        //获取自定义组件高
        if (heightMode == MeasureSpec.AT_MOST) {
            height = width;
        } else {
            height = MathUtil.measure(heightMeasureSpec);
        }

        // Forces a square: for a 1080 x 1500 space, both sides become 1080. getX relies on width
        // equalling height.
        width = height = Math.min(width, height);
        setMeasuredDimension((int) width, (int) height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // isCache is never cleared, so the grid keeps the geometry computed at the first draw.
        if (!isCache) {
            //初始化
            initCache();
        }
        drawToCanvas(canvas);
    }

    /**
     * 初始化
     */
    private void initCache() {
        //初始化控件的尺寸大小
        initGestureLockViewWidth();

        float w = width - 3*mOuterRingWidth;
        // For width 900: mOuterRingWidth is 90 and w is 630. roundW is 157.5 + 45 = 202.5, so the
        // rows sit at y = 202.5, 450 and 697.5.
        roundW = w/4 + mOuterRingWidth/2 ;   //因为有线会从圆的中心点开始画，所以算3x3栅格左右两边的外环只能画一半

        mPoints[0][0] = new Point(getX(0), roundW, 1);
        mPoints[0][1] = new Point(getX(1), roundW, 2);
        mPoints[0][2] = new Point(getX(2), roundW, 3);

        mPoints[1][0] = new Point(getX(0), height/2, 4);
        mPoints[1][1] = new Point(getX(1), height/2, 5);
        mPoints[1][2] = new Point(getX(2), height/2, 6);

        mPoints[2][0]  = new Point(getX(0), height  - roundW, 7);
        mPoints[2][1] = new Point(getX(1), height  - roundW, 8);
        mPoints[2][2] = new Point(getX(2), height  - roundW, 9);

        //设置9个点的索引值
        int index = 0;
        // Renumbers the points 0 to 8 row by row. These indices, not the displayed numbers, become
        // the pattern code.
        for (Point[] ps : mPoints) {
            for (Point p : ps) {
                p.index = index++;
            }
        }

        isCache = true;
    }

    /**
     * 初始化控件的尺寸大小
     */
    private void initGestureLockViewWidth() {
        //外环宽度取控件宽的1/10，如宽900时外环90
        mOuterRingWidth = width / 10;
        //初始化内环宽度
        if (mInnerRingWidth == 0 || mInnerRingWidth >= mOuterRingWidth) {
            // mInnerRingWidth was initialised when mOuterRingWidth was still 0, so the first call
            // always lands here. For width 900 it gives 30.
            mInnerRingWidth = mOuterRingWidth / 3;
        }
        //初始化大圆背景宽度
        if (mInnerBackgroudWidth == 0 || mInnerBackgroudWidth >= mOuterRingWidth) {
            // For width 900 this is 30 * 1.3 = 39.
            mInnerBackgroudWidth = mInnerRingWidth * 1.3f;
        }

        // For width 900: mInnerBackgroudRadius is 19.5, mRadius is 45, mInnerRingRadius is 15 and
        // mArrowLength is 11.25.
        mInnerBackgroudRadius = mInnerBackgroudWidth / 2;
        //初始化外环的半径
        mRadius = mOuterRingWidth / 2;
        //初始化内环半径
        mInnerRingRadius = mInnerRingWidth / 2;
        //初始化箭头长度
        mArrowLength = mRadius / 4;
    }

    float roundW = 0;

    /**
     *
     * @param index 列索引
     * @return 该列中心点的x坐标
     */
    public float getX(int index){
        // After onMeasure width equals height, so columns sit at 1/4, 1/2 and 3/4 of the square,
        // e.g. 1080 gives 270, 540 and 810, or 135, 270 and 405 in landscape.
        if(width>=height){
            if(index==0){
                return width/4;
            }else if(index==1){
                return width/2;
            }else {
                return width/4 + width/2;
            }
        }else {
            if(index==0){
                return mCircleSpacing+mRadius;
            }else if(index==1){
                return width/2;
            }else {
                return mCircleSpacing*3+ mOuterRingWidth*2 + mRadius;
            }
        }
    }
    /**
     * 绘制到画布上
     *
     * @param canvas 画布
     */
    private void drawToCanvas(Canvas canvas) {
        //开启抗锯齿防抖动
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        //打开抗锯齿
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        //绘制直线
        drawAllLine(canvas);
        //绘制点
        drawAllPoint(canvas);

        //绘制数字
        drawNumber(canvas);

        //是否显示方向

        if (gestureParam.showArrow()) drawDirectionArrow(canvas);
    }

    /**
     * 绘制数字
     *
     * @param canvas
     */
    private void drawNumber(Canvas canvas) {

        for (int i = 0; i < mPoints.length; i++) {
            for (int j = 0; j < mPoints[i].length; j++) {
                Point cp = mPoints[i][j];
                onDrawNumber(canvas, cp);
            }
        }
    }

    /**
     * 绘制数字
     *
     * @param canvas
     * @param cp
     */
    private void onDrawNumber(Canvas canvas, Point cp) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(12);
        mPaint.setTextSize(50);
        mPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float top = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        // top is negative and bottom positive. With top -48 and bottom 12, the baseline is y + 24
        // - 6 = y + 18, which centres the digit on the point.
        int baseLineY = (int) (cp.y - top / 2 - bottom / 2);//基线中间点的y轴计算公式
        canvas.drawText(cp.number + "", cp.x, baseLineY, mPaint);
    }

    /**
     * 绘制所有画线
     *
     * @param canvas
     */
    private void drawAllLine(Canvas canvas) {
        //当手指抬起时，画最后的连接线
        if (sPoints.size() > 0) {
            Point start = sPoints.get(0);
            for (int i = 1; i < sPoints.size(); i++) {
                Point end = sPoints.get(i);
                //画出两个点之间的线
                if (end.state == Point.STATE_CHECK_ERROR) {
                    drawErrorLine(canvas, start, end);
                } else {
                    drawLine(canvas, start, end);
                }
                start = end;
            }
            //移动才会画指引线
            if (movingNoPoint) {
                // Guide line from the last point to the finger.
                drawLine(canvas, start, new Point((int) moveingX, (int) moveingY, 10));
            }
        }
    }

    /**
     * 绘制所有点
     *
     * @param canvas
     */
    private void drawAllPoint(Canvas canvas) {
        for (int i = 0; i < mPoints.length; i++) {
            for (int j = 0; j < mPoints[i].length; j++) {
                //绘制每个圆的背景和其余的线
                Point cp = mPoints[i][j];
                //画按点处，在画布中心点出先画要背景色，然后再画外圆框
                if (cp != null) {
                    // Selected points get a white disc, a ring and a centre dot. Error points get
                    // the same in the error colour. Other points get only a thin ring, so a line
                    // crossing them stays visible.
                    if (cp.state == Point.STATE_CHECK) {
                        onDrawOn(canvas, cp);
                    } else if (cp.state == Point.STATE_CHECK_ERROR) {
                        onDrawError(canvas, cp);
                    } else {
                        onDrawNoFinger(canvas, cp);
                    }
                }
            }
        }
    }

    /**
     * 绘制方向箭头
     */
    private void drawDirectionArrow(Canvas canvas) {
        if (sPoints.size() <= 0) {
            return;
        }

        Point start = sPoints.get(0);
        for (int i = 1; i < sPoints.size(); i++) {
            // Each arrow is drawn on the segment's start point and turned toward its end, so the
            // last point gets none.
            Point end = sPoints.get(i);

            int color;
            //画出两个点之间的线
            if (end.state == Point.STATE_CHECK_ERROR) {
                color = mColorErrorRing;
                drawDirectionArrow(canvas, start, end, color);
            } else {
                color = mColorOnRing;
                drawDirectionArrow(canvas, start, end, color);
            }

            start = end;
        }

    }

    /**
     * 选中状态的圆
     *
     * @param canvas 画布
     * @param p      点
     */
    private void onDrawOn(Canvas canvas, Point p) {
        mPaint.setStyle(Paint.Style.FILL);
        // The white disc of radius mRadius covers the connecting lines inside the circle before
        // the ring and dot are painted.
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(p.x, p.y, mRadius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mColorOnRing);
        mPaint.setStrokeWidth(mOnStrokeWidth);
        canvas.drawCircle(p.x, p.y, mRadius, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColorOnRing);
        canvas.drawCircle(p.x, p.y, mInnerRingRadius, mPaint);
    }

    /**
     * 错误状态下的处理
     *
     * @param canvas 画布
     * @param p      点
     */
    private void onDrawError(Canvas canvas, Point p) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(p.x, p.y, mRadius, mPaint);
        mPaint.setColor(mColorErrorRing);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mOnStrokeWidth);
        canvas.drawCircle(p.x, p.y, mRadius, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mColorErrorRing);
        canvas.drawCircle(p.x, p.y, mInnerRingRadius, mPaint);
    }

    /**
     * 没有绘制时中间的状态
     *
     * @param canvas 画布
     * @param p      点
     */
    private void onDrawNoFinger(Canvas canvas, Point p) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mColorUpRing);
        mPaint.setStrokeWidth(mNoFingerStrokeWidth);
        canvas.drawCircle(p.x, p.y, mRadius, mPaint);
    }

    /**
     * 绘制时内部大原点的背景
     *
     * @param canvas 画布
     * @param point  画笔中心点坐标
     * @param color  背景色
     */
    private void onDrawInnerCircleBackground(Canvas canvas, Point point, int color) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);
        mPaint.setAlpha(100);
        canvas.drawCircle(point.x, point.y, mInnerBackgroudRadius, mPaint);
    }

    float moveingX;
    float moveingY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //解锁不成功，恢复最后画线的颜色
        isCorrect = true;
        // Every event cancels the pending clear and drops the guide line. Only a move that hits no
        // point, a revisit (crossPoint 2) or an unhandled action turns the guide line back on.
        handler.removeCallbacks(run);
        Point hitPoint = null;

        boolean isFinish = false;

        movingNoPoint = false;

        float ex = event.getX();
        float ey = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hitPoint = actionDown(ex, ey);
                break;

            case MotionEvent.ACTION_MOVE:
                hitPoint = actionMove(ex, ey);
                break;

            case MotionEvent.ACTION_UP:
                hitPoint = checkSelectPoint(ex, ey);
                checking = false;
                isFinish = true;
                break;
            default:
                // Other actions, for example ACTION_CANCEL, only set the guide line flag. It is
                // then drawn at the last stored finger position.
                movingNoPoint = true;

        }

        // The point under the finger on UP is never added, because isFinish is true then. A point
        // hit on DOWN becomes the first entry because actionDown has just set checking.
        if (!isFinish && checking && hitPoint != null) {
            //交叉了一个中心点 并且检测到的点与最新点不同
            int crossPointIndex = crossPoint(hitPoint);
            // 2 means an earlier point was crossed again, so only the guide line moves. 1 means
            // the last point, or one of the first two, was hit again, and nothing changes. 0 means
            // a new point, which is marked and appended.
            if (crossPointIndex == 2) {
                //绘制指引线
                movingNoPoint = true;
                moveingX = ex;
                moveingY = ey;
            } else if (crossPointIndex == 0) {
                //该点不在集合中，加入集合
                hitPoint.state = Point.STATE_CHECK;
                addPoint(hitPoint);//集合中没有记录才记录
            }
        }

        if (isFinish) {
            actionFinish();
        }

        postInvalidate();

        // Returning true consumes the gesture, so the view keeps receiving the MOVE and UP events
        // that follow a DOWN.
        return true;
    }

    private void actionFinish() {
        handler.postDelayed(run, 500);

        //解锁结束
        if (sPoints.size() == 1) {
            reset();
            return;
        }

        // With the default minimum of 3, two points are marked as an error and
        // onPasswordIsShort(3) is called. The posted Runnable clears them 500 ms later.
        if (sPoints.size() < gestureParam.passwordMinLength()
                && sPoints.size() > 0) {
            //密码太短
            error();

            if (mCompleteListener != null) {
                mCompleteListener.onPasswordIsShort(gestureParam.passwordMinLength());
            }
        } else if (sPoints.size() >= gestureParam.passwordMinLength()) {

            //记录密码
            int[] pass = new int[sPoints.size()];
            for (int i = 0; i < sPoints.size(); i++) {
                pass[i] = sPoints.get(i).index;
            }

            String passWord = Base64.encryptionString(pass, gestureParam.encryption());
            // The setting mode, and an edit that has passed its verification step, go through the
            // two-drawing confirmation. All other modes compare against the stored value.
            if (gestureParam.mode() == LockMode.SETTING_PASSWORD
                    || isEditVerify) {
                invalidSettingPass(passWord, pass);
            } else {
                //与保存的解屏码比较
                oldPassword = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(gestureParam.saveGestureKey(), null);
                onVerifyPassword(passWord, pass);
            }
        }
    }

    /**
     * 第一步点击
     *
     * @param ex x
     * @param ey y
     */
    private Point actionDown(float ex, float ey) {

        if (task != null) {
            task.cancel();
            task = null;
        }

        // A new touch always discards the previous selection, including a red error pattern still
        // on screen.
        reset();
        Point startPoint = checkSelectPoint(ex, ey);
        if (startPoint != null) {
            checking = true;
        }
        return startPoint;
    }

    /**
     * 移动事件
     *
     * @param ex x
     * @param ey y
     * @return 移动的点
     */
    private Point actionMove(float ex, float ey) {
        Point endPoint = null;
        if (checking) {
            //移动到点上时检测当前的点有没有连接的当前的线
            endPoint = checkSelectPoint(ex, ey);
            if (endPoint == null) {
                //绘制指引线
                movingNoPoint = true;
                moveingX = ex;
                moveingY = ey;
            }
        }
        return endPoint;
    }

    /**
     * 添加点
     *
     * @param point
     */
    private void addPoint(Point point) {
        sPoints.add(point);
    }

    /**
     * 检查当前的点是否包含在圆里值
     *
     * @param x
     * @param y
     * @return
     */
    private Point checkSelectPoint(float x, float y) {
        // Returns the first point, in row-major order, whose circle of radius mRadius contains the
        // touch. The coordinates are truncated to int. It returns null when the touch is outside
        // every circle.
        for (int i = 0; i < mPoints.length; i++) {
            for (int j = 0; j < mPoints[i].length; j++) {
                Point p = mPoints[i][j];
                if (LockUtil.checkInRound(p.x, p.y, mRadius, (int) x, (int) y)) {
                    return p;
                }
            }
        }
        return null;
    }


    /**
     * 交叉的点
     * 这里分两种情况，如果是一笔画完了，思路是这样的：每两个点画直线，不管中间有多少个点，检查每条线段，如果另一个点不是下一个脚点，则取消上个点的连接。所以这里实际检测的是
     * 是否中间夹杂了点
     *
     * @param po 移动到的点
     * @return 是否交叉点 0.没有；1.已交叉（两点相邻），2.已交叉(中间夹杂点)
     */
    private int crossPoint(Point po) {
        // For selection [0, 1, 2], touching point 0 gives 2 and touching point 2 gives 1. For [0,
        // 1], touching 0 gives 1, because the list holds no more than two points.
        if (sPoints.contains(po)) {
            if (sPoints.size() > 2) {
                //焦点不是最后一个点
                if (sPoints.get(sPoints.size() - 1).index != po.index)
                    return 2;
            }
            return 1;
        }
        return 0;
    }

    /**
     * 重置数据点
     */
    public void reset() {
        // Only the selected points need their state restored, because the others are already
        // normal. The Point objects in mPoints are reused.
        for (Point p : sPoints) {
            p.state = Point.STATE_NORMAL;
        }
        sPoints.clear();
    }

    /**
     * 画线
     *
     * @param canvas 画布
     * @param a      起始点
     * @param b      结束点
     */
    private void drawLine(Canvas canvas, Point a, Point b) {
        mPaint.setColor(mColorOnRing);
        mPaint.setStrokeWidth(3F);
        canvas.drawLine(a.x, a.y, b.x, b.y, mPaint);
    }

    /**
     * 错误状态下画的线
     *
     * @param canvas 画布
     * @param a      起始点
     * @param b      结束点
     */
    private void drawErrorLine(Canvas canvas, Point a, Point b) {
        mPaint.setColor(mColorErrorRing);
        mPaint.setStrokeWidth(3F);
        canvas.drawLine(a.x, a.y, b.x, b.y, mPaint);
    }

    /**
     * 绘制方向
     *
     * @param canvas 画布
     * @param a      起始点 x，y坐标
     * @param b      结束点 x，y坐标
     * @param color  画笔颜色
     */
    private void drawDirectionArrow(Canvas canvas, Point a, Point b, int color) {

        float lineDegrees = LockUtil.getDegrees(a, b);
        //获取箭头应该旋转的角度 需要补上箭头本身形成的角度
        float rotateDegrees = lineDegrees + 90;

        //画布旋转,绘制箭头
        canvas.rotate(rotateDegrees, a.x, a.y);

        drawArrow(canvas, a, color);

        //画布旋转方向还原
        canvas.rotate(-rotateDegrees, a.x, a.y);
    }

    /**
     * 绘制一个具有具体尺寸的方向箭头
     *
     * @param canvas 画布
     * @param a      箭头所在的点坐标
     * @param color  画笔颜色
     */
    private void drawArrow(Canvas canvas, Point a, int color) {

        Path path = new Path();

        //箭头距离中心点的距离
        float reallyDistance = mInnerBackgroudRadius + (mArrowLength + mRadius - mInnerBackgroudRadius) / 2;

        path.moveTo(a.x, a.y - reallyDistance);

        path.lineTo(a.x - mArrowLength,a.y - reallyDistance + mArrowLength);
        path.lineTo(a.x + mArrowLength, a.y - reallyDistance + mArrowLength);

        path.close();

        path.setFillType(Path.FillType.WINDING);

        //创建画笔
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(color);

        //画箭头
        canvas.drawPath(path, mPaint);
    }

    /**
     * 延时清除密码
     *
     * @param againTime 抛出错误到取到原始的时间
     */
    @Deprecated
    private void clearPassword(long againTime) {

        if (againTime > 1) {
            if (task != null)
                task.cancel();
            postInvalidate();
            task = new TimerTask() {
                @Override
                public void run() {
                    reset();
                    postInvalidate();
                }
            };
            if (timer == null)
                timer = new Timer();
            timer.schedule(task, againTime);//定义计时方法
        } else {
            reset();
            postInvalidate();
        }
    }

    /**
     * 密码错误
     */
    private void error() {
        // Marks the points but does not clear them. The 500 ms Runnable or the next ACTION_DOWN
        // resets them.
        for (Point p : sPoints) {
            p.state = Point.STATE_CHECK_ERROR;
        }
    }


    /**
     * 设置新密码或编辑密码
     *
     * @param currPw 当前密码
     */
    private void invalidSettingPass(String currPw, int[] indexs) {
        // The first drawing becomes the reference and is cleared at once. The second is checked by
        // onVerifyPassword. A mismatch leaves showTimes at 1, so later drawings are still compared
        // with the first one.
        if (showTimes == 0) {
            oldPassword = currPw;
            if (mCompleteListener != null)
                mCompleteListener.onAginInputPassword(gestureParam.mode(), currPw,indexs);
            showTimes++;
            reset();
        } else if (showTimes == 1) {
            onVerifyPassword(currPw,indexs);
        }
    }

    /**
     * 进行验证以前设置的密码
     *
     * @param currPw 当前的密码
     */
    private void onVerifyPassword(String currPw, int[] indexs) {
        // An attempt is correct only when a reference exists, the lengths match and
        // StringUtils.isEquals agrees. A null reference always counts as wrong.
        if (oldPassword != null && oldPassword.length() == currPw.length()) {
            if (!StringUtils.isEquals(oldPassword, currPw)) {
                isCorrect = false;
            } else {
                isCorrect = true;
            }
        } else {
            isCorrect = false;
        }

        if (!isCorrect) {
            //解锁错误
            drawPassWordError();
        } else {
            drawPassWordRight(currPw, indexs);
        }
    }

    /**
     * 解屏码错误
     */
    private void drawPassWordError() {

        // Without a listener, nothing happens here. The points are not marked and the error count
        // is not lowered.
        if (mCompleteListener == null) return;

        if (gestureParam.mode() == LockMode.SETTING_PASSWORD) {
            //2次密码输入不一致
            mCompleteListener.onEnteredPasswordsDiffer();
        } else if (gestureParam.mode() == LockMode.EDIT_PASSWORD && isEditVerify) {
            mCompleteListener.onEnteredPasswordsDiffer();
        } else {
            // In verify, clear and the first edit step, each failure lowers the count. From the
            // default 6, the first failure reports "5", and the sixth calls onErrorNumberMany.
            gestureParam.errorNumber(gestureParam.errorNumber() - 1);
            if (gestureParam.errorNumber() <= 0) {
                mCompleteListener.onErrorNumberMany();
            } else {
                mCompleteListener.onError(gestureParam.errorNumber() + "");
            }
        }

        error();

        postInvalidate();
    }

    /**
     * resultCode
     * 解屏码正确.
     *
     * @param currPw 当前的解屏码
     */
    private void drawPassWordRight(String currPw, int[] indexs) {

        if (mCompleteListener == null) return;

        // A correct first edit step only switches to entering a new pattern. It resets showTimes
        // and returns without onComplete. The next two drawings then follow the setting flow.
        if (gestureParam.mode() == LockMode.EDIT_PASSWORD && !isEditVerify) {
            //输入一次密码之后进入编辑流程
            mCompleteListener.onInputNewPassword();
            isEditVerify = true;
            showTimes = 0;
            return;
        } else if (gestureParam.mode() == LockMode.EDIT_PASSWORD && isEditVerify) {
            //编辑流程成功
            savePassWord(currPw);
        } else if (gestureParam.mode() == LockMode.CLEAR_PASSWORD) {
            // isClearPasssword is never changed here, so clear mode always removes the stored key
            // once the pattern matches.
            if (isClearPasssword) {
                //清除保存的解屏码
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit().remove(gestureParam.saveGestureKey()).apply();
            }
        } else if (gestureParam.mode() == LockMode.SETTING_PASSWORD) {
            //设置密码成功
            savePassWord(currPw);
        } else {
            // Reached in the plain verify mode. onComplete follows for every branch except the
            // first edit step.
            isEditVerify = false;
        }

        mCompleteListener.onComplete(currPw, indexs);
    }

    /**
     * 保存解屏码
     *
     * @param currPw 当前密码
     */
    private void savePassWord(String currPw) {
        // apply() writes asynchronously. When saveGesture is false, a new pattern is reported
        // through onComplete but not stored.
        if (gestureParam.saveGesture()) {
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(gestureParam.saveGestureKey(), currPw).apply();
        }
    }

    public void setOnCompleteListener(OnCompleteListener mCompleteListener) {
        this.mCompleteListener = mCompleteListener;
    }

    public GestureParam getGestureParam() {
        return gestureParam;
    }

    public void setGestureParam(GestureParam gestureParam) {
        this.gestureParam = gestureParam;
    }
}
