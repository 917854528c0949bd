/*
 * A tab drawn by hand: the icon's alpha mask, tinted in the selected or normal color and centred 5
 * px from the top, with the tab name below it. The setters must supply the bitmap, name and width
 * before drawing. Nothing is drawn while the bitmap is null.
 */
package cn.ixritia.mmi.mbox_zhongguosw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import cn.ixritia.mmi.mbox_zhongguosw.R;

public class TabView extends View {

	public TabView(Context context) {
		super(context);
	}

	private Bitmap bmp;
	private boolean isSelected = false;
	private int width;
	private int height;
	private String tabName;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	@Override
	protected void onDraw(Canvas canvas) {
		if (bmp != null) {
			if (isSelected) {
				paint.setColor(getResources().getColor(
						R.color.color_tab_selected));
				// extractAlpha keeps only the icon's shape, so the paint colour fills it. x uses
				// integer division: width 120 and a 48-wide icon give 36.
				canvas.drawBitmap(bmp.extractAlpha(),
						(width - bmp.getWidth()) / 2, 5, paint);
			} else {
				paint.setColor(getResources()
						.getColor(R.color.color_tab_normal));
				canvas.drawBitmap(bmp.extractAlpha(),
						(width - bmp.getWidth()) / 2, 5, paint);
			}
			paint.setTextSize(20);
			float w = paint.measureText(tabName, 0, tabName.length());
			// The text baseline sits 30 px below the icon's height, so a 48-high icon puts it at
			// 78.
			canvas.drawText(tabName, (width - w) / 2.0f,
					bmp.getHeight() + 10 + 20, paint);
			super.onDraw(canvas);
		}
	}

	@Override
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
		// postInvalidate asks for a redraw from any thread. The plain setters below do not redraw.
		this.postInvalidate();
	}

	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

}
