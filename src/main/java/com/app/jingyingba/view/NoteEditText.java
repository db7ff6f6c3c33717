/*
 * An EditText that clears its hint while it has focus and restores the saved hint when focus
 * leaves, while still passing each focus change on to a listener set by callers.
 */
package com.app.jingyingba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class NoteEditText extends EditText {

	private Context context;
	private CharSequence hint;

	public NoteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The listener is registered on super so that the override below only stores the caller's
		// listener and does not replace this one.
		super.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(changeListener!=null){
					changeListener.onFocusChange(v, hasFocus);
				}
				if(hasFocus){
					setHint("");
				}else{
					setHint(hint);
				}
			}
		});
		// The hint is captured once, after the XML attributes are applied; this copy is what comes
		// back on focus loss.
		hint = getHint();
	}
	private OnFocusChangeListener changeListener;
	
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l){
		this.changeListener = l;
	}

}
