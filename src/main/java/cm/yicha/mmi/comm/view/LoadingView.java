/*
 * Draws a spinner: a dark grey ring with a colored 90-degree arc that advances 2 degrees each
 * frame, because onDraw calls invalidate to ask for the next frame while the view is drawn. The
 * measured size is always 82x82. setStyle picks the arc bounds, ring center and radius, and the
 * arc color comes from the constructor or setColor.
 */
package cm.yicha.mmi.comm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 自定義loading view類
 * 
 */
public class LoadingView extends View {

		private int color;
		/**
		 * Arc start in degrees; it keeps growing, since drawArc accepts any angle.
		 */
		private int mStart = 0;
		private int mSweep = 90;
		private Paint mPaints = new Paint();
		/**
		 * Arc bounds; for each style they match the ring, e.g. NORMAL 11..69 is center 40, radius
		 * 29.
		 */
		private RectF outSide;
		private STYLE style = STYLE.NORMAL;
		/**
		 * Ring center and radius, changed together with outSide by setStyle.
		 */
		private int x = 40;
		private int y = 40;
		private int r = 29;
		 public enum STYLE{
			 SMALL,NORMAL,BIG
		 }
		@Override
		public void setVisibility(int visibility) {
			super.setVisibility(visibility);
		}
		
		public LoadingView(Context context, int color) { 
			super(context); 
			mPaints.setAntiAlias(true); //這句指的是抗鋸齒
			mPaints.setStyle(Paint.Style.STROKE); //畫一個圓不過是空心的
			mPaints.setStrokeWidth(4);
			mPaints.setColor(color);
			this.color = color;
			// Same geometry as STYLE.NORMAL.
			outSide = new RectF(11, 11, 69, 69);
			} 
		public LoadingView(Context context, AttributeSet attrs) {
			super(context, attrs); 
			mPaints.setAntiAlias(true); //這句指的是抗鋸齒
			mPaints.setStyle(Paint.Style.STROKE); //畫一個圓不過是空心的
			mPaints.setStrokeWidth(4);
			mPaints.setColor(Color.RED);
			this.color = Color.RED;
			outSide = new RectF(2, 2, 60, 60);
			Random r = new Random();
			// A random start angle, 0 to 359.
			mStart = r.nextInt(360);
			} 
		

		public void setColor(int color) {
			this.color = color;
			this.mPaints.setColor(color);
		}

		/**
		 * No invalidate is needed here, as the redraw loop in onDraw picks up the new geometry on
		 * its next frame.
		 */
		public void setStyle(STYLE style) {
			
			if(style == STYLE.SMALL){
				outSide = new RectF(21, 21, 59, 59);
				y = 40;
				x = 40;
				r = 19;
			}else if(style == STYLE.NORMAL){
				outSide = new RectF(11, 11, 69, 69);
				y = 40;
				x = 40;
				r = 29;
			}else{
				// BIG: bounds 2..80, i.e. center 41 and radius 39.
				outSide = new RectF(2, 2, 80, 80);
				y = 41;
				x = 41;
				r = 39;
			}
		}
		@Override 
		protected void onDraw(Canvas canvas) { 
			canvas.drawColor(Color.TRANSPARENT);
			// The ring always uses this grey, so the paint is switched back to the arc color
			// afterwards.
			mPaints.setColor(Color.parseColor("#272828"));
			canvas.drawCircle(x, y, r, mPaints);
			mPaints.setColor(color);
			canvas.drawArc(outSide, mStart, mSweep, false, mPaints);
			mStart+=2;//mStart是控制弧開始的那個角度 
			// Schedules the next frame, which keeps the arc turning.
			invalidate();
				
			} 
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// 82 fits BIG: its bounds reach 80 and the 4-pixel stroke extends 2 beyond that.
			int w = 82, h = 82;
			setMeasuredDimension(w, h);
		}
}
