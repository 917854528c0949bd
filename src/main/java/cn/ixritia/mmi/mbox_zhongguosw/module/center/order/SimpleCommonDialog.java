/*
 * A themed confirm dialog whose title, message, button labels and click listeners are set through
 * setters before it is first shown. onCreate reads those fields once, so later setter calls do not
 * change a dialog that has already been created. Each value left null keeps whatever the layout
 * supplies. The negative button cancels the dialog when no listener is given.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.center.order;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;

public class SimpleCommonDialog extends Dialog{

	private String title;
	private String pos;
	private String neg;
	private String message;
	private View.OnClickListener posListener;
	private View.OnClickListener negListener;
	
	public SimpleCommonDialog(Context context) {
		super(context, R.style.DialogTheme);
	}

	public SimpleCommonDialog setTitle(String title){
		this.title = title;
		return this;
	}
	
	public SimpleCommonDialog setPositive(String pos){
		this.pos = pos;
		return this;
	}
	
	public SimpleCommonDialog setNegative(String neg){
		this.neg = neg;
		return this;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	public SimpleCommonDialog setPosListener(View.OnClickListener posListener) {
		this.posListener = posListener;
		return this;
	}

	public SimpleCommonDialog setNegListener(View.OnClickListener negListener) {
		this.negListener = negListener;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.layout_dialog_simple_common);
		
		// Null title or message leaves the layout's own text in place.
		if(title!=null)((TextView)this.findViewById(R.id.dialog_title)).setText(title);
		if(message != null) ((TextView)findViewById(R.id.dialog_message)).setText(message);
		
		Button posButton = (Button)this.findViewById(R.id.sure);
		if(pos != null) posButton.setText(pos);
		// Without a positive listener, the confirm button gets no click handler from this class.
		if(posListener != null) posButton.setOnClickListener(posListener);
		
		Button negButton = (Button)this.findViewById(R.id.cancel);
		if(neg != null) negButton.setText(neg);
		// When no negative listener is supplied, the button falls back to cancel(), so it always
		// closes the dialog.
		if(negListener == null){
			negButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel();
				}
			});
		}else{
			negButton.setOnClickListener(negListener);
		}
		super.onCreate(savedInstanceState);
	}

}
