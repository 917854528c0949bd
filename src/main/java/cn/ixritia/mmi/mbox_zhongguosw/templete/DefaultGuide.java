package cn.ixritia.mmi.mbox_zhongguosw.templete;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;

/**
 * 当找不到对应类型参数的时候，转到该页面
 *
 */
public class DefaultGuide extends Activity {

	/**
	 * Fallback screen that SwitchUtil.initMainActivity opens when voType is not 1 to 4.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mbox_can_not_handle_layout);
		findViewById(R.id.show_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// showLeftClick acts only for voType 1, so for any other template this click
				// has no effect.
				SwitchUtil.showLeftClick();		
			}
		});
		((TextView)findViewById(R.id.text_title)).setText("出错啦");
	}

}
